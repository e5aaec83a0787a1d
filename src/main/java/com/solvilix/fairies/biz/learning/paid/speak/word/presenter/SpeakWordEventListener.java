/*
 * Actions that the speak-word view reports to its presenter: starting, stopping and saving a
 * recording, playing it back, moving between words, refreshing the word audio, and recording
 * progress in milliseconds.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.presenter;

import com.solvilix.fairies.biz.learning.paid.speak.word.view.SpeakWordView;
import com.solvilix.tools.mvp.EventListener;

public interface SpeakWordEventListener extends EventListener {

    void startRecording(SpeakWordView.WordState state);
    void playRecording(SpeakWordView.WordState state);
    void nextWord();
    void previousWord();
    void stopRecording(SpeakWordView.WordState state);
    void updateWordAudio(SpeakWordView.WordState state);
    void saveRecording(SpeakWordView.RecordingRequest request);
    void onRecordingProgress(long duration);
}
