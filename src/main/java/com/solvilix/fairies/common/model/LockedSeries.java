/*
 * Names a series by id with an unlockType string; NULL and SHARE_MOMENT give unlock type values
 * and FILE_NAME a name string, none used inside this class.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class LockedSeries {
    public static final String NULL = "NULL";
    public static final String SHARE_MOMENT = "SHARE_MOMENT";
    public static final String FILE_NAME = "UNLOCKED_VIDEOS";
    public String id;
    public String unlockType;

    public LockedSeries(String id, String unlockType) {
        this.id = id;
        this.unlockType = unlockType;
    }
}
