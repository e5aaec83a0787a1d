/*
 * Plain data for a book's title, cover image URL and tags.
 */
package com.solvilix.fairies.biz.learning.paid.model;

import java.util.List;

public class BookSummary {
    public String title;
    public String coverUrl;
    public List<String> tags;
}
