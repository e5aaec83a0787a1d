/*
 * Events the speak view raises toward its presenter: a recording finished or progressed, pages
 * turned, a sentence selected or played, recording started or stopped, and the book finished;
 * SpeakPresenterImpl implements it inline in onCreate.
 */
package com.solvilix.fairies.biz.chants.speak.presenter;

import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract.RecordInfo;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract.SentenceItem;
import com.solvilix.tools.mvp.MvpPresenter;

public interface SpeakViewListener extends MvpPresenter {

    // 录制成功
    void onRecordFinished(RecordInfo info);

    // 播放录制页面
    void onPlayRecordedPage(SentenceItem sentenceItem);

    // 录制进度
    void onRecordProgress(long time);

    // 向前翻页
    void onPreviousPage();

    // 向后翻页
    void onNextPage();

    void onSentenceSelected(SentenceItem sentenceItem);

    // 开始录音
    void onPlayAudio(int index);

    // 停止录音
    void onRecordPage(int index);

    // 结束
    void onFinish();
}
