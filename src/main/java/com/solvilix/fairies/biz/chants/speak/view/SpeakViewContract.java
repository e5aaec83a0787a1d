/*
 * Contract between SpeakViewListener and the speaking screen, with two plain holders passed
 * between them. SentenceItem carries everything showSentence draws for one page. RecordInfo
 * carries the page index and target file of a recording through onRecordFinished and back to the
 * listener.
 */
package com.solvilix.fairies.biz.chants.speak.view;

import com.solvilix.fairies.biz.chants.speak.presenter.SpeakViewListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

/**
 * 口语课程的 View 契约
 */

public interface SpeakViewContract extends MvpView<SpeakViewListener> {

    void openWorkShow(String speakUserWorkId);

    void showSentence(SentenceItem sentenceItem, boolean animateFinished);

    void onRecordFinished(RecordInfo recordInfo);

    void finishPage();

    void releaseAudio();

    void playUserAudio(MediaItem audio);

    void stopRecording();

    void showRetryState(boolean hasNext);

    class SentenceItem {
        /**
         * Zero-based; showSentence displays index + 1 and divides by total, so total must be
         * greater than 0.
         */
        public int index;

        public int total;

        public boolean hasUserRecording;

        public boolean hasNext;

        public boolean hasPrevious;

        /**
         * The MediaItem that showSentence plays when the page is shown and when the speaker icon
         * is tapped.
         */
        public MediaItem userAudio;

        public String pictureUrl;

        public String sentence;

        public String definition;

        public String audioUrl;
    }

    class RecordInfo {
        /**
         * Passed back to onRecordPage when a take goes over the time limit.
         */
        public int pageIndex;
        /**
         * File that RecordingManager.start writes the recording to.
         */
        public String audioPath;
        public long durationMs;
    }
}
