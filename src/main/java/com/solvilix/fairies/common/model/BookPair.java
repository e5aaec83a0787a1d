/*
 * Pairs a Book with its pages, each page paired with its vocabulary.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class BookPair {
    public Book book;
    public List<BookPagePair> bookPagePairs;
}
