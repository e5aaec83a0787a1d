/*
 * Stacks two full-size overlays over the wrapped child and shows at most one of them at a time.
 * show hides the others and brings the chosen one to the front, so it draws above the child even
 * when the child was added later. initIndicator has to run before the overlays exist; until then
 * the show methods, setText and setFailureIcon do nothing.
 */
package com.solvilix.fairies.common.cview.indicator;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.fairies.R;

/**
 * Wraps a view (added by LoadingIndicator) and lays a loading or a failure overlay over it. A tap
 * on the failure overlay calls the IndicatorListener.
 */
public class IndicatorLayout extends FrameLayout {
    private View loadingView;
    private View failureView;
    private TextView failureText;
    private ImageView failureIcon;
    private IndicatorListener listener;

    public IndicatorLayout(Context context) {
        super(context);
    }

    /**
     * Adds the two overlays above the wrapped view, both hidden.
     */
    public void initIndicator() {
        Context context = getContext();
        LinearLayout loading = overlay(context);
        // An indeterminate spinner sits above the loading text, both centred by the overlay's
        // gravity.
        loading.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText(R.string.views_loading);
        loadingText.setTextColor(0xFF424242);
        loading.addView(loadingText);
        loadingView = loading;

        LinearLayout failure = overlay(context);
        failureIcon = new ImageView(context);
        failure.addView(failureIcon);
        failureText = new TextView(context);
        failureText.setText(R.string.views_failure);
        failureText.setTextColor(0xFF424242);
        failure.addView(failureText);
        // The whole failure overlay is the tap target; with no listener set, a tap is consumed and
        // nothing happens.
        failure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHandleFailure();
                }
            }
        });
        failureView = failure;

        // MATCH_PARENT on both sides makes each overlay cover the whole layout, and so the wrapped
        // view.
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts with both overlays hidden, so the wrapped view shows until a state is set.
        showSuccess();
    }

    private LinearLayout overlay(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Blocks touches to the wrapped view while shown.
        layout.setClickable(true);
        return layout;
    }

    public void showLoading() {
        show(loadingView, failureView);
    }

    public void showFailure() {
        show(failureView, loadingView);
    }

    public void showSuccess() {
        // A null view to show means hiding only: success is the wrapped view with nothing over it.
        show(null, loadingView, failureView);
    }

    private void show(View shown, View... hidden) {
        for (View view : hidden) {
            if (view != null) view.setVisibility(GONE);
        }
        if (shown != null) {
            shown.setVisibility(VISIBLE);
            // FrameLayout draws later children on top; bringToFront moves the overlay to the end
            // of that order.
            shown.bringToFront();
        }
    }

    public void setOnHandleFailureListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        if (failureText != null) failureText.setText(text);
    }

    public void setFailureIcon(@DrawableRes int iconRes) {
        if (failureIcon != null) failureIcon.setImageResource(iconRes);
    }
}
