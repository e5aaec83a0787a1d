/*
 * Holds a course row's drawable. The type is fixed to TYPE_COURSE, so MainAdapter picks
 * MainCourseViewHolder for it.
 */
package com.solvilix.fairies.biz.home.main.adapter.item;

import android.graphics.drawable.Drawable;

import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;

public class CourseItem extends MainAdapter.Item {

    public Drawable image;

    public CourseItem() {
        super(MainAdapter.TYPE_COURSE);
    }
}
