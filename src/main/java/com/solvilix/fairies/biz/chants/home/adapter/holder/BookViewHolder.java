/*
 * Binds one book section of the home list: a title and a two-column grid of books shown by a
 * ChantsBookAdapter. The constructor sets up the grid and its adapter once. bind only replaces the
 * grid items and the title from a BookItem, so a recycled holder keeps the same adapter. A tap on
 * a book reports this section's row position together with the book's index within the grid.
 */
package com.solvilix.fairies.biz.chants.home.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsBookAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.item.BookItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

public class BookViewHolder extends MainAdapter.BaseHolder {

    @BindView(R.id.g_)
    RecyclerView mRv;
    @BindView(R.id.v)
    TextView tvTitle;
    private ChantsBookAdapter bookAdapter;

    public BookViewHolder(View view, RecyclerView.RecycledViewPool pool) {
        super(view);
        ButterKnife.bind(this, view);
        Context context = view.getContext();
        // Sharing the pool that is passed in lets child views be recycled across the grids of
        // different sections.
        mRv.setRecycledViewPool(pool);
        mRv.setLayoutManager(new GridLayoutManager(context, 2) {
            // Vertical scrolling is turned off, so the grid never scrolls on its own and the
            // enclosing list does the scrolling.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // getDimension returns a float, and the cast drops any fraction of a pixel.
        int size = (int) context.getResources().getDimension(R.dimen.i1);
        mRv.addItemDecoration(new SpaceItemDecoration(size));
        bookAdapter = new ChantsBookAdapter(context);
        bookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Listener and row position are read at click time, so the latest bound section is
                // reported; the listener must be an ItemEventListener.
                if (listener != null) {
                    listener.onBookChildClick(getAdapterPosition(), pos);
                }
            }
        });
        mRv.setAdapter(bookAdapter);
    }

    @Override
    public void bind(MainAdapter.ItemModel model) {
        if (model instanceof BookItem) {
            BookItem item = ((BookItem) model);
            bookAdapter.setItems(item.books);
            tvTitle.setText(item.title);
        }
    }
}
