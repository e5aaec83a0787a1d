/*
 * Binds WordViewImpl's fields to views inside the root it is given and wires three clicks:
 * previous, next and back. Each lookup is required, so a missing id fails during bind with a
 * message naming the member. f9 is both stored and clicked; el and dt only get listeners. unbind
 * clears the five stored fields and leaves the listeners on the views.
 */
package com.solvilix.fairies.biz.learning.common.word.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class WordViewImpl$$ViewBinder<T extends WordViewImpl>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.f8, "field 'mIvCover'");
        target.mIvCover = finder.castView(view, R.id.f8,
                "field 'mIvCover'");
        view = finder.findRequiredView(source, R.id.f0, "field 'mTvWord'");
        target.mTvWord = finder.castView(view, R.id.f0,
                "field 'mTvWord'");
        // One lookup serves both the mBtnPrev field and its onPrevClicked listener, as the message
        // says.
        view = finder.findRequiredView(source, R.id.f9, "field 'mBtnPrev' and method 'onPrevClicked'");
        target.mBtnPrev = view;
        // Debouncing drops quick repeat taps, so one tap moves back one word only.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrevClicked();
            }
        });
        // mBtnCard gets no listener here; renderWord sets its click handler for each word.
        view = finder.findRequiredView(source, R.id.f7, "field 'mBtnCard'");
        target.mBtnCard = view;
        view = finder.findRequiredView(source, R.id.gr, "field 'mContainerSplash'");
        target.mContainerSplash = view;
        // Next has no field, only a click, so renderWord cannot hide it; it is shown for every
        // word.
        view = finder.findRequiredView(source, R.id.el, "method 'onNextClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClicked();
            }
        });
        // Calls the view's own onBackPressed, which forwards to the activity.
        view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mIvCover = null;
        target.mTvWord = null;
        target.mBtnPrev = null;
        target.mBtnCard = null;
        target.mContainerSplash = null;
    }
}
