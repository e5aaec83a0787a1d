/*
 * Declares what a speak-word presenter offers on top of SBViewContract, tied to SpeakWordStorage
 * and SpeakWordView. Callers supply the word context, then a lesson, and can ask for the recording
 * files. LessonInfo carries a lesson's position, session id and words. WordContext carries the
 * family, the audio info and the learning record that recordings are saved into.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.presenter;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.word.model.SpeakWordStorage;
import com.solvilix.fairies.biz.learning.paid.speak.word.view.SpeakWordView;
import com.solvilix.fairies.common.mvp.SBViewContract;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;

import java.io.File;
import java.util.List;

public interface SpeakWordContract extends SBViewContract<SpeakWordStorage, SpeakWordView> {


    /**
     * In SpeakWordPresenterImpl this must be called before loadSession, because loadSession reads
     * the family from the context.
     */
    void setWordContext(WordContext context);

    void loadSession(LessonInfo session);

    File[] getRecordFiles();

    class LessonInfo {

        public int position;
        public String sessionId;
        public List<BookContent.Paragraph> words;
    }

    class WordContext {

        public Family family;
        public WeekDateInfo audio;
        public SpeakWordLearningRecord record;
    }
}
