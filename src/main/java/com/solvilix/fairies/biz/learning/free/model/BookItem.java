/*
 * Plain data for one book entry: name, text, translation and example strings.
 */
package com.solvilix.fairies.biz.learning.free.model;

import java.util.List;

public class BookItem {
    public String name;
    public String text;
    public String translation;
    public List<String> examples;
}
