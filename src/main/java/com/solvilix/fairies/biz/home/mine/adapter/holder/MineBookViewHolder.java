/*
 * Renders the book history section of the mine list as a nested two-column grid fed by a
 * MineBookAdapter. All wiring happens once in the constructor. Taps on a book and on the more
 * button go to the holder's inherited listener, which is cast to MineAdapter.Listener and read at
 * tap time, so it may be assigned after construction. bind only switches the more button and swaps
 * the grid's books.
 */
package com.solvilix.fairies.biz.home.mine.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineBookAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.BookItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

/**
 * Book history section: up to two books in a grid, and "more" when there are further records.
 */
public class MineBookViewHolder extends MineAdapter.MineViewHolder {

    private final View mBtnMore;
    private final MineBookAdapter bookAdapter;

    public MineBookViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        RecyclerView rv = (RecyclerView) itemView.findViewById(R.id.g_);
        mBtnMore = itemView.findViewById(R.id.i6);
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        // Gap between grid cells comes from dimen iq, truncated from float pixels to int.
        rv.addItemDecoration(new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.iq)));
        bookAdapter = new MineBookAdapter(context);
        bookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // A null listener silently drops the tap; the index is the book's position inside
                // the nested grid, not in the outer list.
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onItemClick(index);
                }
            }
        });
        rv.setAdapter(bookAdapter);
        // A tap on more is reported as onAvatarClick.
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onAvatarClick();
                }
            }
        });
    }

    @Override
    public void bind(MineAdapter.Item item) {
        // An item of another type leaves the holder showing what it was last bound to.
        if (item instanceof BookItem) {
            BookItem bookItem = (BookItem) item;
            // INVISIBLE rather than GONE keeps the button's space, so the section height does not
            // change with expanded.
            mBtnMore.setVisibility(bookItem.expanded ? View.VISIBLE : View.INVISIBLE);
            bookAdapter.setData(bookItem.books);
        }
    }
}
