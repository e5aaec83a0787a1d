/*
 * Pairs a FreeBook with a FreeUserBook entry.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class FreeUserBookRecord {
    public FreeBook book;
    public FreeUserBook userBook;
}
