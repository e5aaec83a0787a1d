/*
 * Binds a row that needs no data: the constructor only hands the view to MineViewHolder, and bind
 * ignores whatever item it is given, null included.
 */
package com.solvilix.fairies.biz.home.mine.adapter.holder;

import android.view.View;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;

/**
 * Spacer row shown when there is neither book nor video history; it binds nothing.
 */
public class EmptyViewHolder extends MineAdapter.MineViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MineAdapter.Item item) {
    }
}
