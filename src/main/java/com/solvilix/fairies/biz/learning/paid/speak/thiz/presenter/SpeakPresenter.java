/*
 * Presenter contract for the speaking lesson screen, tying the speak model to the SpeakView2 view.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.model.SpeakModelApi;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.view.SpeakView2;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface SpeakPresenter extends SBViewContract<SpeakModelApi, SpeakView2> {

    /**
     * Loads the records for this plan and starts the lesson; must run before record events.
     */
    void loadPlan(BookContent plan, WeekDateInfo user);

    /**
     * Ends the screen directly when nothing was recorded; otherwise asks before saving.
     */
    void checkEmpty();

}
