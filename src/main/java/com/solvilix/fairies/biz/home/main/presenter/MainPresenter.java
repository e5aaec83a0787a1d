package com.solvilix.fairies.biz.home.main.presenter;

import com.solvilix.fairies.biz.home.main.model.MainModel;
import com.solvilix.fairies.biz.home.main.view.MainView;
import com.solvilix.fairies.common.mvp.SBViewContract;

/**
 * Presenter contract for the home screen; reload only ends the view's loading state.
 */
public interface MainPresenter extends SBViewContract<MainModel, MainView> {

  void reload();
}
