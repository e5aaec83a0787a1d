/*
 * Contract that every view offers its presenter. It is typed by the presenter class, so
 * setEventListener takes that presenter as the handler of the view's events.
 */
package com.solvilix.fairies.common.mvp;

import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.tools.mvp.MvpPresenter;
import com.solvilix.tools.mvp.view.IMvpView;

/**
 * What presenters can ask of every view: the event listener, the loading indicator, a progress
 * dialog, toasts, the login page and the click hook.
 */
public interface MvpView<E extends MvpPresenter> extends IMvpView {

    /**
     * E is the presenter type; the view passes user actions on to it.
     */
    void setEventListener(E listener);

    void setIndicatorListener(IndicatorListener listener);

    void showIndicator();

    void hideIndicator();

    void resetIndicator();

    void dismissDialog();

    void showDefaultDialog();

    void showDialog(String message);

    void showToast2(String message);

    void showLoginPage();

    void playClickSound();
}
