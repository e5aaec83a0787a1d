/*
 * Storage and reporting helpers for the word presenter, built on the shared SBMvpModel base that
 * supplies the context. Trace reporting goes to TraceReporter, and the directory getters hand back
 * StorageUtils paths for the numeric keys used here. getImagePath builds where an image URL's file
 * sits in local storage by joining the key 4 directory with a file name made from the URL.
 */
package com.solvilix.fairies.biz.learning.common.word.model;

import android.content.Context;

import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.trace.TraceReporter;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.util.MediaFileNames;

import java.io.File;

/**
 * extends from model template
 * add model method
 */
public class WordModelImpl extends SBMvpModel implements WordModel {

    public WordModelImpl(Context context) {
        super(context);
    }

    @Override public void reportTrace(String bookId, String trackId, LearningTrace trace) {
        // Passes the model's context with the ids and trace unchanged.
        TraceReporter.report(context, bookId, trackId, trace);
    }

    @Override public String getAudioDir() {
        return StorageUtils.getDirPath(1);
    }

    @Override public String getCacheDir() {
        return StorageUtils.getDirPath(256);
    }

    @Override public String getImagePath(String url) {
        // The same URL always gives the same file name, so one path is used for both writing and
        // reading the image.
        final String imageFilename = MediaFileNames.fromUrl(url);
        final File imageFile = new File(StorageUtils.getDirPath(4),
                imageFilename);
        // The path is built whether or not the file exists yet; callers must cope with a missing
        // file.
        return imageFile.getAbsolutePath();
    }

}
