package com.solvilix.fairies.common.mvp;

import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.MvpContract;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * Marker interface that adds nothing to MvpContract.
 */
public interface SBViewContract<M extends IMvpModel, V extends IMvpView> extends MvpContract<M, V> {

}
