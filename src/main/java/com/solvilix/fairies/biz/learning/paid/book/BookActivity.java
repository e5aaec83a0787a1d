/*
 * Plays one book's media in a full-screen activity, preceded by an opening splash. onCreate reads
 * a BookInfo and an optional WeekDateInfo from JSON intent extras, finishes at once if the book is
 * missing, and otherwise wires the controller and curtain views to an AudioRecorder. Playback does
 * not start in onCreate: onResume starts the splash, and its finish callback shows the controller
 * overlay and calls showNetworkErrorToast, which either asks to confirm mobile data or builds the
 * MediaItem and plays it. Completion logs an event, returns RESULT_OK and finishes. The player is
 * resumed on resume only once the splash field is null.
 */
package com.solvilix.fairies.biz.learning.paid.book;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.paid.model.BookInfo;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.http.Model;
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

/**
 * 读绘本类
 *
 */

public class BookActivity extends FairyActivity {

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

    /**
     * Root of the splash layout, handed to SplashEffect, which binds its own title view inside it.
     */
    @BindView(R.id.jn)
    View mContainerSplash;

    /**
     * Parsed from EXTRA_BOOK; when it is null, onCreate finishes and skips all player setup.
     */
    private BookInfo book;

    /**
     * Created only when a book was parsed, so the lifecycle methods null-check it.
     */
    private AudioRecorder player;

    /**
     * Set only by the playback completion callback; onBackPressed maps it to RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean completed = false;
    /**
     * Once the user taps the continue button, this stays true for the activity's life, so the
     * mobile-data dialog is not shown again.
     */
    private boolean mobileConfirmed = false;

    /**
     * Non-null while the opening effect has not finished; the finish callback sets it to null, and
     * isSplashFinished reads exactly that.
     */
    private SplashEffect splash;

    /**
     * Optional analytics context; every event log is skipped when it is null.
     */
    private WeekDateInfo trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a2);
        // Binding must come before the SplashEffect is built, because it receives
        // mContainerSplash.
        ButterKnife.bind(this);

        MediaItem audio = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_book.aac")
                .build();
        splash = new SplashEffect(mContainerSplash, audio, "读绘本");

        Intent intent = getIntent();
        if (intent != null) {
            String book = intent.getStringExtra(EXTRA_BOOK);
            this.book = Model.fromJson(book, BookInfo.class);
            String t = intent.getStringExtra(EXTRA_TRACE);
            trace = Model.fromJson(t, WeekDateInfo.class);
        }

        // Finishing here still lets onResume run, and player stays null.
        if (this.book == null) {
            finish();
        } else {
            mTvTitle.setText(book.title);
            if (trace != null) {
                EventProperties.logWeekValue(this, KEY, KEY_ENTER, trace);
            }
            // Keeps the screen awake for as long as this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            player = new AudioRecorder(this);
            player.setVideoView(mVideoView);

            // Dragging logs an event, then seeks. Play from an idle or error player goes through
            // showNetworkErrorToast to build and start a fresh item; otherwise it just resumes.
            mControllerView.setCallback(new ControllerCallback() {
                @Override
                public void onTimeUpdate(long position) {
                    if (trace != null) {
                        EventProperties.logWeekValue(BookActivity.this, KEY, KEY_DRAG, trace);
                    }
                    player.seekTo(position);
                }

                @Override
                public void onPlay() {
                    if (player.isIdle() || player.isError()) {
                        showNetworkErrorToast();
                    } else {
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

            // Tapping the curtain takes the same start path as a play press on an idle player.
            mCurtainView.setCallback(new CurtainView.CurtainListener() {
                @Override
                public void onCurtainClick() {
                    showNetworkErrorToast();
                }
            });
            player.setCurtainView(mCurtainView);
        }
    }

    /**
     * Does nothing when the book has no audio URLs. On mobile data without Wi-Fi and without prior
     * consent, it shows a dialog that can't be dismissed: continue sets mobileConfirmed and calls
     * this method again, which now takes the play branch; cancel finishes the activity. With
     * Wi-Fi, no mobile connection, or consent given, it plays. For example, on mobile data, the
     * first call shows the dialog and the second call plays.
     */
    private void showNetworkErrorToast() {
        if (book.audioUrls == null) {
            return;
        }

        if (!LearningUtil.isWifiConnected(this)
                && !mobileConfirmed && LearningUtil.isMobileConnected(this)) {
            AlertDialogFactory.createBuilder(this)
                    .setMessage(R.string.es)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileConfirmed = true;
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
        } else {
            // The local cache file name comes from encryptedUrl, while the remote sources are
            // audioUrls.
            String fileName = MediaFileNames.toFileName(book.encryptedUrl);

            MediaItem item = new MediaItem.MediaItemBuilder()
                    .localFile(StorageUtils.getDirPath(256), fileName)
                    .urls(book.audioUrls).build();

            player.play(item, new MediaListener() {
                @Override
                public void onComplete(MediaItem item) {
                    completed = true;
                    if (trace != null) {
                        EventProperties.logWeekValue(BookActivity.this, KEY, KEY_COMPLETE, trace);
                    }
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume but does nothing once splash is null. A splash released in onStop
        // restarts from the beginning here.
        startSplash();
        // While the splash is running, the player stays paused; its finish callback starts
        // playback instead.
        if (isSplashFinished() && player != null) {
            player.resume();
        }
    }

    @Override
    protected void onStop() {
        if (player != null) {
            player.pause();
        }
        // A splash still playing stops too; onResume starts it again.
        if (splash != null) {
            splash.release();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (splash != null) {
            splash.release();
        }
        super.onDestroy();
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back press reports whether playback reached completion.
        setResult(completed ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    private void startSplash() {
        if (splash != null) {
            splash.start();
            // The listener is set again on each start, replacing the earlier one.
            splash.setOnFinishListener(new SplashEffect.OnFinishListener() {
                @Override
                public void onFinish() {
                    splash.release();
                    // Nulling marks the splash finished, so later resumes skip it and resume the
                    // player directly.
                    splash = null;

                    mControllerView.showOverlay();
                    showNetworkErrorToast();
                }
            });
        }
    }

    private boolean isSplashFinished() {
        return splash == null;
    }

    private static final String EXTRA_BOOK = "extra_book";
    private static final String EXTRA_TRACE = "extra_trace";

    /**
     * Both values are serialized to JSON, and onCreate parses them back with the same keys.
     */
    public static Intent newIntent(Context context, BookInfo book, WeekDateInfo trace) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra(EXTRA_BOOK, Model.toJson(book));
        intent.putExtra(EXTRA_TRACE, Model.toJson(trace));
        return intent;
    }

    /**
     * Event name and actions passed to EventProperties.logWeekValue with the trace.
     */
    private static final String KEY = "read_book";
    private static final String KEY_ENTER = "read_book_enter";
    private static final String KEY_DRAG = "read_book_drag";
    private static final String KEY_COMPLETE = "read_book_complete";
}
