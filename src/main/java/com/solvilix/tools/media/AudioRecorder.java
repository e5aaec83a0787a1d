/*
 * Single-item media player built on MediaPlayer and driven by a small state field and a session
 * counter. play raises the session through closePlayer and posts load. load then opens a local or
 * asset source, fails at once, or starts a background download whose result is posted back and
 * opened. open wires the callbacks, each of which ignores a player that has since been replaced,
 * and prepareAsync leads to onPrepared, which starts playback and the progress loop. All state is
 * touched on the main thread; only fetch runs on the download thread.
 */
package com.solvilix.tools.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * The app's player, for audio and video alike, on android.media.MediaPlayer. An item plays from its
 * local file when that exists; otherwise its URLs are tried in order and the first that answers is
 * downloaded into that file, which then plays. An asset item plays from the APK. A missing file with
 * no URL to fetch it from is reported as FileDataSource.FileDataSourceException, a failed download as
 * HttpDataSource.HttpDataSourceException. Listener calls come on the main thread.
 */
public class AudioRecorder {

    /**
     * play enters LOADING, onPrepared enters PLAYING, pause and resume toggle PAUSED, completion
     * sets COMPLETED, fail sets ERROR, and stop or release return to IDLE.
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int COMPLETED = 4;
    private static final int ERROR = 5;
    /**
     * While playing, progress is reported about every 60 ms.
     */
    private static final long PROGRESS_INTERVAL_MS = 60;
    /**
     * One OkHttpClient shared by every instance, so all downloads share its connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Context context;
    /**
     * Bound to the main looper, so posted work and the progress loop run on the main thread
     * whichever thread calls play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until open runs and again after closePlayer. Each callback compares its own player with
     * this field to tell whether it is still current.
     */
    private MediaPlayer player;
    private MediaItem item;
    private PlaybackListener listener;
    private int state = IDLE;
    /** Raised whenever the current player is dropped, so that a download ending later is ignored. */
    private int session;
    private VideoView videoView;
    private SubtitleView subtitleView;
    private ControllerView controllerView;
    private CurtainView curtainView;

