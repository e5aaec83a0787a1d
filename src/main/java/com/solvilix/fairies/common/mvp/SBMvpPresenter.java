/*
 * Base presenter that joins BaseMvpPresenter with SBViewContract and adds no members.
 */
package com.solvilix.fairies.common.mvp;

import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.presenter.BaseMvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

public abstract class SBMvpPresenter
        <M extends IMvpModel, V extends IMvpView> extends BaseMvpPresenter<M, V> implements SBViewContract<M, V> {

}
