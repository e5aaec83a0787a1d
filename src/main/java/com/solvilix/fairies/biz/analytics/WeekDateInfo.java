/*
 * Plain holder for the week and date ids that EventProperties copies into its properties.
 */
package com.solvilix.fairies.biz.analytics;

public class WeekDateInfo {
    public String dateId;
    public String weekId;
}
