/*
 * Maps a URL to a file path inside a storage directory and forwards learning records for a book
 * and unit to RecordSubmitter.
 */
package com.solvilix.fairies.biz.learning.word.model;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.trace.RecordSubmitter;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.HashUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;

import java.io.File;

public class WordModelImpl extends SBMvpModel implements WordModel {
    public WordModelImpl(Context context) {
        super(context);
    }

    @Override
    public String getLocalPath(String url) {
        String program = HashUtils.hash(url);
        File file = StorageUtils.getDir(1);
        // The file name is the hash of the URL; if hashing yields null or an empty string, the raw
        // URL is used as the name instead.
        return new File(file, TextUtils.isEmpty(program) ? url : program).getAbsolutePath();
    }

    @Override
    public void submitRecord(String bookId, String unitId, LearningTrace trace) {
        RecordSubmitter.submit(mContext, bookId, unitId, trace);
    }
}
