/*
 * Holds no logic of its own: the nested SeriesItem is a mutable row of public fields with no
 * constructor, so every field keeps its Java default (null, 0 or false) until something sets it.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

import java.util.List;

/**
 * Holds the row type of the summary's series list (SummarySeriesDetailAdapter).
 */
public class SummarySeriesAdapter {

    /**
     * One song or story of a week. coverName is the local file the cover is kept in, coverUrls where
     * it is fetched from; type 1 is a song (儿歌), 2 a story (故事); locked while the week has not
     * started. videoName and videoUrls are what VideoActivity plays.
     */
    public static class SeriesItem {
        public String coverName;
        public List<String> coverUrls;
        public String title;
        public int type;
        public boolean locked;
        public String videoName;
        public List<String> videoUrls;
    }
}
