/*
 * Names, locates and lists the user's speak-word voice recordings, and logs a submitted one
 * through EventProperties. The model takes one timestamp when it is built, and every name from
 * buildRecordingName shares it. listRecordingFiles then finds those names by their "_recording"
 * suffix.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.model;

import android.content.Context;

import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class SpeakWordModel extends SBMvpModel implements SpeakWordStorage {

    /**
     * Creation time in milliseconds, fixed for the life of the instance.
     */
    private long startTime;

    public SpeakWordModel(Context context) {
        super(context);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void submitRecording(String word, String learningId, WeekDateInfo date) {
        EventProperties.logWeekValue(context, word, learningId, date);
    }

    @Override
    public String getRecordingPath(String fileName) {
        File file = new File(StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(fileName));
        return file.getAbsolutePath();
    }

    @Override
    public String getCacheDirPath() {
        return StorageUtils.getDirPath(256);
    }

    /**
     * Joins the LearningUtil value for the word with startTime. For the value "apple" and
     * startTime 123456 the name is "apple_123456_recording". The same word text asked twice of one
     * instance gives the same name.
     */
    @Override
    public String buildRecordingName(String wordText) {
        return String.format("%s_%s_recording",
                LearningUtil.getSpeakWordFileLargeQuota(context, wordText),
                startTime
        );
    }

    @Override
    public File[] listRecordingFiles() {
        // Any exception here, such as a null user, ends in null. File.listFiles also gives null
        // when the directory is missing, so callers must handle null as well as an empty array.
        try {
            User user = getUser();
            File dir = new File(
                    StorageUtils.getUserDirPath(16,
                    "speak_word_v2",
                    user.userIdStr)
            );

            // find() matches "_recording" anywhere in the name, so a name with text after the
            // suffix also passes.
            final Pattern regex = Pattern.compile(".*_recording");
            return dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return regex.matcher(filename).find();
                }
            });

        } catch (Exception e) {
        }
        return null;
    }

}
