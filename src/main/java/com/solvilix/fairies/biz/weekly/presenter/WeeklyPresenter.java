/*
 * Weekly screen presenter contract, binding WeeklyModel to WeeklyView and adding loadCourse for a
 * course id.
 */
package com.solvilix.fairies.biz.weekly.presenter;

import com.solvilix.fairies.biz.weekly.model.WeeklyModel;
import com.solvilix.fairies.biz.weekly.view.WeeklyView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface WeeklyPresenter extends SBViewContract<WeeklyModel,WeeklyView> {

    void loadCourse(String courseId);

}
