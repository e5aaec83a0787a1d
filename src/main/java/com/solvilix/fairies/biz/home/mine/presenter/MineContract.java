/*
 * Declares the presenter contract for the personal page: the shared view contract over MineModel
 * and MineView, plus full refresh and course-only loading.
 */
package com.solvilix.fairies.biz.home.mine.presenter;

import com.solvilix.fairies.biz.home.mine.model.MineModel;
import com.solvilix.fairies.biz.home.mine.view.MineView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface MineContract extends SBViewContract<MineModel, MineView> {

    void refresh();

    void loadCourse();
}
