/*
 * Declares the calls a review presenter accepts. These are speech engine results and errors, each
 * paired with the MicData of the recording, and requests to show a review item's question, record,
 * feedback or result. It also covers pausing, starting and finishing the review and setting its
 * progress, duration and stage.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.presenter;

import com.solvilix.fairies.biz.learning.free.speak.review.view.FreeSpeakReviewView.MicData;
import com.solvilix.fairies.biz.learning.free.speak.review.view.FreeSpeakReviewView.ReviewItem;
import com.solvilix.tools.mvp.MvpPresenter;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;

public interface FreeSpeakReviewPresenter extends MvpPresenter {


    void onEngineResult(EngineResult engineResult, MicData micData);


    void showFeedback(ReviewItem item);

    void onEngineError(EngineError error, MicData micData);

    void showRecord(ReviewItem item);

    void pauseReview();

    void startReview();

    void finishReview();

    void setProgress(int progress);

    void setDuration(long duration);

    void setStage(int stage);

    void showQuestion(ReviewItem item);

    void showResult(ReviewItem item);
}
