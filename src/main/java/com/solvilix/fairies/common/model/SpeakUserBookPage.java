/*
 * Pairs a SpeakBookPage with the user's page entry, which stores score as a string and a recording
 * name with URLs.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SpeakUserBookPage {
    public SpeakBookPage bookPage;
    public UserBookPage userBookPage;

    /**
     * A non-static inner class, so instances need an enclosing SpeakUserBookPage.
     */
    @Keep
    public class UserBookPage {
        public String id;
        public String score;
        public String recordName;
        public List<String> recordUrls;
    }
}
