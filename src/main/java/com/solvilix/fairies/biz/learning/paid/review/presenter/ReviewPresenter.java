/*
 * Presenter contract for the review screen over ReviewModel and ReviewView. It adds start, which
 * takes the book and an analytics trace that may be null.
 */
package com.solvilix.fairies.biz.learning.paid.review.presenter;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.review.model.ReviewModel;
import com.solvilix.fairies.biz.learning.paid.review.view.ReviewView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface ReviewPresenter extends SBViewContract<ReviewModel, ReviewView> {
    void start(ReviewBook book, WeekDateInfo info);
}
