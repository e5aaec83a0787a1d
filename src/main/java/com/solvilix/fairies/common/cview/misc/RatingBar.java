/*
 * Shows a number of star bitmaps, either in a straight row or along a circular arc, as chosen by
 * an XML attribute at construction. Construction reads the styleable values, decodes one bitmap
 * and picks a Renderer. From then on onMeasure, layout and onDraw all defer to that renderer. The
 * renderer reads the view's shared fields directly: max, progress, spacing, radius, starBitmap and
 * paint. In the straight mode spacing is a minimum pixel gap; in the arc mode it is the angle in
 * degrees between stars.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.fairies.R;

/**
 * <p> 这是一个等级显示的组件，有两种等级排列方式，直线和圆弧
 */
public class RatingBar extends View {

    private int spacing = 0;          // 星星之间的距离
    private int max = 3;                // 总的星星个数
    private int progress = 0;           // 获得的星星个数
    private Paint paint;                // paint
    private Bitmap starBitmap;          // 星星的bitmap，构造时候初始化

    private float radius = 100;         // 圆弧的半径，初始100
    private Renderer renderer;          // 实际的渲染类

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 通过styleable 获得xml中定义的属性
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // Defaults are restored before the attributes are read, so any styleable entry that is
        // absent keeps these values.
        max = 3;
        progress = 0;
        int mode = 0;
        int bitmapResId = R.drawable.hj;

        // Entries are read by raw index into the styleable array: 0 is the mode, 1 is max, 2 is
        // progress, 3 is the bitmap, 4 is spacing and 5 is radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar, defStyleAttr, 0);
        try {
            // 最大星星个数
            if (typedArray.hasValue(1)) {
                max = typedArray.getInteger(1, max);
            }
            // 获得的星星个数
            if (typedArray.hasValue(2)) {
                // Unlike setProgress, this value from XML is not clamped to the range 0 to max.
                progress = typedArray.getInteger(2, progress);
            }
            // 排列方式，0 为直线
            if (typedArray.hasValue(0)) {
                mode = typedArray.getInteger(0, mode);
            }

            // 星星图片
            if (typedArray.hasValue(3)) {
                bitmapResId = typedArray.getResourceId(3, R.drawable.hj);
            }
            // 间距
            if (typedArray.hasValue(4)) {
                spacing = (int) typedArray.getDimension(4, 0);
            }
            // 圆弧半径
            if (typedArray.hasValue(5)) {
                radius = typedArray.getDimension(5, 100);
            }
        } finally {
            typedArray.recycle();
        }

        starBitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
        // Any mode value other than 0 selects the arc layout.
        if (mode == 0) {
            renderer = new LinearRenderer();
        } else {
            renderer = new ArcRenderer();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The renderer may turn a wrap-content or unspecified spec into an exact size before the
        // default measuring runs, and its layout then reads the measured size that results.
        super.onMeasure(renderer.measureWidth(widthMeasureSpec), renderer.measureHeight(heightMeasureSpec));
        renderer.layout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (this.max < 0) {
            this.max = 0;
        }
        // The size and realSpacing from onMeasure depend on max, so they are measured again.
        requestLayout();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is clamped against max as it stands at the time of the call, so set max first when
     * changing both.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress > max) {
            this.progress = max;
        }
        if (this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }


    /**
     * 具体的渲染class
     */
    private abstract class Renderer {

        /**
         * By default the spec passes through unchanged, so exact sizes given by the parent are
         * kept.
         */
        public int measureWidth(int widthMeasureSpec) {
            return widthMeasureSpec;
        }

        public int measureHeight(int heightMeasureSpec) {
            return heightMeasureSpec;
        }

        public abstract void layout();

        public abstract void draw(Canvas canvas);
    }


    /**
     * 渲染直线排列的显示形式
     */
    private class LinearRenderer extends Renderer {

        /**
         * Actual gap between adjacent stars after spreading max stars across the measured width,
         * never less than spacing.
         */
        private int realSpacing;        // 两边的间距根据view 的大小和星星本分比例后减去星星本身之后剩下的间距

        private LinearRenderer() {
        }

