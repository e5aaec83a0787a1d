/*
 * Response wrapper whose hasStarted treats a currentWeek of zero or below as not started.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserWeeklyTaskResp extends Objects<UserWeeklyTask> {

    public int currentWeek; // 0 未开始

    public boolean hasStarted() {
        return currentWeek > 0;
    }
}
