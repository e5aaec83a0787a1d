/*
 * ButterKnife binding for BottomNavigationView. The constructor looks up every required view in
 * the source, stores it into the target's fields and routes the two tab clicks to the target's
 * click methods. unbind reverses this exactly once.
 */
package com.solvilix.fairies.common.cview.nv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class BottomNavigationView_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, which marks the binding as spent.
     */
    private BottomNavigationView target;

    /**
     * These references are kept so the click listeners can still be removed in unbind after the
     * target's fields have been set to null.
     */
    private View menuMainView;
    private View menuMineView;


    @UiThread
    public BottomNavigationView_ViewBinding(final BottomNavigationView target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the view id is missing from the source, naming the
        // field in the message, so a layout mismatch fails at construction.
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.ff, "field 'mIvBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.js, "field 'mMenuMain' and method 'onMenuMainClicked'");
        target.mMenuMain = view;
        menuMainView = view;
        // The debouncing listener lets only one click through until its posted re-enable runs, so
        // a rapid double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuMainClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ju, "field 'mMenuMine' and method 'onMenuMineClicked'");
        target.mMenuMine = view;
        menuMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuMineClicked();
            }
        });

        target.mIvMain = Utils.findRequiredViewAsType(source, R.id.jt, "field 'mIvMain'", ImageView.class);
        target.mIvMine = Utils.findRequiredViewAsType(source, R.id.jv, "field 'mIvMine'", ImageView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind a second time throws instead of doing nothing.
        BottomNavigationView t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        t.mIvBg = null;
        t.mMenuMain = null;
        t.mMenuMine = null;
        t.mIvMain = null;
        t.mIvMine = null;

        // Removing the listeners stops the views from keeping a reference to the target after
        // unbinding.
        menuMainView.setOnClickListener(null);
        menuMainView = null;
        menuMineView.setOnClickListener(null);
        menuMineView = null;
    }
}
