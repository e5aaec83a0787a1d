/*
 * Wraps AudioPlayer so that at most one player is live, with one optional listener. Each play call
 * releases the current player, creates a new one, and starts the item with an inner adapter that
 * forwards play, seek, pause, completion and error callbacks to the listener. On completion or
 * error, the adapter releases and nulls the player before it notifies, so a later stop finds
 * nothing to release. stop reports completion and detaches the listener only while audio is
 * actually playing.
 */
package com.solvilix.fairies.common.media;

import android.content.Context;

import com.solvilix.tools.media.audio.AudioPlayCallbackAdapter;
import com.solvilix.tools.media.audio.AudioPlayer;
import com.solvilix.tools.media.audio.IAudioPlayCallback;
import com.solvilix.tools.media.audio.LocalAudioItem;
import com.solvilix.tools.media.audio.OnlineAudioItem;

public class FairyPlayer {

    private AudioPlayer player;

    private Context context;

    private PlaybackListener listener;

    public FairyPlayer(Context context) {
        this.context = context;
    }

    public void play(OnlineAudioItem item) {
        if (player != null) {
            player.release();
        }
        player = new AudioPlayer(context, false);
        player.play(item, new FairyAdapter());
        // onPlay2 fires at once after play starts, and the adapter's onPlay fires it again, so a
        // listener can receive it twice for one item.
        notifyPlaying();
    }

    public void play(LocalAudioItem item) {
        if (player != null) {
            player.release();
        }
        player = new AudioPlayer(context, false);
        player.play(item, new FairyAdapter());
        notifyPlaying();
    }

    public void stop() {
        // The listener is dropped only after being told of completion; if nothing was playing, it
        // stays attached for later play calls.
        if (listener != null && player != null && player.isPlaying()) {
            notifyCompleted();
            listener = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void notifyPlaying() {
        if (listener != null) {
            listener.onPlay2();
        }
    }

    private void notifySeek(IAudioPlayCallback.AudioSeekData data) {
        if (listener != null) {
            listener.onSeek2(data);
        }
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    private void notifyPaused() {
        if (listener != null) {
            listener.onPause2();
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Because this is an inner class, its callbacks read and null the enclosing player field and
     * notify whichever listener is set at that moment.
     */
    private class FairyAdapter extends AudioPlayCallbackAdapter {

        @Override public void onPlay(LocalAudioItem localAudioItem) {
            notifyPlaying();
        }

        @Override public void onSeek(IAudioPlayCallback.AudioSeekData audioSeekData) {
            notifySeek(audioSeekData);
        }

        @Override public void onPause(LocalAudioItem audioItem) {
            notifyPaused();
        }

        @Override public void onPlayListCompleted() {
            // The null check covers a player that stop has already released.
            if (player != null) {
                player.release();
                player = null;
            }
            notifyCompleted();
        }

        @Override public void onPlayError(Throwable throwable) {
            if (player != null) {
                player.release();
                player = null;
            }
            notifyError();
        }
    }

    public interface PlaybackListener {

        void onPlay2();

        void onPause2();

        void onCompleted();

        void onSeek2(IAudioPlayCallback.AudioSeekData data);

        void onError();
    }
}
