/*
 * A generic base for ExoPlayer-backed players. Subclasses supply logging, the current item, and
 * play with its callback, while this class builds the SimpleExoPlayer and wraps its controls. Each
 * constructor resolves a flag bitmask, then newPlayer creates a main-thread handler, a track
 * selector, and a renderer factory whose decode type comes from those flags. Bit 1 together with
 * an Activity context also attaches a lifecycle manager. Control and query methods tolerate a null
 * player, and position, duration and seek do nothing on an empty timeline. release unbinds the
 * manager, pauses and releases the player, and clears the context.
 */
package com.solvilix.tools.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.solvilix.tools.media.renderer.DecodeRenderersFactory;
import com.solvilix.tools.media.compat.PlatformUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class MediaPlayer<Item extends MediaItem, D extends IPlayCallback.SeekData, Callback extends IPlayCallback<Item, D>> {

    protected Handler mMainHandler;

    protected TrackSelector mTrackSelector;

    protected TrackSelection.Factory mFactory;

    protected Context mContext;

    protected SimpleExoPlayer mPlayer;

    /**
     * This holds the default of 60; it changes only through setSeekUpdateInterval.
     */
    protected int mSeekUpdateInterval = 60;

    private MediaPlayerLifecycleManager mMediaPlayerLifecycleManager;

    /**
     * Bit 1 enables lifecycle binding, bit 2 forces decode type 2, and bit 4 selects decode type 4
     * unless bit 2 is also set.
     */
    protected int mFlags = 0;

    public MediaPlayer(Context context, int flags) {
        mContext = context;
        mFlags = flags;
        // Context and flags must be assigned before this call, because newPlayer passes mContext
        // to the renderer factory and getDecodeType reads mFlags.
        mPlayer = newPlayer();
        // Without bit 1 or an Activity context, no lifecycle manager exists, and only an explicit
        // release frees the player.
        if(hasFlag(1) && mContext instanceof Activity) {
            i("enable bind lifecycle");
            mMediaPlayerLifecycleManager = new MediaPlayerLifecycleManager((Activity)context, this);
        }
    }

    /**
     * Starts from the default flags; the lifecycle flag is cleared when bindLifeCycle is false.
     */
    public MediaPlayer(Context context, boolean bindLifeCycle) {
        // Starts from the default flags and clears only bit 1 when binding is off; for example,
        // defaults 0b101 become 0b100.
        mFlags = Config.getDefaultConfig(context);
        if(!bindLifeCycle) {
            mFlags &= ~1;
        }
        mContext = context;
        mPlayer = newPlayer();
        if(hasFlag(1) && mContext instanceof Activity) {
            i("enable bind lifecycle");
            mMediaPlayerLifecycleManager = new MediaPlayerLifecycleManager((Activity)context, this);
        }
    }

    public MediaPlayer(Context context) {
        // Lifecycle binding stays exactly as the default flags set it.
        this(context, Config.getDefaultConfig(context));
    }

    private boolean hasFlag(int config) {
        return (mFlags & config) != 0;
    }

    protected SimpleExoPlayer newPlayer() {
        // newPlayer also overwrites the handler, factory and selector fields, so calling it again
        // replaces all three.
        mMainHandler = new Handler(Looper.getMainLooper());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        mTrackSelector = new BandwidthTrackSelector(mFactory);
        int decodeType = getDecodeType();
        SimpleExoPlayer simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                new DecodeRenderersFactory(mContext, decodeType),
                mTrackSelector);
        simpleExoPlayer.setPlayWhenReady(true);
        return simpleExoPlayer;
    }

    /**
     * Bit 2 gives 2. Otherwise, bit 4 gives 4, and with neither bit set, a device without hardware
     * decode support gives 4 and all others give 2. For example, flags 6 give 2 and flags 4 give
     * 4.
     */
    protected int getDecodeType() {
        int decodeType = 2;
        if(!hasFlag(2)) {
            if(hasFlag(4)) {
                decodeType = 4;
            } else {
                if(!PlatformUtils.isSupportHardwareDecode()) {
                    decodeType = 4;
                }
            }
        }
        return decodeType;
    }

    protected abstract void i(String msg);

    protected abstract void e(String msg, Exception exception);

    protected MediaSource buildMediaSource(Uri uri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Each call creates a new bandwidth meter and data source factory; the source posts its
        // events on the main handler to a null listener.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "VendorPlayer"), bandwidthMeter);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mMainHandler, null);

        return mediaSource;
    }

    public void release() {
        i("release");
        if(mMediaPlayerLifecycleManager != null){
            mMediaPlayerLifecycleManager.unbind();
        }
        // Because mContext is cleared below, a second release skips pausing and releasing the
        // player.
        if(mPlayer != null && mContext != null) {
            pause();
            mPlayer.release();
        }
        mContext = null;
    }


    public void setSpeed(float speed) {
        i("set speed");
        if(mPlayer != null) {
            // Only the speed changes while the pitch stays at 1.0; for example, 1.5 plays half
            // again as fast.
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        }
    }

    public void stop() {
        i("stop");
        if(mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void pause() {
        i("pause");
        if(mPlayer != null) {
            // Pause only clears play-when-ready and keeps the loaded media, and resume sets it
            // again; stop instead calls ExoPlayer's stop.
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void resume() {
        i("resume");
        if(mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    public boolean isPlaying() {
        // Playing means READY with play-when-ready set, so buffering counts as loading, not
        // playing, and READY without play-when-ready counts as paused.
        return mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_READY && mPlayer.getPlayWhenReady();
    }

    public boolean isPaused() {
        return mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_READY && !mPlayer.getPlayWhenReady();
    }

    public boolean isIdling() {
        return mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_IDLE;
    }

    public boolean isEnded() {
        return mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_ENDED;
    }

    public boolean isLoading() {
        return mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_BUFFERING;
    }

    public long getPosition() {
        // Returns 0 when there is no player, when the timeline is empty, or when an index error is
        // caught and logged.
        long position = 0;
        try {
            if(mPlayer != null && !mPlayer.getCurrentTimeline().isEmpty()) {
                position = mPlayer.getCurrentPosition();
            }
        } catch (IndexOutOfBoundsException e) {
            i("getPosition error: " + ExceptionUtils.getStackTrace(e));
        }
        return position;
    }

    public long getDuration() {
        // Defaults to 1 instead of 0, so position over duration with an empty timeline gives 0/1.
        // Once a timeline exists, ExoPlayer can still return its unset-time value here.
        long duration = 1;
        try {
            if(mPlayer != null && !mPlayer.getCurrentTimeline().isEmpty()) {
                duration = mPlayer.getDuration();
            }
        } catch (IndexOutOfBoundsException e) {
            i("getDuration error: " + ExceptionUtils.getStackTrace(e));
        }
        return duration;
    }

    public void seek(long pos) {
        i("seek: " + pos);
        try {
            // Seeks made before any timeline exists are dropped, and index errors are logged
            // instead of thrown.
            if(mPlayer != null && !mPlayer.getCurrentTimeline().isEmpty()) {
                mPlayer.seekTo(pos);
            }
        } catch (IndexOutOfBoundsException e) {
            i("seek error: " + ExceptionUtils.getStackTrace(e));
        }
    }

    public void setVolume(float volume) {
        i("set volume");
        if(mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    public abstract Item getCurrentItem();

    /**
     * Subclasses start the item on mPlayer and report its events to the given callback.
     */
    public abstract void play(Item item, Callback callback);

    public void setSeekUpdateInterval(int interval) {
        mSeekUpdateInterval = interval;
    }
}
