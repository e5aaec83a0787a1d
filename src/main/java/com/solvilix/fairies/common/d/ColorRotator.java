/*
 * Hands out colour resource ids in a fixed round-robin order from a lazily created shared
 * instance.
 */
package com.solvilix.fairies.common.d;

import android.support.annotation.DrawableRes;

import com.solvilix.fairies.R;

/**
 * 颜色轮询器
 */
public class ColorRotator {

    private static ColorRotator instance;

    private static int[] colors = new int[]{
            R.color.ae,
            R.color.a_,
            R.color.a6,
            R.color.a2,
            R.color.aa,
    };
    private int index = 0;

    @DrawableRes
    public static int nextColorRes() {
        ColorRotator colorRotator = getInstance();
        // The index starts at 0 and is advanced before reading, so the first call returns the
        // second entry; five calls return entries 1, 2, 3, 4 and then 0.
        colorRotator.index = (colorRotator.index + 1) % colors.length;
        return colors[colorRotator.index];
    }

    private static ColorRotator getInstance() {
        // The instance is created on first use and checked again inside the lock so that two
        // threads do not both create one.
        if (instance == null) {
            synchronized (ColorRotator.class) {
                if (instance == null) {
                    instance = new ColorRotator();
                }
            }
        }
        return instance;
    }
}
