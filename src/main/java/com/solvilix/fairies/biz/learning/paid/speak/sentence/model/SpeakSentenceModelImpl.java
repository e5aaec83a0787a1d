/*
 * Implements that contract over StorageUtils directories. Recording names are stamped with the
 * time this model was created, and listing filters a directory derived from the current user's id.
 * uploadRecording only passes its values to EventProperties.logWeekValue along with the model's
 * context.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.model;

import android.content.Context;

import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class SpeakSentenceModelImpl extends SBMvpModel implements SpeakSentenceModel {

    /**
     * Set once in the constructor, so every name one instance builds shares this stamp, and the
     * same chapter asked for twice gets the same name.
     */
    private long startTime;

    public SpeakSentenceModelImpl(Context context) {
        super(context);
        startTime = System.currentTimeMillis();
    }

    @Override
    public String getRecordDir() {
        return StorageUtils.getDirPath(256);
    }

    @Override
    public String getAudioPath(String filename) {
        return new File(StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(filename)).getAbsolutePath();
    }

    @Override
    public String buildRecordingName(BookContent.Chapter chapter) {
        // Example: if the quota helper returns Q for the chapter and startTime is 12345, the name
        // is Q_12345_recording, which the listRecordings filter accepts.
        return String.format("%s_%s_recording", LearningUtil.getSpeakFileLargeQuota(
                context, chapter.id), startTime);
    }

    @Override
    public File[] listRecordings() {
        File[] files = null;
        try {
            User user = getUser();
            File dir = new File(StorageUtils.getUserDirPath(16,
                    "speak_v2", user.userIdStr));
            // find() matches anywhere in the name, so a_recording.wav passes as well as
            // a_recording. The result is null when listFiles fails, for example when the directory
            // is absent, or when any step throws, for example with no user.
            final Pattern pattern = Pattern.compile(".*_recording");
            files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return pattern.matcher(name).find();
                }
            });
        } catch (Exception ignored) {
        }
        return files;
    }

    @Override
    public void uploadRecording(String url, String config, WeekDateInfo info) {
        EventProperties.logWeekValue(context, url, config, info);
    }
}
