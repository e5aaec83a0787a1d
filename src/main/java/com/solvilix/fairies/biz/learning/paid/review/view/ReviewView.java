/*
 * View contract for the review screen. It takes a listener for user events and defines the data
 * holders the presenter fills: a question with its word, audio and choices, each choice's audio
 * path, meanings and correctness, and the splash audio and text.
 */
package com.solvilix.fairies.biz.learning.paid.review.view;

import com.solvilix.fairies.biz.learning.paid.review.presenter.ReviewEventListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public interface ReviewView extends MvpView<ReviewEventListener> {
    class ChoiceOption {
        public String audioPath;
        public List<String> meanings;
        /**
         * Package-private, so the view can check it but the presenter only sets it through the
         * constructor.
         */
        boolean correct;

        public ChoiceOption(boolean correct, String audioPath, List<String> meanings) {
            this.correct = correct;
            this.meanings = meanings;
            this.audioPath = audioPath;
        }
    }

    class QuestionInfo {
        public String word;
        public MediaItem audio;
        /**
         * Starts empty so the presenter can add choices directly; the view shows at most two.
         */
        public List<ChoiceOption> choices = new ArrayList<>();
    }

    class SplashInfo {
        public MediaItem audio;
        public String text;
    }

    void stop();

    /**
     * 显示一道题
     */
    void showQuestion(QuestionInfo question);

    /**
     * Replaces any running splash; when it ends, the view calls the listener's onNext.
     */
    void showSplash(SplashInfo info);

    void finishReview();

    void disableChoices();
}