        @Override
        public int measureWidth(int widthMeasureSpec) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                // When wrapping, the width fits max stars plus max minus 1 minimum gaps; for
                // example, 3 stars 60 wide with 10 spacing give 200.
                return MeasureSpec.makeMeasureSpec(Math.max(starBitmap.getWidth(), starBitmap.getWidth()) * max + spacing * (max - 1), MeasureSpec.EXACTLY);
            }
            return super.measureWidth(widthMeasureSpec);
        }

        @Override
        public int measureHeight(int heightMeasureSpec) {

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                return MeasureSpec.makeMeasureSpec(Math.max(starBitmap.getHeight(), starBitmap.getHeight()), MeasureSpec.EXACTLY);
            }

            return super.measureHeight(heightMeasureSpec);
        }

        @Override
        public void layout() {
            // With one star or none there are no gaps to spread, and dividing by max minus 1 would
            // be a division by zero, so realSpacing keeps its earlier value.
            if (max > 1) {

                // For example, a width of 300 with three 60-wide stars gives (300 - 180) / 2 = 60.
                realSpacing = (int) (((float) getMeasuredWidth() - starBitmap.getWidth() * max) / (max - 1));
                if (realSpacing < spacing) {
                    realSpacing = spacing;
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Only the earned stars are drawn; empty slots for the rest of max are left blank.
            if (progress == 0) {
                return;
            }
            // 居中

            float top = -starBitmap.getHeight() / 2 + getMeasuredHeight() / 2f;
            // Centres the earned stars as a group; for example, a width of 300, 2 stars 60 wide
            // and a gap of 60 give (300 - 180) / 2 = 60, so the stars start at 60 and 180.
            int left = (int) (getMeasuredWidth() - (progress * starBitmap.getWidth() + (progress - 1) * realSpacing)) / 2;

            for (int i = 0; i < progress; i++) {
                float start = left + realSpacing * i + starBitmap.getWidth() * i;
                canvas.drawBitmap(starBitmap, start, top, paint);
            }
        }


    }

    /**
     * 渲染弧形的显示形式
     */
    private class ArcRenderer extends Renderer {

        private ArcRenderer() {

        }

        @Override
        public int measureWidth(int widthMeasureSpec) {

            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                // When wrapping, the view becomes a square of side 2 * radius, so the arc's circle
                // fits inside it.
                return MeasureSpec.makeMeasureSpec((int) (radius * 2), MeasureSpec.EXACTLY);
            }

            return super.measureWidth(widthMeasureSpec);
        }

        @Override
        public int measureHeight(int heightMeasureSpec) {

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                return MeasureSpec.makeMeasureSpec((int) (radius * 2), MeasureSpec.EXACTLY);
            }
            return super.measureHeight(heightMeasureSpec);
        }

        @Override
        public void layout() {
        }

        @Override
        public void draw(Canvas canvas) {
            // Returns before any trigonometry when nothing would be drawn.
            if (max == 0 || progress == 0) {
                return;
            }

            float centerX = getMeasuredWidth() * 1f / 2;
            float centerY = getMeasuredHeight() * 1f / 2;

            // Angle of the first star in degrees, with -90 pointing straight up because the y axis
            // grows downward; 3 stars 20 apart start at -70.
            float angle = -(90 - ((progress - 1) * spacing / 2f));

            // Star centres sit half a bitmap height inside the circle, so the stars' outer edges
            // touch the radius.
            float angleRadius = radius - starBitmap.getHeight() / 2;

            for (int i = 0; i < progress; i++) {

                // Each further star steps counter-clockwise by spacing degrees, so 3 stars at 20
                // land at -70, -90 and -110, which is symmetric about the top.
                float currentAngle = angle - spacing * i;
                float currentAngleRadian = (float) Math.toRadians(currentAngle);

                float x = (float) (centerX + Math.cos(currentAngleRadian) * angleRadius);
                float y = (float) (centerY + Math.sin(currentAngleRadian) * angleRadius);
                Matrix matrix = new Matrix();
                // Rotating by angle + 90 about the bitmap centre turns each star to face outward;
                // the top star at -90 is not rotated.
                matrix.postRotate(currentAngle + 90, (float) (starBitmap.getWidth() / 2.0), (float) (starBitmap.getHeight() / 2.0));
                // Applied after the rotation, this moves the bitmap centre onto the computed point
                // on the arc.
                matrix.postTranslate(x - starBitmap.getWidth() / 2, y - starBitmap.getHeight() / 2);
                canvas.drawBitmap(starBitmap, matrix, paint);

            }
        }
    }
}
