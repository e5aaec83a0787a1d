/*
 * Callbacks the weekly view sends back for retry, day taps, week taps, and not-started taps.
 */
package com.solvilix.fairies.biz.weekly.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface WeeklyEventListener extends MvpPresenter {

    void onRetry();

    void onDayClick(int position);

    void onNotStarted();

    void onWeekClick(int position);

}
