/*
 * Callbacks the review view sends to its presenter: a choice tap, the end of the choice sound, and
 * the end of the splash.
 */
package com.solvilix.fairies.biz.learning.paid.review.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface ReviewEventListener extends MvpPresenter {
    /**
     * 点击选项时回调
     */
    void onPromptClick(boolean correct);

    /**
     * 选项音效播放完后回调
     */
    void onAnswer(boolean correct);

    /**
     * 开始屏结束后进入下一题
     */
    void onNext();
}
