/*
 * Checks that LoadingIndicator.from wraps a view in an IndicatorLayout that takes the view's
 * place. It also checks that the indicator switches between a loading overlay, a failure overlay
 * and the bare content. Two helpers read the state: overlay finds the wrapper's visible
 * LinearLayout child, and text reads that overlay's last child. A tap on the failure overlay calls
 * the failure listener, and a second call to from on the same view reuses the wrapper.
 */
package com.solvilix.fairies.common.cview.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.fairies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {

    /** The overlay now on top, or null when only the content shows. */
    private static View overlay(IndicatorLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Any visible LinearLayout child counts as the overlay; the content itself is a
            // TextView, so it never matches.
            if (child instanceof LinearLayout && child.getVisibility() == View.VISIBLE) return child;
        }
        return null;
    }

    private static String text(View overlay) {
        ViewGroup group = (ViewGroup) overlay;
        // The message is taken to be the overlay's last child, cast to TextView.
        return ((TextView) group.getChildAt(group.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void switchesBetweenLoadingFailureAndContentAndRetriesOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        View header = new View(activity);
        View content = new TextView(activity);
        // Fixed 100 by 200 parameters give one specific object, whose identity must pass to the
        // wrapper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 200);
        page.addView(header);
        page.addView(content, params);
        activity.setContentView(page);

        LoadingIndicator indicator = LoadingIndicator.from(content);
        // A one-element array lets the anonymous listener count retries.
        final int[] retries = {0};
        indicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                retries[0]++;
            }
        });
        // The wrapper took the content's place, size and index; the content fills it.
        IndicatorLayout layout = (IndicatorLayout) page.getChildAt(1);
        assertSame(params, layout.getLayoutParams());
        assertSame(layout, content.getParent());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
        assertEquals(null, overlay(layout));

        indicator.showLoading();
        assertEquals(activity.getString(R.string.views_loading), text(overlay(layout)));

        indicator.showFailure();
        View failure = overlay(layout);
        assertEquals(activity.getString(R.string.views_failure), text(failure));
        failure.performClick();
        assertEquals(1, retries[0]);

        indicator.showSuccess();
        assertEquals(null, overlay(layout));
        assertTrue(content.isShown());

        // A second indicator on the same view reuses the wrapper.
        LoadingIndicator.from(content).showLoading();
        assertSame(layout, page.getChildAt(1));
        assertEquals(activity.getString(R.string.views_loading), text(overlay(layout)));
    }
}
