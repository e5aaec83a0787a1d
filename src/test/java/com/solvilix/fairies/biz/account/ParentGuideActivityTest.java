/*
 * Opens ParentGuideActivity and moves its pager to the last of three pages. It then checks that
 * the dot indicator follows the page, and that the button there starts CreateParentActivity
 * without forced binding and closes the guide.
 */
package com.solvilix.fairies.biz.account;

import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.solvilix.fairies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's dots follow the page, and its last page leads on to binding a parent. */
@RunWith(RobolectricTestRunner.class)
public class ParentGuideActivityTest {

    @Test
    public void lastPageLeadsToParentBinding() {
        ParentGuideActivity guide = Robolectric.buildActivity(ParentGuideActivity.class,
                ParentGuideActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = guide.findViewById(R.id.ep);
        ViewGroup dots = guide.findViewById(R.id.eq);
        assertEquals(3, dots.getChildCount());
        // Jumps without smooth scrolling, so the page change and the dot update happen at once.
        pager.setCurrentItem(2, false);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(2).isSelected());

        tap(guide.findViewById(R.id.bm));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(CreateParentActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means a missing extra would fail, so the extra must be present and
        // false.
        assertFalse(next.getBooleanExtra("forces_bind", true));
        assertTrue(guide.isFinishing());
    }
}
