/*
 * One week of a user's plan, holding its daily tasks, a week number and a current-day string.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class UserWeeklyTask {

    public String id;
    public String weeklyTaskId;
    public List<UserDailyTask> userDailyTasks;
    public int weekNumber;
    public String currentDay;
}
