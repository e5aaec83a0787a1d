/*
 * Renders the course card as a vertical nested list fed by a MineCourseAdapter. The constructor
 * forwards a tap on a course row as onDelete with the row's index, and a tap anywhere else on the
 * card as onSettings, both through the inherited listener cast to MineAdapter.Listener. bind only
 * replaces the course list.
 */
package com.solvilix.fairies.biz.home.mine.adapter.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineCourseAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.CourseItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

/**
 * Course card: the user's course (or none). A tap on a course or on the card starts learning.
 */
public class MineCourseViewHolder extends MineAdapter.MineViewHolder {

    private final MineCourseAdapter courseAdapter;

    public MineCourseViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        RecyclerView rv = (RecyclerView) itemView.findViewById(R.id.g_);
        // Plain vertical list with no item decoration, unlike the two grid sections.
        rv.setLayoutManager(new LinearLayoutManager(context));
        courseAdapter = new MineCourseAdapter(context);
        courseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Checked at tap time, so taps before a listener is set do nothing.
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onDelete(index);
                }
            }
        });
        rv.setAdapter(courseAdapter);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onSettings();
                }
            }
        });
    }

    @Override
    public void bind(MineAdapter.Item item) {
        // Anything other than a CourseItem leaves the previous courses shown.
        if (item instanceof CourseItem) {
            courseAdapter.setData(((CourseItem) item).courses);
        }
    }
}
