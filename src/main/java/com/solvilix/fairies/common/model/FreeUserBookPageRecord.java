/*
 * One page's int score and recording name, keyed by bookPageId.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class FreeUserBookPageRecord {
    public String bookPageId;
    public int score;
    public String recordName;
}
