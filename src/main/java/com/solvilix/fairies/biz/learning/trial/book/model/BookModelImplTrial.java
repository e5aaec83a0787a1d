/*
 * Gives the trial book presenter its storage locations. Both folders come from
 * StorageUtils.getDirPath. getAudioPath joins the audio folder with the file name that
 * MediaFileNames derives from a URL, and returns the absolute path.
 */
package com.solvilix.fairies.biz.learning.trial.book.model;

import android.content.Context;

import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.util.MediaFileNames;

import java.io.File;

public class BookModelImplTrial extends SBMvpModel implements BookModel {

    public BookModelImplTrial(Context context) {
        super(context);
    }

    @Override
    public String getAudioFolder() {
        return StorageUtils.getDirPath(256);
    }

    @Override
    public String getImageFolder() {
        return StorageUtils.getDirPath(1);
    }

    @Override
    public String getAudioPath(String audioUrl) {
        return new File(
                getAudioFolder(),
                MediaFileNames.fileNameOf(audioUrl))
                .getAbsolutePath();
    }
}
