/*
 * Data holder for a speaking page: sentence and definition text, picture and US audio names with
 * URL lists, and a bookId.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SpeakBookPage {
    public String id;
    public String sentence;
    public String definition;
    public String pictureName;
    public List<String> pictureUrls;
    public String audioUsName;
    public List<String> audioUsUrls;
    public String bookId;
}
