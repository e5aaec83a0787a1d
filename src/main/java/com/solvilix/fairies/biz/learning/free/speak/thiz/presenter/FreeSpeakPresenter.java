/*
 * Presenter for the free-speak screen that does no work of its own. It builds two child
 * presenters, one for reviewing a book and one for achievements, and forwards calls to them.
 * onCreate gives each child a fresh view and model plus this presenter's host, then creates the
 * achievement child before the review child; onDestroy destroys them in the reverse order.
 * showBook hands the same book to both children, and showFinished refreshes only the review child.
 */
package com.solvilix.fairies.biz.learning.free.speak.thiz.presenter;

import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.achievement.model.FreeSpeakAchievementModelImpl;
import com.solvilix.fairies.biz.learning.free.speak.achievement.presenter.AchievementPresenter;
import com.solvilix.fairies.biz.learning.free.speak.achievement.presenter.AchievementPresenterImpl;
import com.solvilix.fairies.biz.learning.free.speak.achievement.view.FreeSpeakAchievementViewImpl;
import com.solvilix.fairies.biz.learning.free.speak.review.model.FreeSpeakReviewModelImpl;
import com.solvilix.fairies.biz.learning.free.speak.review.presenter.FreeSpeakPresenterImpl;
import com.solvilix.fairies.biz.learning.free.speak.review.view.FreeSpeakReviewViewImpl;
import com.solvilix.fairies.biz.learning.free.speak.thiz.view.FreeSpeakView;
import com.solvilix.fairies.common.mvp.SBModelContract;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;

public class FreeSpeakPresenter extends SBMvpPresenter<SBModelContract, FreeSpeakView> implements FreeSpeakContract {

    /**
     * Fully qualified because its simple name, FreeSpeakPresenter, is the same as this class's
     * name.
     */
    private com.solvilix.fairies.biz.learning.free.speak.review.presenter.FreeSpeakPresenter reviewPresenter;
    private AchievementPresenter achievementPresenter;

    @Override
    protected void onCreate() {
        // Each child owns the view and model built for it here; the two children share only the
        // host.
        reviewPresenter = new FreeSpeakPresenterImpl();
        reviewPresenter.setView(createView(FreeSpeakReviewViewImpl.class));
        reviewPresenter.setModel(createModel(FreeSpeakReviewModelImpl.class));
        reviewPresenter.setHost(getHost());

        achievementPresenter = new AchievementPresenterImpl();
        achievementPresenter.setView(createView(FreeSpeakAchievementViewImpl.class));
        achievementPresenter.setModel(createModel(FreeSpeakAchievementModelImpl.class));
        achievementPresenter.setHost(getHost());

        //init
        achievementPresenter.create();
        reviewPresenter.create();

    }

    @Override
    protected void onDestroy() {
        // Relies on onCreate having run, since both fields are set only there.
        reviewPresenter.destroy();
        achievementPresenter.destroy();
    }

    @Override
    public void showBook(ReviewFreeBook book) {
        reviewPresenter.loadBook(book);
        achievementPresenter.setBook(book);
    }

    @Override
    public void showFinished() {
        reviewPresenter.refresh();
    }
}
