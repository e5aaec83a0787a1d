/*
 * Declares what the sentence-speaking screen can be told to do: fill the pager, play audio,
 * record, show ratings and show prompts. It also defines the plain data holders the presenter
 * fills for each call, and user actions flow back through SentenceViewListener.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.view;

import com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter.SentenceViewListener;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

import java.util.List;

public interface SpeakSentenceView extends MvpView<SentenceViewListener> {

    void release();

    void showSentences(SentencesData data);

    void playAudio(MediaItem audio);

    void showSentence(SentenceData data);

    void showRating(RatingData grading);

    void toggleRecording(RecordData data);

    void scrollToPage(int position);

    void replayAudio();

    void setPage(int position);

    void stopRecording();

    void setLocked(boolean lock);

    void showRecordTimeout();

    void cancelRecording();

    void showPrompt(PromptData data);

    /**
     * audioUrls must be non-empty for showSentences to load the voice control; audioUrl is passed
     * alongside it.
     */
    class SentencesData {
        public List<ImagePagerAdapter.PageItem> items;
        public String audioUrl;
        public List<String> audioUrls;
    }

    /**
     * index is the pager position, and score goes to the rating bar. recorded decides whether Next
     * is shown.
     */
    class SentenceData {
        public int index;
        public int score;
        public String prompt;
        public String text;
        public boolean hasVoice;
        public MediaItem audio;
        public boolean recorded;
        public boolean hasPrev;
    }

    class PromptData {
        public String prompt;
        public boolean hasNext;
        public boolean hasVoice;
        public boolean hasPrev;
    }

    /**
     * index must equal the pager's current page, or toggleRecording ignores the request; text,
     * timeoutMs and tag become the engine task.
     */
    class RecordData {
        public int index;
        public String text;
        public long timeoutMs;
        public String tag;
    }

    /**
     * position must match the current page. score picks the feedback sound, and with a score of 0,
     * hasVoice decides between the try-again clip and an immediate replay.
     */
    class RatingData {
        public int score;
        public boolean hasVoice = false;
        public boolean hasNext = false;
        public int position;
    }
}
