/*
 * Binds the book view's widgets by id and wires two click handlers, then clears the widget
 * references again on unbind. Each view is looked up as required, so a layout without one of these
 * ids fails at bind time instead of leaving a null field. The next and back buttons use debouncing
 * listeners that forward to the target's onNextClicked and onBackPressed.
 */
package com.solvilix.fairies.biz.learning.book.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class BookViewImpl$$ViewBinder<T extends BookViewImpl> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string only names the field in the error raised when the view is missing
        // or has the wrong type.
        view = finder.findRequiredView(source, R.id.dw, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.dw, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.e0, "field 'mIvSpeaker'");
        target.mIvSpeaker = finder.castView(view, R.id.e0, "field 'mIvSpeaker'");
        view = finder.findRequiredView(source, R.id.dz, "field 'mTvSentence'");
        target.mTvSentence = finder.castView(view, R.id.dz, "field 'mTvSentence'");
        view = finder.findRequiredView(source, R.id.dx, "field 'mTvPrompt'");
        target.mTvPrompt = finder.castView(view, R.id.dx, "field 'mTvPrompt'");
        // The next button is both stored in a field and given the click listener, so its
        // description names the field and the method.
        view = finder.findRequiredView(source, R.id.dy, "field 'mBtnNext' and method 'onNextClicked'");
        target.mBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.g5, "field 'mContainerSplash'");
        target.mContainerSplash = view;
        // The back button is looked up only to attach its listener and is not stored, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.mIvSpeaker = null;
        target.mTvSentence = null;
        target.mTvPrompt = null;
        target.mBtnNext = null;
        target.mContainerSplash = null;
    }
}
