/*
 * Tracks per-sentence recordings for one id as a map of SentenceRecord values. The private
 * constructor leaves newInstance as the factory other code can call, and it sets the id and an
 * empty HashMap, so records from that path starts non-null.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SpeakSentenceLearningRecord {
    public String id;
    public Map<String, SentenceRecord> records;

    private SpeakSentenceLearningRecord() {
    }

    public static SpeakSentenceLearningRecord newInstance(String id) {
        SpeakSentenceLearningRecord record = new SpeakSentenceLearningRecord();
        record.id = id;
        record.records = new HashMap<>();
        return record;
    }

    @Keep
    public static class SentenceRecord {
        public String id;
        public String path;
        public int score = 1;
        public int rating;
        public int recordCount = 1;
        @Expose
        public boolean dirty = false;
    }
}
