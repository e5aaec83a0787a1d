/*
 * Declares what the home screen view must do for its MainEventListener. It sets up the list, takes
 * items and a load-more listener, and starts loading. It opens the book, video, series, weekly,
 * course and login screens, and binds or unbinds the download service. MainViewImpl implements it.
 */
package com.solvilix.fairies.biz.home.main.view;

import android.view.View;

import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.presenter.MainEventListener;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.fairies.common.sync.DownloadTask;

import java.util.List;

public interface MainView extends MvpView<MainEventListener> {

    /**
     * In MainViewImpl this must run before startLoading. setLoadMoreListener may come before or
     * after it.
     */
    void initView(View rootView);

    /**
     * In MainViewImpl, setItems and addItems both pass the list to the adapter's method of the
     * same name.
     */
    void setItems(List<MainAdapter.Item> items);

    void setLoadMoreListener(LoadingListener<Objects<Topic>> listener);

    void startLoading();

    void addItems(List<MainAdapter.Item> data);

    void startCardPlay(BookItem bookItem);

    void openFreeBook(ReviewFreeBook reviewFreeBook);

    void openVideoSeries(String videoSeriseId, String videoSeriesTitle);

    void openBookSeries(String bookSeriseId, String bookSeriesTitle);

    void openWeeklyPage(String weeklyId);

    void openCourseIntro(String courseId);

    void openLogin();

    /**
     * In MainViewImpl a second call first unbinds the earlier connection.
     */
    void bindDownloadService(List<DownloadTask> tasks);

    void unbindDownloadService();
}
