/*
 * One vocabulary word, with its audio and picture, each given as a name and a URL list.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Vocabulary {

    public String id;
    /** 单词文本 **/
    public String word;
    /** 单词音频 **/
    public List<String> audioUsUrls;
    public String audioUsName;
    /** 单词图片 **/
    public List<String> pictureUrls;
    public String pictureName;
}
