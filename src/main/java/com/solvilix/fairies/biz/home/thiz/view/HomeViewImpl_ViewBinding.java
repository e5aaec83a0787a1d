/*
 * Butter Knife binding for HomeViewImpl. The constructor looks up the bottom navigation menu and
 * the ViewPager in the source view by id and assigns them to the target's fields, and unbind()
 * clears both fields.
 */
package com.solvilix.fairies.biz.home.thiz.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.nv.BottomNavigationView;

public class HomeViewImpl_ViewBinding implements Unbinder {

    private HomeViewImpl target;

    @UiThread
    public HomeViewImpl_ViewBinding(HomeViewImpl target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has a different type, so a
        // mismatched layout shows up at bind time.
        target.mBottomNavigationMenu = Utils.findRequiredViewAsType(source, R.id.g6, "field 'mBottomNavigationMenu'", BottomNavigationView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fw, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeViewImpl target = this.target;
        // unbind() works only once; the target is cleared on the first call, so a second call
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBottomNavigationMenu = null;
        target.mViewPager = null;
    }
}
