/*
 * Screen contract for the mine tab that the presenter drives. Methods that show content (the login
 * view, full item lists, or one replaced or merged item) are set apart from methods that start
 * other screens. Calls arrive through the event listener typed by MvpView.
 */
package com.solvilix.fairies.biz.home.mine.view;

import android.view.View;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.BookItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.CourseItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.FamilyItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.VideoItem;
import com.solvilix.fairies.biz.home.mine.presenter.MineEventListener;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.mvp.MvpView;

import java.util.List;

public interface MineView extends MvpView<MineEventListener> {

    void showLoginView();

    /**
     * Must run before any list update, because it binds the views those updates use.
     */
    void initView(View rootView);

    void setAdapterListener(MineAdapter.Listener listener);

    /**
     * Merge calls update an existing section of the same kind, or add one if none exists; replace
     * calls only swap an item already in the list.
     */
    void mergeBookSectionItem(BookItem item);

    void replaceHeaderItem(CourseItem item);

    void replaceBannerItem(FamilyItem item);

    void mergeSectionItem(VideoItem section);

    /**
     * Takes the learning module's BookItem, which is a different type from the adapter BookItem
     * used by mergeBookSectionItem.
     */
    void startCardPlay(com.solvilix.fairies.biz.learning.free.model.BookItem card);

    void openFreeBook(ReviewFreeBook freeBook);

    void showDetailItems(List<MineAdapter.Item> items);

    void openSettings();

    void openBookSeriesDetail(List<ScoreRule> scoreRuleList);

    void openLogin();

    void openChildProfileEdit();

    void openCreateParent();

    void openVideoSeriesDetail();
}
