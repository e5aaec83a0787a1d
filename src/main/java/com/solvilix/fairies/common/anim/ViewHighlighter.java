/*
 * Runs scale and alpha animators together in one AnimatorSet for 300 ms, starting and ending at
 * the values read when highlight is called.
 */
package com.solvilix.fairies.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Draws the eye to a view with a short pulse: it grows by a tenth of its present scale and dims a
 * little, then returns to the scale and alpha it had. A null view is ignored.
 */
public class ViewHighlighter {

    public void highlight(final View view) {
        if (view == null) {
            return;
        }
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        final float alpha = view.getAlpha();
        AnimatorSet set = new AnimatorSet();
        // Each animator goes start, peak, start: at scale 1 and alpha 1 the view peaks at 1.1 and
        // 0.6.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX, scaleX * 1.1f, scaleX),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY, scaleY * 1.1f, scaleY),
                ObjectAnimator.ofFloat(view, View.ALPHA, alpha, alpha * 0.6f, alpha));
        set.setDuration(300L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the values that were read exactly, also when the set is cancelled part
                // way.
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
                view.setAlpha(alpha);
            }
        });
        set.start();
    }
}
