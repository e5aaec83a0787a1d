/*
 * Contract for the sentence-speaking screen's storage side: directories for recordings and audio,
 * recording names built from a chapter, a listing of saved recordings, and a call taking a URL,
 * config and WeekDateInfo.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.model;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.io.File;

public interface SpeakSentenceModel extends SBModelContract {

    String getRecordDir();

    String getAudioPath(String filename);

    String buildRecordingName(BookContent.Chapter chapter);

    File[] listRecordings();

    void uploadRecording(String url, String config, WeekDateInfo info);
}