    /**
     * Progress loop that reschedules itself while PLAYING and stops by not reposting in any other
     * state. For example, 12000 ms played of 30000 gives onProgress(12000, 18000).
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == PLAYING) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                if (controllerView != null) {
                    controllerView.setProgress(position, duration);
                }
                // Reposting before the listener call means a listener that pauses or stops here
                // still cancels the next run, because pause and stop remove pending callbacks.
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                listener.onProgress(position, duration - position);
            }
        }
    };

    public AudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Plays the item from the start, dropping whatever played before; the listener may be null. The
     * source is opened on the next turn of the main loop, so every listener call comes after this
     * returns.
     */
    public void play(MediaItem item, PlaybackListener listener) {
        // Raising the session here makes any load or download from an earlier play stale, so it
        // does nothing when it comes back.
        closePlayer();
        this.item = item;
        // An anonymous MediaListener with no overrides stands in for null, so later calls need no
        // null checks.
        this.listener = listener != null ? listener : new MediaListener() {
        };
        state = LOADING;
        // The captured session lets the posted load be skipped if stop, release or another play
        // comes first.
        final int current = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == session) {
                    load();
                }
            }
        });
    }

    private void load() {
        // Paired with onLoadingChanged(false) in onPrepared, or in fail, which sends it only while
        // LOADING.
        listener.onLoadingChanged(true);
        File file = item.filePath != null ? new File(item.filePath) : null;
        // An asset item opens without looking at filePath. A local file must be a regular file, so
        // a folder at that path does not count.
        if (item.assetPath != null || file != null && file.isFile()) {
            open();
        } else if (file == null || item.urls.isEmpty()) {
            fail(new FileDataSource.FileDataSourceException(new FileNotFoundException("no media file " + file)));
        } else {
            download(file, item.urls, session);
        }
    }

    /**
     * Tries each URL on a new thread and stops at the first success. When all fail, only the last
     * error is kept. The outcome is posted to the main thread.
     */
    private void download(final File file, final List<String> urls, final int downloadSession) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException error = null;
                for (String url : urls) {
                    try {
                        fetch(url, file);
                        // Clearing the error marks success even when an earlier URL had failed.
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    } catch (IllegalArgumentException e) {
                        error = new IOException(e);
                    }
                }
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop, release or new play since the download started makes this result
                        // stale. The downloaded file stays on disk, where a later play finds it.
                        if (downloadSession != session) {
                            return;
                        }
                        if (failure == null) {
                            open();
                        } else {
                            fail(new HttpDataSource.HttpDataSourceException("can't download " + urls, failure));
                        }
                    }
                });
            }
        }, "media-download").start();
    }

    /** Downloads into a temporary file beside the target, which is moved into place when complete. */
    private static void fetch(String url, File file) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status counts as a failure, so download moves on to the next URL.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // A unique temp file in the target's own folder keeps the rename on one file system
            // and leaves no half-written target if the copy fails.
            File part = File.createTempFile("media", ".part", parent);
            try {
                try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                    sink.writeAll(response.body().source());
                }
                // The target appears only once it is complete, so load's isFile check never sees a
                // partial file.
                if (!part.renameTo(file)) {
                    throw new IOException("can't move " + part + " to " + file);
                }
            } finally {
                // After a successful rename part no longer exists, so this delete only matters
                // after a failure.
                part.delete();
            }
        }
    }

    private void open() {
        final MediaPlayer mp = new MediaPlayer();
        // Stored before any callback can fire, so the identity checks below treat this player as
        // current.
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (prepared != player) {
                    return;
                }
                if (subtitleView != null) {
                    // The first timed-text track is selected once the player is prepared and
                    // before playback starts.
                    selectTimedText(prepared);
                }
                // Listener calls come last, after the state and the views are updated, so a
                // listener already sees PLAYING and may pause at once.
                prepared.start();
                state = PLAYING;
                if (curtainView != null) {
                    curtainView.setVisibility(View.GONE);
                }
                if (controllerView != null) {
                    controllerView.showPlayState(true);
                }
                startProgress();
                listener.onLoadingChanged(false);
                listener.onStart(item);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                if (completed != player) {
                    return;
                }
                // The player is kept rather than released; the next play or stop releases it.
                state = COMPLETED;
                handler.removeCallbacks(progressTask);
                if (controllerView != null) {
                    // Pins the bar to the end, because the last progress tick may have come up to
                    // one interval early.
                    controllerView.setProgress(completed.getDuration(), completed.getDuration());
                    controllerView.resetPlayState();
                }
                if (curtainView != null) {
                    curtainView.setVisibility(View.VISIBLE);
                }
                listener.onComplete(item);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                // Returning true in every case marks the error as handled, so MediaPlayer does not
                // also call onCompletion.
                if (failed == player) {
                    IOException e = new IOException("MediaPlayer error " + what + ", " + extra);
                    // MEDIA_ERROR_IO in extra is reported as a file source error; any other code
                    // comes as a plain IOException that carries both numbers.
                    fail(extra == MediaPlayer.MEDIA_ERROR_IO ? new FileDataSource.FileDataSourceException(e) : e);
                }
                return true;
            }
        });
        if (subtitleView != null) {
            mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer playing, TimedText text) {
                    // A null text clears the subtitle line.
                    subtitleView.setText(text != null ? text.getText() : "");
                }
            });
        }
        try {
            if (item.assetPath != null) {
                // Closing the descriptor right after setDataSource is allowed, because MediaPlayer
                // keeps its own duplicate. The offset and length pick the asset out of the APK.
                try (AssetFileDescriptor fd = context.getAssets().openFd(item.assetPath)) {
                    mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                mp.setDataSource(item.filePath);
            }
        } catch (IOException e) {
            // The unprepared player is already stored in player, so fail's closePlayer releases
            // it.
            fail(new FileDataSource.FileDataSourceException(e));
            return;
        }
        if (videoView != null) {
            videoView.setPlayer(mp);
        }
        // onPrepared or onError follows on the main thread, which is the thread that created this
        // player.
        mp.prepareAsync();
    }

    /**
     * Picks the first timed-text track if there is one; a source without any plays with no
     * subtitles.
     */
    private static void selectTimedText(MediaPlayer mp) {
        MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                mp.selectTrack(i);
                return;
            }
        }
    }

    private void fail(IOException e) {
        // Read before state becomes ERROR, so onLoadingChanged(false) is sent only when
        // onLoadingChanged(true) still has no match.
        boolean loading = state == LOADING;
        closePlayer();
        state = ERROR;
        if (controllerView != null) {
            controllerView.resetPlayState();
        }
        if (loading) {
            listener.onLoadingChanged(false);
        }
        listener.onError(e);
    }

    private void startProgress() {
        // Removing the task first keeps exactly one loop alive when a run is still queued.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void closePlayer() {
        // Raising the session invalidates pending loads and downloads. It also happens when no
        // player exists yet, as during a download.
        session++;
        handler.removeCallbacks(progressTask);
        if (player != null) {
            if (videoView != null) {
                videoView.setPlayer(null);
            }
            player.release();
            // Clearing the field makes any late callback from the released player fail its
            // identity check.
            player = null;
        }
    }

    public void pause() {
        // Only a playing item can be paused, and pausing also stops the progress updates.
        if (state == PLAYING) {
            player.pause();
            state = PAUSED;
            handler.removeCallbacks(progressTask);
            if (controllerView != null) {
                controllerView.showPlayState(false);
            }
        }
    }

    public void resume() {
        if (state == PAUSED) {
            player.start();
            state = PLAYING;
            if (controllerView != null) {
                controllerView.showPlayState(true);
            }
            startProgress();
        }
    }

    public void seekTo(long positionMs) {
        // Ignored while loading, completed, failed or idle, because only a prepared player can
        // seek.
        if (state == PLAYING || state == PAUSED) {
            player.seekTo((int) positionMs);
        }
    }

    /** Ends playback and forgets the item; the listener hears onStop. */
    public void stop() {
        // The item is kept aside so onStop can name it; a stop with nothing loaded stays silent.
        MediaItem stopped = item;
        closePlayer();
        item = null;
        state = IDLE;
        if (controllerView != null) {
            controllerView.resetPlayState();
        }
        if (curtainView != null) {
            curtainView.setVisibility(View.VISIBLE);
        }
        if (stopped != null) {
            listener.onStop(stopped);
        }
    }

    /** Like stop, but silently: the listener hears nothing more. */
    public void release() {
        closePlayer();
        item = null;
        // Cleared after closePlayer has made every pending task stale, so nothing queued can reach
        // the old listener.
        listener = null;
        state = IDLE;
    }

    public boolean isPlaying() {
        // These answers come from the state field, not from MediaPlayer, so isPlaying stays true
        // from onPrepared until pause, completion, error or stop.
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isCompleted() {
        return state == COMPLETED;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isError() {
        return state == ERROR;
    }

    /**
     * Still returns the item after completion or an error; only stop and release clear it.
     */
    public MediaItem getCurrentItem() {
        return item;
    }

    /**
     * The video and subtitle views are read when a play opens its player, so changing them takes
     * effect from the next play. The controller and curtain are read at each event.
     */
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setSubtitleView(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public void setControllerView(ControllerView controllerView) {
        this.controllerView = controllerView;
    }

    public void setCurtainView(CurtainView curtainView) {
        this.curtainView = curtainView;
    }
}
