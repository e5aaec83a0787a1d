/*
 * Connects DailyAchievementViewImpl's four view fields and three click handlers to views found
 * under source, and undoes that in unbind. It keeps its own references to the three clickable
 * views so unbind can detach their listeners. R.id.j4 sets no field on the target; it is held only
 * here. unbind may run once; a second call throws.
 */
package com.solvilix.fairies.biz.daily.achievement.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class DailyAchievementViewImpl_ViewBinding implements Unbinder {
    private DailyAchievementViewImpl target;

    private View viewNext;
    private View viewGotoRelax;
    private View viewBack;

    @UiThread
    public DailyAchievementViewImpl_ViewBinding(final DailyAchievementViewImpl target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source or the view has another type.
        // The description string names the field or method in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.j1, "field 'mTvTitle'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.j2, "field 'mRatingBar'", RatingBar.class);
        view = Utils.findRequiredView(source, R.id.j3, "field 'mBtnGotoRelax' and method 'gotoRelax'");
        target.mBtnGotoRelax = view;
        viewGotoRelax = view;
        // ButterKnife's debouncing listener drops a click that arrives before an earlier debounced
        // click has finished dispatching, so a double tap does not call onSubmit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoRelax();
            }
        });
        view = Utils.findRequiredView(source, R.id.j5, "field 'mBtnNext' and method 'onNextClicked'");
        target.mBtnNext = view;
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.j4, "method 'onBackClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyAchievementViewImpl target = this.target;
        // target doubles as the "still bound" flag: it is cleared at the end, so any later call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target's fields stops the view impl from holding the layout's views after
        // unbinding.
        target.mTvTitle = null;
        target.mRatingBar = null;
        target.mBtnGotoRelax = null;
        target.mBtnNext = null;

        // Removing the listeners breaks the reference from each view back to the target through
        // the anonymous listeners.
        viewGotoRelax.setOnClickListener(null);
        viewGotoRelax = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
