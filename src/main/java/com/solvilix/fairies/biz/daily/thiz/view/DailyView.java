/*
 * Contract the presenter drives to render the task title and card list, to open the book, speak,
 * review, relax and confirm screens, or to close the page. User actions flow back through a
 * DailyEventListener.
 */
package com.solvilix.fairies.biz.daily.thiz.view;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.adapter.DailyAdapter;
import com.solvilix.fairies.biz.daily.thiz.presenter.DailyEventListener;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.model.BookInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.common.mvp.MvpView;

import java.util.List;

public interface DailyView extends MvpView<DailyEventListener> {

    /**
     * Everything showTask needs in one pass: the page title and the full list of cards.
     */
    class ViewState {
        public String title;
        public List<DailyAdapter.AdapterItem> items;
    }

    void showTask(ViewState viewState);

    void startBook(BookInfo curBook, WeekDateInfo targetTrace, int requestCode);

    void startSpeak(BookContent curBook, WeekDateInfo targetTrace, int requestCode);

    void startReview(ReviewBook curBook, WeekDateInfo targetTrace, int requestCode);

    void startRelax(String courseId, String taskType, String bookId, WeekDateInfo targetTrace);

    void showConfirmTask();

    void closePage();
}
