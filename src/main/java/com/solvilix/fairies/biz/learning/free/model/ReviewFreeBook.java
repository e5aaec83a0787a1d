/*
 * Data for a free book passed between screens as JSON. It holds identifiers, title, media URLs,
 * tags, a stage value and a list of sections.
 */
package com.solvilix.fairies.biz.learning.free.model;

import java.util.ArrayList;
import java.util.List;

public class ReviewFreeBook {

    public String bookId;
    public String bookKey;
    public String title;
    public String coverUrl;
    public String audioUrl;
    public List<String> subtitleUrls;
    public List<String> tags;
    /**
     * Starts as an empty list, so a book built in code has no null sections.
     */
    public List<BookSection> sections = new ArrayList<>();
    /**
     * FreeBookActivity treats stage 2 as the case that skips the speaking-stage update.
     */
    @Stage public int stage;

    public @interface Stage {
    }

    public static class BookSection {
        public String name;
        public String videoUrl;
        public String imageUrl;
        public List<String> keywords;
        public String key;
        public String summary;
        public List<String> items;
    }
}
