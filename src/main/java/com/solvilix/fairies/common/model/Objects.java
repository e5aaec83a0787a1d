/*
 * Generic page wrapper: ipp, page and total ints alongside the list of items of type T.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Objects<T> {
    public int ipp;
    public int page;
    public int total;
    public List<T> objects;
}
