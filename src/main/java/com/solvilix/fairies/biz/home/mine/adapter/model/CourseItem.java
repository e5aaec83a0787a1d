/*
 * Holds the course list for MineAdapter's COURSE section, starting as an empty list rather than
 * null.
 */
package com.solvilix.fairies.biz.home.mine.adapter.model;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineCourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseItem extends MineAdapter.Item {
    public List<MineCourseAdapter.CourseData> courses = new ArrayList<>();

    public CourseItem() {
        super(MineAdapter.Type.COURSE);
    }
}
