/*
 * Plain data for a full book: chapters, each holding paragraphs with text, images, translation,
 * note and keywords. Only chapters and paragraphs start as empty lists; the other list fields stay
 * null unless they are filled.
 */
package com.solvilix.fairies.biz.learning.paid.model;

import java.util.ArrayList;
import java.util.List;

public class BookContent {
    public String id;
    public String title;
    public String author;
    public List<Chapter> chapters = new ArrayList<>();

    public static class Paragraph {
        public String id;
        public String text;
        public List<String> imageUrls;
        public String translation;
        public String note;
        public List<String> keywords;
    }

    public static class Chapter {
        public String id;
        public String title;
        public String subtitle;
        public String coverUrl;
        public List<String> tags;
        public String summary;
        public List<String> imageUrls;
        public List<String> words;
        public List<Paragraph> paragraphs = new ArrayList<>();
    }
}
