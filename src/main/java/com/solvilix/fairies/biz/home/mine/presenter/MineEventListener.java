/*
 * Header callbacks the view raises for login and settings taps.
 */
package com.solvilix.fairies.biz.home.mine.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface MineEventListener extends MvpPresenter {
    void onLogin();

    void onSettingsClick();
}
