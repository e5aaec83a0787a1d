/*
 * Keeps at most one running shake per view in a WeakHashMap, so a view with no other references
 * drops out of the map. A new shake cancels the old one before it starts.
 */
package com.solvilix.fairies.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shakes a locked item sideways and puts it back where it was. A null view (an item not laid out)
 * is ignored.
 */
public class LockAnimator {

    private final Map<View, Animator> running = new WeakHashMap<>();

    public void shake(final View view) {
        if (view == null) {
            return;
        }
        Animator previous = running.get(view);
        if (previous != null) {
            // Cancelling runs the old listener's onAnimationEnd, which puts the view back at its
            // rest offset before the translation is read below, so repeated taps do not make the
            // item drift.
            previous.cancel();
        }
        final float x = view.getTranslationX();
        float d = 8 * view.getResources().getDisplayMetrics().density;
        // The offsets are 8 dp scaled by density: at density 2 the view swings 16 pixels each way
        // and settles with an 8 pixel step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                x, x + d, x - d, x + d, x - d, x + d / 2, x);
        animator.setDuration(400L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(x);
                if (running.get(view) == animation) {
                    running.remove(view);
                }
            }
        });
        running.put(view, animator);
        animator.start();
    }
}
