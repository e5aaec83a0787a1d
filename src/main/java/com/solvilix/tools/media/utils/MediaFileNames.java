/*
 * Reduces a URL or a bare name to its last path segment, for use as a cache file name.
 */
package com.solvilix.tools.media.utils;

/**
 * Cache file names for media: a URL and the bare name it ends with give the same file name.
 */
public class MediaFileNames {

    /**
     * The last path segment without query or fragment: "https://h/a/b.mp3?x=1" and "b.mp3" both
     * give "b.mp3". Null gives "".
     */
    public static String toFileName(String urlOrName) {
        if (urlOrName == null) {
            return "";
        }
        String s = urlOrName;
        // The fragment is cut first because cutting '?' first would turn "a/b.mp3#x?y" into
        // "b.mp3#x"; a trailing '/' gives an empty name, and a string with no '/' is kept whole.
        int cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }
}
