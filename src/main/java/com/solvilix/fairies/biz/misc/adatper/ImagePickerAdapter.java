/*
 * Feeds a grid of image choices. Each PickerItem carries a Uri and a checked flag.
 * onCreateViewHolder inflates one cell per holder, and onBindViewHolder loads the Uri through a
 * single Glide RequestManager and shows the check mark from the flag. The adapter never changes
 * checked itself, so a new mark shows only after an item's flag is changed and its cell is bound
 * again.
 */
package com.solvilix.fairies.biz.misc.adatper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

/**
 * Grid cells of the image picker: the image, and a check mark on the chosen one. Item clicks reach
 * the listener set with setOnItemClickListener.
 */
public class ImagePickerAdapter
        extends BaseRecyclerAdapter<ImagePickerAdapter.PickerItem, ImagePickerAdapter.PickerViewHolder> {

    private final LayoutInflater inflater;
    private final RequestManager glide;

    public ImagePickerAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Glide.with ties image requests to the context's lifecycle; this one manager serves every
        // bind.
        glide = Glide.with(context);
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickerViewHolder(inflater.inflate(R.layout.image_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        PickerItem item = getItem(position);
        glide.load(item.uri).into(holder.image);
        // Visibility is set both ways because a recycled holder still shows the previous item's
        // mark.
        holder.check.setVisibility(item.checked ? View.VISIBLE : View.GONE);
    }

    public static class PickerViewHolder extends BaseViewHolder {
        final ImageView image;
        final View check;

        public PickerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picker_image);
            check = itemView.findViewById(R.id.picker_check);
        }
    }

    public static class PickerItem {
        public Uri uri;
        public boolean checked;

        public PickerItem(Uri uri, boolean checked) {
            this.uri = uri;
            this.checked = checked;
        }
    }
}
