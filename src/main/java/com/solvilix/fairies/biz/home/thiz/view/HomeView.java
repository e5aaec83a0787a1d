/*
 * View contract for the home screen: it supplies the two page layouts and opens the exit dialog or
 * the child profile editor.
 */
package com.solvilix.fairies.biz.home.thiz.view;

import android.view.View;

import com.solvilix.fairies.common.mvp.MvpView;

public interface HomeView extends MvpView {
    View getMainPage();

    View getMinePage();

    void showExitDialog();

    void openProfileEdit();
}
