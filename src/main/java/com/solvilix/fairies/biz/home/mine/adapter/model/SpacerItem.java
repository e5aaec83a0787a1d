/*
 * An item with no data, of the EMPTY type, which MineAdapter shows with EmptyViewHolder.
 */
package com.solvilix.fairies.biz.home.mine.adapter.model;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;

public class SpacerItem extends MineAdapter.Item {

    public SpacerItem() {
        super(MineAdapter.Type.EMPTY);
    }
}
