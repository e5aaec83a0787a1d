/*
 * Declares the recording storage operations that SpeakWordModel implements on top of the shared
 * model contract: naming, locating and listing recordings, and reporting a submitted one.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.model;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.io.File;

public interface SpeakWordStorage extends SBModelContract {

    void submitRecording(String pronounceUrl, String audioPath, WeekDateInfo weekDateInfo);

    String getRecordingPath(String audioName);

    String getCacheDirPath();

    String buildRecordingName(String name);

    File[] listRecordingFiles();
}
