/*
 * Callback the daily view uses to report a tapped item's action key.
 */
package com.solvilix.fairies.biz.daily.thiz.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface DailyEventListener extends MvpPresenter {

    void onAction(String actionKey);

}
