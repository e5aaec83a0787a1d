package com.solvilix.fairies.biz.home.main.presenter;

import com.solvilix.fairies.biz.home.main.model.MainModel;
import com.solvilix.fairies.biz.home.main.view.MainView;
import com.solvilix.fairies.common.mvp.SBViewContract;

/**
 * Presenter contract for the home screen; reload loads the first page of the list again.
 */
public interface MainPresenter extends SBViewContract<MainModel, MainView> {

  void reload();
}
