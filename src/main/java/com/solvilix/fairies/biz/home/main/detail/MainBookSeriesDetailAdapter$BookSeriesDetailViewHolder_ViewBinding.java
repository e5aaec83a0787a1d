/*
 * Fills the cover, title and description fields of one book row holder from that row's view, and
 * clears them on unbind. Every lookup uses Utils.findRequiredViewAsType, so a row layout that
 * lacks one of these ids or uses another view type fails at bind time. unbind nulls the target
 * before the fields, so a second call throws IllegalStateException.
 */
package com.solvilix.fairies.biz.home.main.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MainBookSeriesDetailAdapter$BookSeriesDetailViewHolder_ViewBinding implements Unbinder {
    private MainBookSeriesDetailAdapter.BookSeriesDetailViewHolder target;

    @UiThread
    public MainBookSeriesDetailAdapter$BookSeriesDetailViewHolder_ViewBinding(MainBookSeriesDetailAdapter.BookSeriesDetailViewHolder target,
                                                                              View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
        // The title uses R.id.v, the same id the activities bind their heading to. The lookup is
        // limited to the row view passed in as source, so the two do not clash.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainBookSeriesDetailAdapter.BookSeriesDetailViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;
    }
}
