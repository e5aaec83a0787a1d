/*
 * Pairs one BookPage with the list of VocabularyPair entries attached to it.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class BookPagePair {
    public BookPage bookPage;
    public List<VocabularyPair> vocabularyPairs;
}
