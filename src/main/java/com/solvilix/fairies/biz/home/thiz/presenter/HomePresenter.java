/*
 * Presenter contract for the home screen: a full refresh, a reload of only the mine page's course
 * list, and back-press handling, on top of the shared view and model setup.
 */
package com.solvilix.fairies.biz.home.thiz.presenter;

import com.solvilix.fairies.biz.home.thiz.model.HomeModel;
import com.solvilix.fairies.biz.home.thiz.view.HomeView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface HomePresenter extends SBViewContract<HomeModel, HomeView> {

    void refresh();

    void refreshMine();

    void onBackPressed();
}
