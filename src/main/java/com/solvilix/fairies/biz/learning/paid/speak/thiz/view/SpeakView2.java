/*
 * Lets the speaking presenter play the intro splash, close the screen with a result, and ask
 * whether to save progress.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.view;

import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.SpeakEventListener;
import com.solvilix.fairies.common.mvp.MvpView;

public interface SpeakView2 extends MvpView<SpeakEventListener> {

    void playSplash();

    void finishWithResult(boolean execute);

    void showSaveConfirmDialog();
}
