/*
 * Puts the app's custom views through measure, layout and draw, either by hand or through a real
 * content view. One test checks that an image view built in code draws without throwing, and one
 * counts onDraw calls on an animated prompt drawn through its parent. The last checks that a
 * wrap-content rating bar's width scales with its maximum.
 */
package com.solvilix.fairies.common.cview;

import static com.solvilix.fairies.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvilix.fairies.common.cview.image.FairyImageView;
import com.solvilix.fairies.common.cview.misc.MicPromptView;
import com.solvilix.fairies.common.cview.misc.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own views drawn and measured as a screen does it. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Both specs are EXACTLY, forcing a size by size box; drawing into a fresh ARGB_8888 bitmap of
     * that size runs the whole draw pass offscreen, and the bitmap is then dropped.
     */
    private static void drawAt(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        view.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void anImageViewBuiltInCodeDrawsItsPicture() {
        FairyImageView view = new FairyImageView(activity);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Has no assertion: the test passes if measuring, laying out and drawing throw nothing.
        drawAt(view, 50);
    }

    @Test
    public void theMicPromptDrawsItsFramesOnceStarted() {
        // A one-element array lets the anonymous subclass increment a count, since captured locals
        // must be effectively final.
        final int[] draws = {0};
        MicPromptView prompt = new MicPromptView(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                draws[0]++;
                super.onDraw(canvas);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(prompt, new FrameLayout.LayoutParams(120, 120));
        prompt.startAnimation();
        // Drawing the parent reaches the prompt through the parent's child drawing; the prompt's
        // 120 by 120 params fill the parent's 120 box.
        drawAt(parent, 120);
        prompt.stopAnimation();
        assertTrue(draws[0] > 0);
    }

    @Test
    public void aWrappedRatingBarTakesTheWidthOfItsNewMaximum() {
        FrameLayout page = new FrameLayout(activity);
        RatingBar bar = new RatingBar(activity);
        page.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(page);
        // Running the looper lets the real layout pass measure the wrap-content bar before its
        // width is read.
        idle();
        int threeStars = bar.getWidth();
        assertTrue(threeStars > 0);

        bar.setMax(6);
        idle();
        // Going to a maximum of 6 must exactly double the width, e.g. 90 becomes 180, so any width
        // that does not grow with the item count would break the equality.
        assertEquals(threeStars * 2, bar.getWidth());
    }
}
