/*
 * Same fields as BookPage: picture and US audio names with URL lists, sentence text, and
 * sentenceJson as a raw string.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class FreeBookPage {
    public String id;
    public String pictureName;
    public List<String> pictureUrls;
    public String audioUsName;
    public List<String> audioUsUrls;
    public String sentence;
    public String sentenceJson;
}
