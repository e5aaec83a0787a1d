/*
 * Plays a free book's audio with its subtitles in a video view, then shows an achievement panel or
 * reports the speaking stage to the server. onCreate reads the book from the intent's JSON, wires
 * the player to the controller and curtain, and starts playback. Every start (first launch, play
 * after completion, curtain tap, retry) goes through showNetworkErrorToast. That method either
 * plays or asks once whether to use mobile data. On completion, a logged-in user with a bookKey
 * and a stage other than 2 goes through submitSpeakingResult first; every other case shows the
 * achievement panel directly.
 */
package com.solvilix.fairies.biz.learning.free.book;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.FreeSpeakActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.event.FreeBookEvent;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.AudioRecorder;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.MediaListener;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.solvilix.tools.media.widget.controller.ControllerCallback;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FreeBookActivity extends FairyActivity {
    @BindView(R.id.ee)
    VideoView mVideoView;
    @BindView(R.id.ef)
    ControllerView mControllerView;
    @BindView(R.id.eg)
    CurtainView mCurtainView;
    @BindView(R.id.v)
    TextView mTvTitle;

    @BindView(R.id.eh)
    View mContainerToolBar;

    @BindView(R.id.fs)
    View mContainerAchievement;

    /**
     * Created in onCreate and released in onDestroy; it drives the video, controller and curtain
     * views attached to it.
     */
    private AudioRecorder player;
    private LoadingIndicator loadingIndicator;
    private ReviewFreeBook book;

    /**
     * Set only by the dialog's positive button and never reset, so later replays in the same
     * activity do not ask again.
     */
    private boolean mobileDataConfirmed = false;

    /**
     * The book travels as a JSON string under the "book" extra, the same key onCreate parses back
     * into a ReviewFreeBook.
     */
    public static Intent createIntent(Context context, ReviewFreeBook book) {
        Intent intent = new Intent(context, FreeBookActivity.class);
        intent.putExtra("book", Model.toJson(book));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            book = Model.fromJson(intent.getStringExtra("book"), ReviewFreeBook.class);
        }

        // Finishing before any setup lets the rest of the activity use book without null checks.
        if (book == null) {
            finish();
            return;
        }

        mTvTitle.setText(book.title);

        // Keeps the screen awake while this activity's window is shown, so long playback is not
        // cut off by the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player = new AudioRecorder(this);
        player.setVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallback() {
            @Override
            public void onTimeUpdate(long position) {
                // Every drag is logged with the book id before the player seeks to the new
                // position.
                EventProperties.logBookValue(FreeBookActivity.this, "Drag", "free_book", book.bookId);
                player.seekTo(position);
            }

            @Override
            public void onPlay() {
                // A completed or idle player has nothing to resume, so it starts over through the
                // network check instead.
                if(player.isCompleted() || player.isIdle()){
                    showNetworkErrorToast();
                }else{
                    player.resume();
                }
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                mContainerToolBar.setVisibility(visibility);
            }
        });
        player.setControllerView(mControllerView);
        mCurtainView.setCallback(new CurtainView.CurtainListener() {
            @Override
            public void onCurtainClick() {
                showNetworkErrorToast();
            }
        });
        player.setCurtainView(mCurtainView);

        loadingIndicator = LoadingIndicator.fromActivity(this);
        // When the loading indicator reports a failure, the stage update is sent again.
        loadingIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                submitSpeakingResult();
            }
        });

        EventProperties.logBookValue(this, "Start", "free_book", book.bookId);
        // This is the first attempt to play, and it may open the mobile-data dialog before
        // anything plays.
        showNetworkErrorToast();
    }

    // Plays on Wi-Fi, when offline or once mobile data was confirmed; otherwise asks first.
    private void showNetworkErrorToast(){
        if(LearningUtil.isWifiConnected(this) || mobileDataConfirmed || !LearningUtil.isNetworkConnected(this)){
            // The local file name comes from the audio URL, so the same book always maps to the
            // same file in the storage directory.
            String localAudioFileName = MediaFileNames.toFileName(book.audioUrl);
            MediaItem mediaItem = new MediaItem.MediaItemBuilder()
                    .localFile(StorageUtils.getDirPath(256), localAudioFileName)
                    .urls(book.subtitleUrls)
                    .build();

            player.play(mediaItem, new MediaListener() {
                @Override
                public void onComplete(MediaItem media) {
                    // Example: a logged-in user with a bookKey and stage 1 has the stage reported
                    // first, while stage 2, an empty key or no login all go straight to the
                    // achievement panel.
                    if (UserCache.isUserLogin(FreeBookActivity.this) && !TextUtils.isEmpty(book.bookKey)) {
                        if (book.stage == 2) {
                            showAchievement();
                        } else {
                            submitSpeakingResult();
                        }
                    } else {
                        showAchievement();
                    }
                }
            });
        }else{
            // The dialog cannot be dismissed, so the user must choose. The positive button sets
            // the flag and calls this method again, which then takes the playback branch. The
            // negative button closes the activity.
            AlertDialogFactory.createBuilder(this)
                    .setMessage(R.string.es)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileDataConfirmed = true;
                            showNetworkErrorToast();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void submitSpeakingResult() {
        // The indicator shows loading until onSuccess or onFailure switches it to success or
        // failure.
        loadingIndicator.showLoading();
        FairyClient.createApi(this)
                .updateFreeUserBookStage2(book.bookKey, "SPEAKING")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // The event with the book id is posted only after the server accepts the
                        // update.
                        EventBusUtil.post(new FreeBookEvent(book.bookId));
                        loadingIndicator.showSuccess();
                        showAchievement();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The failure state lets the indicator's failure listener resend the
                        // request, and the server message is shown as a toast.
                        loadingIndicator.showFailure();
                        showToast(error.getMessage());
                    }
                });
    }

    private void showAchievement() {
        mContainerAchievement.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Pausing on stop keeps audio from playing while the activity is not visible.
        player.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The check covers the early finish in onCreate, which returns before the player is
        // created.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.ft, R.id.ec})
    void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.fu)
    void onRetryClicked() {
        setupViews();
        // The achievement panel is hidden again before playback restarts from the network check.
        mContainerAchievement.setVisibility(View.GONE);
        showNetworkErrorToast();
    }

    @OnClick(R.id.fv)
    void onSpeakClicked() {
        setupViews();
        EventProperties.logBookValue(this, "Speak", "free_book", book.bookId);
        // This activity finishes after starting the speaking screen, so back from there does not
        // return to the finished book.
        startActivity(FreeSpeakActivity.createIntent(this, book));
        finish();
    }
}
