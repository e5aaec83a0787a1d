/*
 * Pure data holder without constructors or defaults, so every field, items and each ReviewItem
 * field included, is null until assigned or filled from JSON.
 */
package com.solvilix.fairies.biz.learning.paid.model;

import java.util.List;

/**
 * The words to review, written by the daily screen and read by the review screen (as JSON in the
 * intent). id is the child the answers are posted for.
 */
public class ReviewBook {
    public String id;
    public List<ReviewItem> items;

    /**
     * One vocabulary: wordAudio/example are its audio file name and urls, choiceAudio/meanings its
     * picture file name and urls, weekday the day of the task ("FRIDAY" makes the review weekly).
     */
    public static class ReviewItem {
        public String id;
        public String word;
        public String wordAudio;
        public List<String> example;
        public String choiceAudio;
        public List<String> meanings;
        public String weekday;
    }
}
