/*
 * Plays one trial song, which arrives as JSON in the intent, after a splash with its own sound,
 * using a video view, on-screen controls and a curtain. onCreate decodes the song, closing at once
 * if there is none, and wires the controller and curtain callbacks to one shared
 * MediaPlayerController. onResume starts the splash. Its end, the curtain closing, or a play click
 * after completion or stop each call playSong. When the song completes, the activity sets
 * RESULT_OK and closes, while backing out reports OK only if completion was already seen.
 */
package com.solvilix.fairies.biz.learning.trial.song;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.trial.model.TrialSong;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.MediaPlayerController;
import com.solvilix.tools.media.MediaSource;
import com.solvilix.tools.media.PlaybackListener;
import com.solvilix.tools.media.util.FileNameUtils;
import com.solvilix.tools.media.widget.controller.ControllerCallback;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

public class TrialSongActivity extends FairyActivity {

    @Bind(R.id.dv)
    VideoView mVideoView;

    @Bind(R.id.dw)
    ControllerView mControllerView;

    @Bind(R.id.dx)
    CurtainView mCurtainView;

    @Bind(R.id.cr)
    TextView mTvTitle;

    @Bind(R.id.dy)
    View mContainerToolBar;

    @Bind(R.id.gr)
    View mContainerSplash;

    private MediaPlayerController player;

    private SplashEffect splashEffect;

    /**
     * Set only when playback completes; onBackPressed reads it to choose the result code.
     */
    private boolean completed = false;

    private TrialSong song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        ButterKnife.bind(this);

        final MediaSource audioSource = new MediaSource.Builder().source("audio/sound_song_a_week.aac").build();
        splashEffect = new SplashEffect(mContainerSplash, audioSource, "每周一歌");

        Intent intent = getIntent();
        if (intent != null) {
            // Decodes the string that createIntent wrote; any null result ends the activity just
            // below.
            song = Model.fromJson(intent.getStringExtra("extra_song"), TrialSong.class);
        }

        // Without a song there is nothing to play, so the activity closes before the player or any
        // callback is set up.
        if (song == null) {
            finish();
            return;
        }

        mTvTitle.setText(song.title);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new MediaPlayerController(this);
        player.attachVideoView(mVideoView);
        mControllerView.setCallback(new ControllerCallback() {
            @Override
            public void onSeek(long position) {
                player.seekTo(position);
            }
            @Override
            public void onPlayClick() {
                // A paused song resumes where it stopped; after completion or a stop, playSong
                // builds a new source and starts over.
                if (!player.isCompleted() && !player.isStopped()) {
                    player.resume();
                } else {
                    playSong();
                }
            }
            @Override
            public void onPause() {
                player.pause();
            }
            @Override
            public void onToolBarVisibilityChanged(int visibility) {
                mContainerToolBar.setVisibility(visibility);
            }
        });
        player.attachControllerView(mControllerView);

        mCurtainView.setCallback(new CurtainView.Callback() {
            @Override
            public void onCurtainClosed() {
                playSong();
            }
        });
        player.attachCurtainView(mCurtainView);
    }

    private void playSong() {
        // A song without a URL is skipped and nothing starts playing.
        if (song.url == null) {
            return;
        }

        // The local file name is derived from the song id, and the source gets two storage
        // directories alongside the song URL.
        String file = FileNameUtils.generate(song.id);
        MediaSource audioSource = new MediaSource.Builder()
                .storage(StorageUtils.getDir(256), StorageUtils.getDir(2), file)
                .source(song.url)
                .build();
        player.play(audioSource, new PlaybackListener() {
            @Override
            public void onCompletion(MediaSource audioSource) {
                // Completion counts as success, so the result is set to OK and the activity closes
                // without waiting for the user.
                completed = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startSplash does nothing once the splash has ended and splashEffect is null, and only
        // then does the paused player resume.
        startSplash();
        if (isSplashDone()) {
            player.resume();
        }
    }

    @Override
    protected void onStop() {
        // The splash is cancelled but splashEffect is kept, so the next onResume calls show() on
        // it again.
        player.pause();
        if (splashEffect != null) {
            splashEffect.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (splashEffect != null) {
            splashEffect.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.dt)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // OK only after completion, otherwise CANCELED, and TrialActivity acts only on RESULT_OK.
        setResult(completed ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    private void startSplash() {
        if (splashEffect != null) {
            splashEffect.show();
            // The end listener is set again on each resume; on end it cancels and drops the
            // effect, which makes isSplashDone true, then resets the controller and starts the
            // song.
            splashEffect.setListener(new SplashEffect.OnEndListener() {
                @Override
                public void onEnd() {
                    splashEffect.cancel();
                    splashEffect = null;
                    mControllerView.reset();
                    playSong();
                }
            });
        }
    }

    private boolean isSplashDone() {
        return splashEffect == null;
    }

    /**
     * Stores the song as JSON under extra_song, the key onCreate reads back.
     */
    public static Intent createIntent(Context context, TrialSong song) {
        Intent intent = new Intent(context, TrialSongActivity.class);
        intent.putExtra("extra_song", Model.toJson(song));
        return intent;
    }

}
