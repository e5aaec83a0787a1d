/*
 * Serves the book screen's model: it maps a recording URL to a file path inside a storage
 * directory and forwards learning records to the submitter together with the model's context.
 */
package com.solvilix.fairies.biz.learning.book.model;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.trace.RecordSubmitter;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.HashUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;

import java.io.File;

/**
 * 读绘本页面数据模型
 */
public class BookModelImpl extends SBMvpModel implements BookModel {

    public BookModelImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCachePath(String recordUrl) {
        // The file name is the hash of the URL; if the hash comes back empty, the raw URL itself
        // is used as the name inside the same directory.
        String hashName = HashUtils.hash(recordUrl);
        return new File(StorageUtils.getStorageDir(1),
                !TextUtils.isEmpty(hashName) ? hashName : recordUrl).getAbsolutePath();
    }

    @Override
    public void saveTrace(String ticket, String recUrl, LearningTrace isFinal) {
        // Passes the ticket, recording URL and trace straight through, adding only the context
        // held by the base model.
        RecordSubmitter.submit(context, ticket, recUrl, isFinal);
    }
}
