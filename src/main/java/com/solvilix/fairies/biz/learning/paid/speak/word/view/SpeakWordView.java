/*
 * Contract between the speak-word listener and its screen, with the plain public-field holders the
 * caller fills in and passes across it. The view shows images, the current word, and recording and
 * playback state, and it plays and records on request.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.view;

import com.solvilix.fairies.biz.learning.paid.speak.word.adapter.WordImageAdapter;
import com.solvilix.fairies.biz.learning.paid.speak.word.presenter.SpeakWordEventListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public interface SpeakWordView extends MvpView<SpeakWordEventListener> {

    void showImages(WordImageSet words);

    void setPanelVisible(boolean visible);

    void setMaskVisible(boolean visible);

    void showWord(WordState word);

    void startRecording(RecordingRequest request);

    void stopRecording();

    void showRecordTimeout();

    void playAudio(MediaItem audio);

    void playPronunciation(MediaItem audio);

    void stopPlayback();

    void showPlaybackState(PlaybackState ps);

    void scrollToPosition(int currentPosition);

    /**
     * images starts as an empty list while urls and url start null. The implementation loads url
     * and urls only when urls has entries.
     */
    public static class WordImageSet {
        public List<WordImageAdapter.ImageData> images = new ArrayList<WordImageAdapter.ImageData>();
        public List<String> urls;
        public String url;
    }

    /**
     * The three visibility flags set the voice, next and previous controls each time the word is
     * shown.
     */
    public static class WordState {
        public String word;
        public int position;
        public MediaItem audio;

        public boolean prevVisible;
        public boolean nextVisible;
        public boolean voiceVisible;
    }

    /**
     * Declared without static, but a member class of an interface is implicitly public and static,
     * so it needs no enclosing instance.
     */
    public class PlaybackState {
        public MediaItem audio;
        public boolean voiceVisible;
        public boolean nextVisible;
    }

    /**
     * audioName is the name handed to the recorder, and the same object is returned to the
     * listener when saving.
     */
    public static class RecordingRequest {
        public String audioName;
        public int durationMs;
    }
}
