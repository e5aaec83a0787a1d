/*
 * Holds one book section's title and books. The list starts empty, not null, and
 * BookViewHolder.bind shows the title and hands the list to the grid adapter.
 */
package com.solvilix.fairies.biz.chants.home.adapter.item;

import com.solvilix.fairies.biz.chants.home.adapter.ChantsBookAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookItem extends MainAdapter.ItemModel {

    public Object tag;
    public String title;
    public List<ChantsBookAdapter.BookItem> books = new ArrayList<>();

    public BookItem() {
        // view type of the book section
        super(2);
    }
}
