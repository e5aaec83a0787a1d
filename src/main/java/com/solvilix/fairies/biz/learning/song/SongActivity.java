/*
 * Plays a song video after an opening splash, reading the song and an optional tracking trace from
 * JSON intent extras. onCreate binds views, builds the splash and wires the video player to its
 * controller and curtain views. onResume starts the splash; when it finishes, the splash is
 * dropped and the video at index plays. Completing a video sets finished, records completion and
 * closes with RESULT_OK. Retry on the curtain moves to the next URL in song.videoUrls.
 */
package com.solvilix.fairies.biz.learning.song;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.tracking.LearningTrace;
import com.solvilix.fairies.biz.tracking.RecordSubmitter;
import com.solvilix.fairies.biz.learning.common.model.SongItem;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.tools.media.audio.LocalAudioItem;
import com.solvilix.tools.media.video.VideoItem;
import com.solvilix.tools.media.video.VideoPlayCallbackAdapter;
import com.solvilix.tools.media.video.VideoPlayer;
import com.solvilix.tools.media.video.VideoView;
import com.solvilix.tools.media.video.controller.ControllerCallbackAdapter;
import com.solvilix.tools.media.video.controller.ControllerView;
import com.solvilix.tools.media.video.curtain.CurtainView;

public class SongActivity extends BaseActivity {

    @Bind(R.id.ey)
    VideoView mVideoView;
    @Bind(R.id.ez)
    ControllerView mControllerView;
    @Bind(R.id.f0)
    CurtainView mCurtainView;
    @Bind(R.id.cr)
    TextView mTvTitle;
    @Bind(R.id.ew)
    View mContainerToolBar;
    @Bind(R.id.g5)
    View mContainerSplash;

    private SongItem song;
    private VideoPlayer player;
    private SplashEffect splash;
    private LearningTrace trace;
    /**
     * Position in song.videoUrls of the current video. It starts at the first URL and only moves
     * forward, on retry.
     */
    private int index = 0;
    /**
     * Set when a video plays to the end; it decides the result code on back.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.af);
        ButterKnife.bind(this);

        // 初始化开场闪屏
        LocalAudioItem audio = new LocalAudioItem.Builder().assets(this, "audio/sound_song_a_week.m4a").build();
        splash = new SplashEffect(mContainerSplash, audio, "每周一歌");

        Intent intent = getIntent();
        if (intent != null) {
            String extraSong = intent.getStringExtra(EXTRA_SONG);
            // If no song results, the activity finishes here, before the player or any callbacks
            // are set up.
            song = Model.fromJson(extraSong, SongItem.class);

            String extraTrace = intent.getStringExtra(EXTRA_TRACE);
            trace = Model.fromJson(extraTrace, LearningTrace.class);
        }
        if (song == null) {
            finish();
            return;
        }
        mTvTitle.setText(song.title);
        // 开始学习
        if (trace != null) {
            RecordSubmitter.submit(this, "song", "song_enter", trace);
        }

        // 保持屏幕点亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化视频播放器
        player = new VideoPlayer(this, false);
        player.setVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallbackAdapter() {
            @Override
            public void onSeek(long position) {
                // Drag events are recorded only when a trace was passed in.
                if (trace != null) {
                    RecordSubmitter.submit(SongActivity.this, "song", "song_drag", trace);
                }
                player.seek(position);
            }

            @Override
            public void onPlayClicked() {
                // After the end, or before anything has played, there is nothing to resume, so the
                // current URL is started anew.
                if (player.isEnded() || player.isIdling()) {
                    // 播放结束或空闲时重新播放
                    playCurrentVideo();
                } else {
                    player.resume();
                }
            }

            @Override
            public void onPauseClicked() {
                player.pause();
            }

            @Override
            public void onVisibilityChange(int visibility) {
                mContainerToolBar.setVisibility(visibility);
            }
        });
        player.setControllerView(mControllerView);
        mCurtainView.setCallback(new CurtainView.Callback() {
            @Override
            public void onRetryClicked() {
                // Retry moves to the next URL instead of reloading the failed one. For example,
                // with three URLs and index 2, 2 + 1 < 3 is false, so nothing happens; with no
                // list, nothing happens either.
                if (song.videoUrls != null && index + 1 < song.videoUrls.size()) {
                    index++;
                    playCurrentVideo();
                }
            }
        });
        player.setCurtainView(mCurtainView);
    }

    private void playCurrentVideo() {
        // Keeps get(index) in range; with no URL list, nothing plays.
        if (song.videoUrls == null || index < 0 || index >= song.videoUrls.size()) {
            return;
        }
        VideoItem item = new VideoItem.Builder().uri(Uri.parse(song.videoUrls.get(index))).build();
        player.play(item, new VideoPlayCallbackAdapter() {
            @Override
            public void onPlayCompleted(VideoItem videoItem) {
                // Completion records song_complete when a trace exists and closes the screen with
                // RESULT_OK.
                finished = true;
                if (trace != null) {
                    RecordSubmitter.submit(SongActivity.this, "song", "song_complete", trace);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Since onStop stops the splash, each resume starts it again while it still exists. Once
        // it has finished, splash is null and only the video is resumed.
        startSplash();
        if (isSplashDone()) {
            player.resume();
        }
    }

    @Override
    protected void onStop() {
        // Pauses the video and stops the splash while the screen is hidden; onResume starts them again.
        player.pause();
        if (splash != null) {
            splash.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // player is not created when the activity finishes early in onCreate
        if (player != null) {
            player.release();
        }
        if (splash != null) {
            splash.stop();
        }
        super.onDestroy();
    }

    @OnClick(R.id.dt)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving before any video completes reports RESULT_CANCELED.
        setResult(finished ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 开场闪屏
     */
    private void startSplash() {
        // On finish, the listener stops and drops the splash, which is what isSplashDone checks.
        // It then switches the controller to its playing state and plays the video at index.
        if (splash != null) {
            splash.start();
            splash.setListener(new SplashEffect.SplashListener() {
                @Override
                public void onFinished() {
                    splash.stop();
                    splash = null;
                    mControllerView.renderPlaying();
                    playCurrentVideo();
                }
            });
        }
    }

    private boolean isSplashDone() {
        return splash == null;
    }

    private static final String EXTRA_SONG = "extra_song";
    private static final String EXTRA_TRACE = "extra_trace";

    /**
     * Both objects travel as JSON strings under the keys that onCreate reads back.
     */
    public static Intent createIntent(Context context, SongItem song, LearningTrace trace) {
        Intent intent = new Intent(context, SongActivity.class);
        intent.putExtra(EXTRA_SONG, Model.toJson(song));
        intent.putExtra(EXTRA_TRACE, Model.toJson(trace));
        return intent;
    }

}
