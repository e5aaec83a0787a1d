/*
 * Gives every item the same inset of half the space on each side, so two neighbours are a whole
 * space apart and the outer edges get half.
 */
package com.solvilix.fairies.common.cview.rv.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Half the space on every side of each item, so neighbouring items are a whole space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: a space of 10 gives 5 per side.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
