/*
 * Full-screen video screen that gets a VideoModel as JSON in its launching Intent, shows the title
 * and plays the video through a VideoPlayer. onCreate binds the views, parses the extra and
 * finishes at once when no model results; otherwise it builds the player and attaches the video,
 * controller and curtain views to it. The controller and curtain callbacks send play, pause and
 * seek back to the player, and play() builds a fresh AudioSource for each new start. The player is
 * paused in onStop and released in onDestroy.
 */
package com.solvilix.fairies.biz.learning.common.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.model.VideoModel;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.AudioSource;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.util.MediaFileNames;
import com.solvilix.tools.media.widget.controller.ControllerCallback;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

/**
 * Video Activity
 */
public class VideoActivity extends FairyActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and must exist in layout aq.
     */
    @Bind(R.id.dv) VideoView mVideoView;
    @Bind(R.id.dw) ControllerView mControllerView;
    @Bind(R.id.dx) CurtainView mCurtainView;
    @Bind(R.id.cr) TextView mTvTitle;
    @Bind(R.id.dy) View mContainerToolBar;

    /**
     * Null when onCreate finished early, which is why onStop and onDestroy check it.
     */
    private VideoPlayer player;

    private VideoModel video;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        ButterKnife.bind(this);

        // 获取参数
        final Intent intent = getIntent();
        if (intent != null) {
            final String extraVideo = intent.getStringExtra("extra_video");
            // The key must match the one written by newIntent.
            video = Model.fromJson(extraVideo, VideoModel.class);
        }

        // Covers both a missing Intent and an extra that did not yield a model; the activity
        // closes before any player is made.
        if (video == null) {
            finish();
            return;
        }

        mTvTitle.setText(video.title);

        final Window window = getWindow();
        // Keeps the display from sleeping while a video is open, since playback may run with no
        // touch input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new VideoPlayer(this);
        player.bindVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallback() {
            @Override
            public void onSeek(long seek) {
                player.seekTo(seek);
            }

            @Override
            public void onPlayClicked() {
                // Resume only works on a paused stream; when the player is idle (nothing loaded
                // yet) or completed, a new source is built and playback starts over.
                if (!player.isIdle() && !player.isCompleted()) {
                    player.resume();
                } else {
                    play();
                }
            }

            @Override
            public void onPauseClicked() {
                player.pause();
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // The toolbar follows the controller's visibility, so both show and hide together.
                mContainerToolBar.setVisibility(visibility);
            }
        });
        player.bindControllerView(mControllerView);

        mCurtainView.setCallback(new CurtainView.Callback() {
            @Override
            public void onPlayClicked() {
                play();
            }
        });
        player.bindCurtainView(mCurtainView);

    }

    private void play() {
        // The cache file name comes from sourceUrl while the stream is read from playUrl, so the
        // cache entry is keyed by the source address.
        final String audioFileName = MediaFileNames.fromUrl(video.sourceUrl);
        AudioSource audioSource = new AudioSource.Builder()
                .setCache(StorageUtils.getDirPath(256),
                        StorageUtils.getDirPath(2), audioFileName)
                .setSource(video.playUrl)
                .build();
        player.play(audioSource, null);
    }

    /**
     * Pausing before super.onStop stops playback when the screen is left; after onStop the user
     * must press play to continue.
     */
    @Override protected void onStop() {
        if (player != null) {
            player.pause();
        }

        super.onStop();
    }

    /**
     * release frees the player; it is only done here, so the player is reused across stop and
     * restart.
     */
    @Override protected void onDestroy() {
        if (player != null) {
            player.release();
        }

        super.onDestroy();
    }

    @OnClick(R.id.dt) void onBackClicked() {
        onBackPressed();

    }

    /**
     * Serializes the model to JSON under the key onCreate reads; callers must pass a model with
     * title and URLs, or the screen shows and plays nothing useful.
     */
    public static Intent newIntent(Context context, VideoModel video) {
        final Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("extra_video", Model.toJson(video));
        return intent;
    }
}
