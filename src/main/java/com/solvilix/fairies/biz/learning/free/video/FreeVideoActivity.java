/*
 * Plays one free video passed in as JSON, asks before streaming on a non-Wi-Fi connection, and
 * records completion on the server for logged-in users. onCreate reads the video, wires the player
 * to the video, controller and curtain views, then starts playback through showNetworkErrorToast,
 * which is also the restart path. When playback completes, submitFinish either posts the finish to
 * the API or, for a guest or a repeat, only shows the achievement panel; a later LoginEvent
 * retries the submit. The submitted and dialogConfirmed flags last for the activity's lifetime.
 */
package com.solvilix.fairies.biz.learning.free.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.event.FreeVideoEvent;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.SpannableBuilder;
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

/**
 * 免费视频
 */
public class FreeVideoActivity extends FairyActivity {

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
    @BindView(R.id.g2)
    TextView mTvPrompt;

    /**
     * Set only from the intent; the methods below assume it is non-null.
     */
    private BookItem video;
    private AudioRecorder player;
    private LoadingIndicator indicator;

    private boolean submitted = false;// 是否提交过
    private boolean dialogConfirmed = false;// 是否点击网络提示框继续
    private MediaItem finishSound;
    private AudioRecorder achievementPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        ButterKnife.bind(this);

        // data
        Intent intent = getIntent();
        if (intent != null) {
            video = Model.fromJson(intent.getStringExtra("video"), BookItem.class);
        }
        // A missing intent or a null result from Model.fromJson ends the activity here, before the
        // views and players are set up.
        if (video == null) {
            finish();
            return;
        }

        // view
        indicator = LoadingIndicator.fromActivity(this);
        mTvTitle.setText(video.text);

        // Keeps the display on while this window is showing, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // player
        this.finishSound = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_finish_free_video.aac")
                .build();
        this.achievementPlayer = new AudioRecorder(this);
        player = new AudioRecorder(this);
        player.setVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallback() {
            @Override
            public void onTimeUpdate(long position) {
                // A seek from the controller is logged as a Drag event before the player jumps to
                // the new position.
                EventProperties.logVideoValue(FreeVideoActivity.this, "Drag", video.name);
                player.seekTo(position);
            }

            @Override
            public void onPlay() {
                // After completion or an error, play rebuilds and restarts the item through
                // showNetworkErrorToast, network check included, instead of resuming.
                if (player.isCompleted() || player.isError())
                    showNetworkErrorToast();
                else
                    player.resume();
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
                // Tapping the curtain also takes the restart path.
                showNetworkErrorToast();
            }
        });
        player.setCurtainView(mCurtainView);
        // The indicator's failure callback retries the submit.
        indicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                submitFinish();
            }
        });

        // events
        EventBusUtil.register(this);

        // video source
        showNetworkErrorToast();
    }

    /**
     * Entry point for starting and restarting playback. The warning appears only when a connection
     * exists, it is not Wi-Fi, and the user hasn't chosen to continue yet; otherwise playback
     * starts straight away. For example, on mobile data the first call shows the dialog, Continue
     * sets dialogConfirmed and calls back in, and that second call plays; later restarts skip the
     * dialog.
     */
    private void showNetworkErrorToast() {
        if (!LearningUtil.isWifiConnected(this) && !dialogConfirmed &&
                LearningUtil.isNetworkConnected(this)) {
            AlertDialogFactory.createBuilder(this)
                    .setMessage(R.string.es)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Must be set before the recursive call, or that call would show the
                            // dialog again.
                            dialogConfirmed = true;
                            showNetworkErrorToast();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the screen; because the dialog is not cancelable, one
                            // of the two buttons always decides.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            EventProperties.logVideoValue(this, "Start", video.name);
            String name = MediaFileNames.toFileName(video.translation);
            MediaItem mediaItem = new MediaItem.MediaItemBuilder()
                    .localFile(StorageUtils.getDirPath(256), name)
                    .urls(video.examples)
                    .build();

            // Only completion is handled: it logs the event and triggers the finish submit.
            player.play(mediaItem, new MediaListener(){
                @Override
                public void onComplete(MediaItem item) {
                    EventProperties.logVideoValue(FreeVideoActivity.this, "Completed", video.name);
                    submitFinish();
                }
            });
        }
    }

    private void showAchievement() {
        // The visibility check means the prompt is set and the finish sound plays only the first
        // time the panel appears.
        if (mContainerAchievement.getVisibility() != View.VISIBLE) {
            if (UserCache.isUserLogin(this)) {
                mTvPrompt.setVisibility(View.INVISIBLE);
            } else {
                // Guests get the prompt text with a colored tap-to-login suffix; tapping it calls
                // onPromptClicked.
                SpannableStringBuilder builder = new SpannableBuilder("登录之后就可以保存绘本纪录了哦！").addText("点击登录")
                        .setColor(ContextCompat.getColor(this, R.color.ag)).build();
                mTvPrompt.setText(builder);
            }
            this.achievementPlayer.play(finishSound, null);
            mContainerAchievement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the login screen from the prompt; if a LoginEvent arrives afterwards,
     * onEventMainThread submits the finish.
     */
    @OnClick(R.id.g2)
    void onPromptClicked() {
        setupViews();
        startActivity(LoginActivity.createIntent(this));
    }

    @Override
    protected void onStop() {
        // Both players are paused here, not released; release happens only in onDestroy.
        player.pause();
        achievementPlayer.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        // players are not created when onCreate finished early without a video
        if (player != null) {
            player.release();
            achievementPlayer.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.ec, R.id.ft})
    void onBackClicked() {
        onBackPressed();
    }

    /**
     * Received on the main thread through the EventBus registration made in onCreate. It hides the
     * guest prompt and calls submitFinish, which posts the finish if UserCache now reports a login
     * and nothing was submitted yet.
     */
    public void onEventMainThread(LoginEvent event) {
        mTvPrompt.setVisibility(View.INVISIBLE);
        submitFinish();
    }

    /**
     * A guest or a repeat call only sees the achievement panel. Otherwise the finish is posted on
     * an io thread, handled on the main thread, and dropped if the activity is destroyed first. On
     * success, submitted is set so later completions such as a replay don't post again; on
     * failure, the indicator shows its failure state.
     */
    private void submitFinish() {
        if (!UserCache.isUserLogin(this) || submitted) {
            showAchievement();
            return;
        }
        indicator.showLoading();
        FairyClient.createApi(this).updateFreeVideo2(video.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object responseEntity) {
                        // Only the response's arrival matters; handleSuccess never reads the JSON.
                        handleSuccess((JsonElement) responseEntity);
                    }

                    public void handleSuccess(JsonElement json) {
                        submitted = true;
                        indicator.showSuccess();
                        showAchievement();

                        // Broadcasts a FreeVideoEvent carrying the video name to EventBus
                        // subscribers.
                        EventBusUtil.post(new FreeVideoEvent(video.name));
                    }

                    @Override
                    public void onFailure(RespException e) {
                        indicator.showFailure();
                        // handleRespException gets first chance at the error; the raw message is
                        // shown as a toast only when it returns false.
                        if (!handleRespException(e))
                            showToast(e.getMessage());

                    }
                });
    }

    /**
     * Builds the launch intent; the BookItem travels as JSON under the same "video" key that
     * onCreate reads.
     */
    public static Intent newIntent(Context context, BookItem video) {
        Intent intent = new Intent(context, FreeVideoActivity.class);
        intent.putExtra("video", Model.toJson(video));
        return intent;
    }

}
