/*
 * Shows a course row as a single image. The whole row is clickable and reports its position to the
 * outer ItemListener's onCourseClick.
 */
package com.solvilix.fairies.biz.home.main.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.item.CourseItem;

public class MainCourseViewHolder extends MainAdapter.ItemViewHolder {

    @BindView(R.id.i5)
    ImageView ivCover;

    public MainCourseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The listener sits on the whole row view, so a tap anywhere in the row counts, and the
        // row position is read when the tap happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MainAdapter.ItemListener) listener).onCourseClick(position);
                }
            }
        });
    }

    @Override
    public void bindData(MainAdapter.Item item) {
        // Items that are not CourseItem leave the previous image in place.
        if (item instanceof CourseItem) {
            CourseItem courseItem = (CourseItem) item;
            // The item's Drawable object itself is set on the view.
            ivCover.setImageDrawable(courseItem.image);
        }
    }

}
