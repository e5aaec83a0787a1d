/*
 * Presenter contract for the speak screen: on top of the base contract it adds loading a book by
 * id and the two record-permission outcomes.
 */
package com.solvilix.fairies.biz.chants.speak.presenter;

import com.solvilix.fairies.biz.chants.speak.model.SpeakModelContract;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface SpeakPresenter extends SBViewContract<SpeakModelContract, SpeakViewContract> {

    //开始载入story
    void loadBook(String bookId);

    //获取到麦克权限
    void onRecordPermissionGranted();

    //没有获取到麦克权限
    void onRecordPermissionDenied();
}
