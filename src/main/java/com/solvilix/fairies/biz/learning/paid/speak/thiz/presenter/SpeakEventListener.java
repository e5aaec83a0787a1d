/*
 * View callbacks: start selects the first chapter, and finish saves the learning records locally.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface SpeakEventListener extends MvpPresenter {

    void onStart();

    void onFinish();

}
