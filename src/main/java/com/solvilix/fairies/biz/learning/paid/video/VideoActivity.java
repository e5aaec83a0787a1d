/*
 * Plays one BookSummary video passed in as JSON through the launching Intent. onCreate wires an
 * AudioRecorder to the VideoView, ControllerView and CurtainView, then starts playback through
 * playWithNetworkCheck, which the controller's play button and the curtain click also use. The
 * mobileDataAllowed flag is shared by those paths. onStop pauses the player and onDestroy releases
 * it.
 */
package com.solvilix.fairies.biz.learning.paid.video;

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
import com.solvilix.fairies.biz.learning.paid.model.BookSummary;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.AudioRecorder;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.solvilix.tools.media.widget.controller.ControllerCallback;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

/**
 * 视频页
 */
public class VideoActivity extends FairyActivity {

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

    private BookSummary video;
    private AudioRecorder player;
    /**
     * Set to true only by the dialog's continue button and never reset, so after one acceptance
     * every later play in this activity skips the cellular prompt.
     */
    private boolean mobileDataAllowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        ButterKnife.bind(this);
        Intent i = getIntent();
        if (i != null) {
            video = Model.fromJson(i.getStringExtra(EXTRA_VIDEO), BookSummary.class);
        }
        // A missing Intent or an extra that yields no BookSummary leaves video null; finishing
        // here returns before the player exists, which is why onStop and onDestroy check player
        // for null.
        if (video == null) {
            finish();
            return;
        }
        mTvTitle.setText(video.title);
        // Keeps the display on while this window is visible, so the screen timeout does not cut
        // into playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player = new AudioRecorder(this);
        player.setVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallback() {
            @Override
            public void onTimeUpdate(long percent) {
                player.seekTo(percent);
            }

            @Override
            public void onPlay() {
                // A player that is neither playing nor paused starts a new item through the
                // network check; every other state goes to resume.
                if (!player.isPlaying() && !player.isPaused()) {
                    playWithNetworkCheck();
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
        mCurtainView.setCallback(new CurtainView.CurtainListener() {
            @Override
            public void onCurtainClick() {
                playWithNetworkCheck();
            }
        });
        player.setCurtainView(mCurtainView);
        playWithNetworkCheck();
    }

    private void playWithNetworkCheck() {
        // The prompt appears only when a network is connected, it is not Wi-Fi, and the user has
        // not yet agreed; with no connection at all, playback is attempted directly. Example: on
        // cellular, the first call shows the dialog, and continue sets the flag so the recursive
        // call plays.
        if (!LearningUtil.isWifiConnected(this) && !mobileDataAllowed && LearningUtil.isNetworkConnected(this)) {
            AlertDialogFactory.createBuilder(this)
                    .setMessage(R.string.es)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag must be set before recursing, or the second call would show
                            // the dialog again; the dialog is not cancelable, so only continue or
                            // cancel, which finishes, dismiss it.
                            mobileDataAllowed = true;
                            playWithNetworkCheck();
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
            // The local file name is derived from coverUrl, placed in the directory from
            // StorageUtils.getDirPath(256), and tags supply the item's URL list.
            String fileName = MediaFileNames.toFileName(video.coverUrl);
            MediaItem item = new MediaItem.MediaItemBuilder()
                    .localFile(StorageUtils.getDirPath(256), fileName)
                    .urls(video.tags)
                    .build();
            player.play(item, null);
        }
    }

    @Override
    protected void onStop() {
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    private static final String EXTRA_VIDEO = "extra_video";

    /**
     * Serializes the summary to JSON under EXTRA_VIDEO, the form onCreate parses back with
     * Model.fromJson.
     */
    public static Intent createIntent(Context context, BookSummary video) {
        Intent i = new Intent(context, VideoActivity.class);
        i.putExtra(EXTRA_VIDEO, Model.toJson(video));
        return i;
    }
}
