/*
 * Links a courseId to a user entry with a finishDate string and expiry flag.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserCourse {
    public String id;
    public String courseId;
    public String finishDate;
    public boolean isExpired;
}
