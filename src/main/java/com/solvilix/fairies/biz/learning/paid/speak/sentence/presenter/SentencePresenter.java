/*
 * Defines the contract for the sentence-speaking step. Its model and view types are fixed, start
 * receives every input in one SentenceParams, selectSentence moves to a page, and getAudioFiles
 * lists recordings held by the model.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.model.SpeakSentenceModel;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.view.SpeakSentenceView;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBViewContract;

import java.io.File;
import java.util.List;

public interface SentencePresenter extends SBViewContract<SpeakSentenceModel, SpeakSentenceView> {

    void start(SentenceParams params);

    void selectSentence(int index) ;

    File[] getAudioFiles();

    /**
     * The implementation reads book.chapters and looks up learningRecord.records by chapter id,
     * adding and changing entries as the user records. A null trace turns off the analytics
     * uploads.
     */
    class SentenceParams {
        public Family family;
        //课程
        public BookContent book;
        public WeekDateInfo trace;
        //学习记录
        public SpeakSentenceLearningRecord learningRecord;
        //打分规则
        public List<ScoreRule> scoreRules;
    }
}
