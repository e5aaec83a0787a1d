/*
 * Title, cache-name source and audio URLs that BookActivity needs for playback.
 */
package com.solvilix.fairies.biz.learning.paid.model;

import java.util.List;

/**
 * 书籍资料
 */

public class BookInfo {

    public String title;

    public String encryptedUrl;

    public List<String> audioUrls;
}
