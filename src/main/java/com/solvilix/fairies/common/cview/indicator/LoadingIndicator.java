/*
 * Attaches an IndicatorLayout around a view and forwards loading, success and failure states,
 * message text and the failure icon to it. from() reuses a layout that the view already is or sits
 * in, or else splices a new one into the view's place in the hierarchy. Repeated calls on the same
 * view therefore share one layout. Each forwarding method does nothing when the held layout is
 * null.
 */
package com.solvilix.fairies.common.cview.indicator;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 加载指示器, 调用 {@link #from(View)} 来使用
 */
public class LoadingIndicator {
    private IndicatorLayout layout;

    /**
     * 从传入的 view 中查找/创建 LoadingIndicator
     *
     * @param view 要添加 LoadingIndicator 的 view
     * @return an {@code LoadingIndicator} instance
     */
    public static LoadingIndicator from(@NonNull View view) {
        LoadingIndicator loadingIndicator;

        // These checks stop a second call from wrapping the view again, because by then its parent
        // is the IndicatorLayout.
        if (view instanceof IndicatorLayout) {
            loadingIndicator = new LoadingIndicator((IndicatorLayout) view);
        } else if (view.getParent() instanceof IndicatorLayout) {
            loadingIndicator = new LoadingIndicator((IndicatorLayout) view.getParent());
        } else {
            // 为 view 增加一个 IndicatorLayout, 此时该 view 已经替换成了 IndicatorLayout
            IndicatorLayout indicatorLayout = new IndicatorLayout(view.getContext());

            // The wrapper takes the view's index and layout params in the old parent, so position
            // and sizing are kept. The view must be removed first, since a view that has a parent
            // cannot be added to another.
            if (view.getParent() != null) {
                // set up layout param as the same with the view
                ViewGroup.LayoutParams params = view.getLayoutParams();

                ViewGroup parent = (ViewGroup) view.getParent();
                int index = parent.indexOfChild(view);        // child view's index
                parent.removeView(view);

                parent.addView(indicatorLayout, index, params);
            } else {
                // A detached view hands its params, if it has any, to the wrapper, so the wrapper
                // keeps the same sizing once it is added somewhere.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    indicatorLayout.setLayoutParams(params);
                }
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The view fills the wrapper, and initIndicator is called only once the view is inside
            // it.
            indicatorLayout.addView(view, layoutParams);
            indicatorLayout.initIndicator();

            loadingIndicator = new LoadingIndicator(indicatorLayout);
        }

        return loadingIndicator;
    }

    public static LoadingIndicator fromActivity(@NonNull Activity activity) {
        // Wraps the window's content frame, so the indicator spans the whole activity content.
        return from(activity.getWindow().findViewById(android.R.id.content));
    }

    public LoadingIndicator(IndicatorLayout indicatorLayout) {
        this.layout = indicatorLayout;
    }

    /* interact with controller */

    public void showLoading() {
        if (layout != null) {
            layout.showLoading();
        }
    }

    public void showSuccess() {
        if (layout != null) {
            layout.showSuccess();
        }
    }

    public void showFailure() {
        if (layout != null) {
            layout.showFailure();
        }
    }

    public void setFailureListener(IndicatorListener listener) {
        if (layout != null) {
            layout.setOnHandleFailureListener(listener);
        }
    }

    public void setMessage(String message) {
        if (layout != null) {
            layout.setText(message);
        }
    }

    public void setFailureIconRes(@DrawableRes int iconRes) {
        if (layout != null) {
            layout.setFailureIcon(iconRes);
        }
    }
}
