/*
 * Holds the data for one book-section row. The constructor fixes the type to TYPE_BOOK, so
 * MainAdapter shows this item with a MainBookViewHolder.
 */
package com.solvilix.fairies.biz.home.main.adapter.item;

import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.adapter.MainBookAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookItem extends MainAdapter.Item {

    public String title;

    public boolean showMore;

    public Object tag;

    /**
     * Starts as an empty list, so a new section has zero books rather than null.
     */
    public List<MainBookAdapter.BookInfo> books = new ArrayList<>();

    public BookItem() {
        super(MainAdapter.TYPE_BOOK);
    }
}
