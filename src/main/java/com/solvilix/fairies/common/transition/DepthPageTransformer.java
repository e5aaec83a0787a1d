/*
 * A ViewPager transformer that keeps pages at or left of centre fully opaque and unshifted, hides
 * pages beyond one width on either side, and fades pages entering from the right while sliding
 * them back.
 */
package com.solvilix.fairies.common.transition;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();

        if (position < -1.0f) {
            page.setAlpha(0.f);
            page.setTranslationX(0.f);
        } else if (position <= 0.f) {
            page.setAlpha(1.f);
            page.setTranslationX(0.f);
            page.setScaleX(1.f);
            page.setScaleY(1.f);
        } else if (position <= 1.f) {
            // At position 0.5 alpha is 0.7 + 0.5 * 0.3 = 0.85 and translation is -0.25 *
            // pageWidth, so the page moves at half speed; at position 1 alpha is 0.7 and the
            // offset is half a width.
            page.setAlpha(0.7f + (1.f - Math.abs(position)) * 0.3f);
            page.setTranslationX(pageWidth * -position * 0.5f);
        } else {
            page.setAlpha(0.f);
            page.setScaleX(1.f);
            page.setScaleY(1.f);
        }

    }


}
