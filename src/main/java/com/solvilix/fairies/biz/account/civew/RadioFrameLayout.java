/*
 * Turns its direct children into a radio-style choice. Once the layout is inflated, every child
 * present at that point gets this layout as its click listener, and a click leaves only the tapped
 * child selected. Each child whose selected state actually flips is reported to the optional
 * listener. One click can therefore give two callbacks (one deselect, one select), or none when
 * the tapped child was already the only selected one. getCheckedRadioButtonId reads the choice
 * back from the children's selected flags.
 */
package com.solvilix.fairies.biz.account.civew;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RadioFrameLayout extends FrameLayout implements View.OnClickListener {
    public RadioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RadioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the id of the first selected child in child order, or -1 when there are no children
     * or none is selected. A selected child without an id gives View.NO_ID, which is also -1.
     */
    public int getCheckedRadioButtonId() {
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view.isSelected()) {
                return view.getId();
            }
        }
        return -1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            // Only children that exist when inflation finishes are wired here; a child added later
            // is not clicked through this layout.
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        selectView(v);
    }

    private void selectView(View selectedView) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            boolean oldSelection = view.isSelected();
            // Comparing the state before and after, instead of notifying every child, limits
            // callbacks to real changes. Tapping the child that is already the only selected one
            // fires nothing.
            view.setSelected(selectedView == view);
            boolean currentSelection = view.isSelected();
            if (oldSelection != currentSelection && listener != null) {
                listener.onSelectedChanged(view, view.isSelected());
            }
        }
    }

    private OnSelectedChangedListener listener;

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(View view, boolean selected);
    }
}
