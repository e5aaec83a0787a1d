/*
 * Links a recording name to a vocabularyId.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserBookWordRecord {
    public String vocabularyId;
    public String recordName;
}
