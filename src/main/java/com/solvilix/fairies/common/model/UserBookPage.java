/*
 * Data holder with a single id string.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserBookPage {
    public String id;
}
