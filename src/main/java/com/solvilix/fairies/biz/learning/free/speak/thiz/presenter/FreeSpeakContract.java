/*
 * Presenter contract for the free-speak screen. It binds the base model contract to FreeSpeakView
 * and adds calls to show a book and mark it finished.
 */
package com.solvilix.fairies.biz.learning.free.speak.thiz.presenter;

import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.thiz.view.FreeSpeakView;
import com.solvilix.fairies.common.mvp.SBModelContract;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface FreeSpeakContract extends SBViewContract<SBModelContract, FreeSpeakView> {

    void showBook(ReviewFreeBook book);

    void showFinished();
}
