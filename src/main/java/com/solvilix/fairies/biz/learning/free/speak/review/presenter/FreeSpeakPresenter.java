/*
 * Presenter contract for the speaking review screen: callers hand it a book to load and ask it to
 * refresh, which decides how the page is left.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.presenter;

import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.review.model.FreeSpeakReviewModel;
import com.solvilix.fairies.biz.learning.free.speak.review.view.FreeSpeakReviewView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface FreeSpeakPresenter extends SBViewContract<FreeSpeakReviewModel, FreeSpeakReviewView> {

    void loadBook(ReviewFreeBook book);

    void refresh();
}
