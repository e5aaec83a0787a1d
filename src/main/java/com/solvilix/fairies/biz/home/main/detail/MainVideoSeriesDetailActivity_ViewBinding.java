/*
 * Connects MainVideoSeriesDetailActivity to its layout. The loading list and the title view are
 * looked up as required views of the expected types, and the R.id.ec view forwards clicks to
 * onBackClicked through a debouncing listener. unbind reverses this by clearing the fields and
 * removing the click listener. It nulls its own target first, so any second call throws
 * IllegalStateException.
 */
package com.solvilix.fairies.biz.home.main.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class MainVideoSeriesDetailActivity_ViewBinding implements Unbinder {
    private MainVideoSeriesDetailActivity target;

    private View backView;

    @UiThread
    public MainVideoSeriesDetailActivity_ViewBinding(MainVideoSeriesDetailActivity target, View source) {
        this.target = target;

        target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
        backView = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MainVideoSeriesDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingRecyclerView = null;
        target.mTvTitle = null;

        // Detaching the listener stops the view from calling back into this binding.
        backView.setOnClickListener(null);
        backView = null;
    }
}
