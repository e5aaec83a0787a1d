/*
 * One page's int score and recording name, tagged with a childId and bookPageId.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserBookPageRecord {
    public String childId;
    public String bookPageId;
    public int score;
    public String recordName;
}
