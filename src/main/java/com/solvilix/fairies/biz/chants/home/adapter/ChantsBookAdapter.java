/*
 * Recycler adapter for a list of picture books. Every position uses the same item layout, held by
 * a PictureBookViewHolder whose fields Butter Knife fills. Binding casts the base adapter's item
 * at that position to BookItem and sets the title and description text. It then loads the cover
 * with a placeholder colour that ColorRotator supplies afresh on each bind.
 */
package com.solvilix.fairies.biz.chants.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.List;

public class ChantsBookAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;
    private RequestManager glide;

    public ChantsBookAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; one holder kind serves every row.
        return createBookViewHolder(parent, viewType);
    }

    public PictureBookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        return new PictureBookViewHolder(inflater.inflate(R.layout.bl, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBook((PictureBookViewHolder) holder, position);
    }

    public void bindBook(PictureBookViewHolder holder, int position) {
        // The cast requires every item stored in the base adapter to be a BookItem; any other type
        // throws ClassCastException.
        BookItem book = (BookItem) getItem(position);
        holder.tvDescription.setText(book.description);
        holder.tvTitle.setText(book.title);
        // The single cover address and the list of addresses are both handed to ImageLoader, which
        // decides how to use them. Each bind asks ColorRotator for the next placeholder colour, so
        // neighbouring rows can show different colours while covers load.
        ImageLoader.with(glide)
                .placeholder(ColorRotator.nextColorRes())
                .load(book.coverUrl, book.coverUrls)
                .into(holder.ivCover)
                .start();
    }

    public class PictureBookViewHolder extends BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.v)
        TextView tvTitle;
        @BindView(R.id.i7)
        TextView tvDescription;

        public PictureBookViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind uses the generated
            // ChantsBookAdapter$PictureBookViewHolder_ViewBinding, which fills the three annotated
            // fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class BookItem {
        public String coverUrl;
        public List<String> coverUrls;
        public String title;
        public String description;
    }
}
