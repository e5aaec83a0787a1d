/*
 * Scrolls a RecyclerView so that a chosen item ends up flush with the top edge of the list's
 * padded area, in two phases. The first phase jumps to the item so it gets laid out. A posted task
 * then measures how far the item sits below the start edge and runs a smooth scroll of exactly
 * that distance. The scroll math uses a vertical OrientationHelper, so it only acts when the
 * layout manager scrolls vertically.
 */
package com.solvilix.fairies.common.cview.misc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p> recyclerView 定位滚动的简单实现
 */

public class PositionScroller {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private OrientationHelper orientationHelper;

    public PositionScroller(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        // The helper is always vertical, which is why the posted task returns early for a layout
        // manager that cannot scroll vertically.
        orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
    }

    public void scrollToPositionSmoothly(final int position) {

        // The jump makes the target's view exist, and posting the rest to the view's queue lets
        // that layout finish before the position is measured.
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                if (!layoutManager.canScrollVertically()) {
                    return;
                }

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                // If the target is still not visible after the jump, nothing further happens and
                // the list stays wherever the jump left it.
                if (position >= firstVisibleItem && position <= lastVisibleItem) {

                    View view = layoutManager.findViewByPosition(position);
                    // Distance from the view's top, including decorations, to the first pixel
                    // inside the top padding; for example, a decorated top of 340 with 20 of
                    // padding gives 320.
                    final int offset = orientationHelper.getDecoratedStart(view) - orientationHelper.getStartAfterPadding();
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {

                            // The time comes from the scroller's own deceleration curve for that
                            // distance; a zero offset gives no time, so no update is issued and
                            // the item stays where it is.
                            final int scrollTime = calculateTimeForDeceleration(Math.abs(offset));
                            if (scrollTime > 0) {
                                // Scrolls only on the y axis by the measured offset, which
                                // replaces the scroller's default snap behaviour.
                                action.update(0, offset, scrollTime, mDecelerateInterpolator);
                            }
                        }
                    };


                    smoothScroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });
    }


}
