/*
 * Sizes an ImageView so its height over its width keeps a ratio: 0.618 by default, taken from the
 * RatioImageView styleable, or set later. After the normal measure pass, a positive width decides
 * the height; if the width is 0, a positive height decides the width instead. If both are 0, the
 * parent's result stands.
 */
package com.solvilix.fairies.common.cview.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.solvilix.fairies.R;

/**
 * 根据宽高比计算图片高度的 ImageView.
 */
public class RatioImageView extends AppCompatImageView {
    private float ratio = 0.618f;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Without attributes the default ratio stays. Index 0 of the styleable holds the ratio, and
     * the TypedArray is recycled even if reading throws.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(
            attrs, R.styleable.RatioImageView, defStyleAttr, 0);
        try {
            if (attributes.hasValue(0)) {
                ratio = attributes.getFloat(0, ratio);
            }
        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w > 0) {
            // Rounds to nearest: width 200 at ratio 0.618 gives 123.6 + 0.5 = 124.1, so height
            // 124.
            int newH = (int) (w * ratio + 0.5f);
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
            setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
        } else if (h > 0) {
            // Same rounding the other way: height 124 at 0.618 gives 200.6 + 0.5, so width 201.
            int newW = (int) (h / ratio + 0.5f);
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
        }
    }

    /**
     * 设置图片高宽比, ratio等于图片高度与宽度的比值.
     *
     * @param ratio 图片高宽比
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure run again, so the new ratio takes effect.
        requestLayout();
    }

    /**
     * 获取图片高宽比.
     *
     * @return 图片高宽比
     */
    public float getRatio() {
        return ratio;
    }
}
