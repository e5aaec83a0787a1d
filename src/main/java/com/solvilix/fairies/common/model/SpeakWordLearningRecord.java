/*
 * Holds word recordings for one id in two levels: each outer entry maps to an inner map from word
 * name to WordRecord.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SpeakWordLearningRecord {
    public String id;
    public Map<String, Map<String, WordRecord>> records = new HashMap<>();

    /**
     * Scans the outer maps in iteration order and returns the first WordRecord under name, or null
     * if no inner map has it; a key present but mapped to null also stops the scan and returns
     * null.
     */
    public WordRecord getWordRecord(String name) {
        WordRecord record = null;
        for(Map<String, WordRecord> map : records.values()) {
            if(map.containsKey(name)) {
                record = map.get(name);
                break;
            }
        }
        return record;
    }

    @Keep
    public static class WordRecord {
        public String id;
        public String path;
        @Expose
        public boolean dirty = false;
    }
}
