/*
 * Holds the data for MineAdapter's BOOK section: the list of books and whether the section is
 * expanded.
 */
package com.solvilix.fairies.biz.home.mine.adapter.model;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineBookAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookItem extends MineAdapter.Item {
    public List<MineBookAdapter.BookData> books = new ArrayList<>();
    public boolean expanded;

    public BookItem() {
        super(MineAdapter.Type.BOOK);
    }

    /**
     * Shares item's list instead of copying it, so later edits to either list show in both.
     */
    public void copyFrom(BookItem item) {
        this.books = item.books;
        this.expanded = item.expanded;
    }
}
