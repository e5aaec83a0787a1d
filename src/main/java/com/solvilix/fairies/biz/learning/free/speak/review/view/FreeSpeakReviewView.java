/*
 * Declares what a presenter can ask of a sentence-speaking review screen: load pages, show one
 * item, play audio, record, show a score and close. It also defines the plain data holders those
 * calls carry.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.view;

import com.solvilix.fairies.biz.learning.free.speak.review.presenter.FreeSpeakReviewPresenter;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

import java.util.List;

public interface FreeSpeakReviewView extends MvpView<FreeSpeakReviewPresenter> {

    void showReviewData(ReviewData data);
    void showItem(ReviewItem item);
    void showPage(int page);
    void playAudio(MediaItem audio);
    void startRecording(MicData micData);
    void stopRecording();
    void stopAll();

    void showRecordTimeout();
    void playAudioWithAnimation(MediaItem audio);
    void setLocked(boolean locked);
    void showGrade(ReviewGrade grade);

    void confirmExit();

    void finishPage();

    void release();

    /**
     * Pager pages plus a title and lines; the implementation skips its image load when lines is
     * null or empty.
     */
    class ReviewData {
        public List<ImagePagerAdapter.PageItem> items;
        public String title;
        public List<String> lines;
    }

    /**
     * position must equal the pager's current page, or FreeSpeakReviewViewImpl.startRecording
     * ignores the request.
     */
    class MicData {
        public String text;
        public String id;
        public long duration;
        public int position;
    }

    /**
     * hasPrev and hasNext make the buttons invisible rather than gone, so the button row keeps its
     * layout.
     */
    class ReviewItem {
        public int progress;
        public int index;
        public String sentence;
        public boolean voiceVisible;
        public String prompt;
        public MediaItem audio;
        public boolean hasPrev;
        public boolean hasNext;
    }

    /**
     * score picks the feedback sound; a score of 0 with voiceHidden set plays the try-again sound
     * instead of moving on.
     */
    class ReviewGrade {
        public int score;
        public int position;
        public boolean voiceHidden = false;
        public boolean hasNext = false;
    }

}
