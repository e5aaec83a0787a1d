/*
 * Plain task data, passed to DailyActivity as a JSON extra.
 */
package com.solvilix.fairies.biz.daily.thiz.activity;

public class TaskInfo {
    public String link;
    public String name;
    public String title;
    public String description;
}
