/*
 * Shows a microphone that is either muted or pulsing. While stopped it draws the muted bitmap;
 * while animating it draws one of three ring bitmaps under the mic bitmap, all centered.
 * startAnimation builds a single repeating linear animator on first use; it sweeps the values 0 to
 * 4 every 1.5 seconds and feeds setStage, which redraws only when the stage changes. stopAnimation
 * cancels it, and the end listener then sets the stage back to -1 so the muted image returns. The
 * view's size comes from the bitmaps, not from the parent.
 */
package com.solvilix.fairies.common.cview.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvilix.fairies.R;

/**
 * 麦克风及扩散效果
 */
public class MicView extends View {
    private Paint paint = null;

    // 三个阶段图片和原图
    private Bitmap[] stageBitmaps;
    private Bitmap micBitmap;
    private Bitmap mutedBitmap;

    // 为 -1 时为停止状态，其它值时为播放状态
    private int stage = -1;
    /**
     * Created on the first startAnimation and reused afterwards.
     */
    private ValueAnimator animator;

    public MicView(Context context) {
        this(context, null);
    }

    public MicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    private void initBitmaps() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        micBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ev);
        mutedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eu);

        stageBitmaps = new Bitmap[3];
        stageBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ew);
        stageBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ex);
        stageBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.ey);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are discarded; a muted bitmap of 80x90 and a ring of 120x60 give
        // 120x90.
        int width = Math.max(mutedBitmap.getWidth(), stageBitmaps[0].getWidth());
        int height = Math.max(mutedBitmap.getHeight(), stageBitmaps[0].getHeight());
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    private void setStage(int stage) {
        // Equal stages are skipped, so the many frames within one stage cost no redraw.
        if (this.stage != stage) {
            this.stage = stage;
            invalidate();
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 4);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // The int value is truncated from the fraction, so 0 to 3 each last about 375
                    // ms, and 4 appears only at a cycle's last frame, if at all.
                    int stage = (Integer) animation.getAnimatedValue();
                    setStage(stage);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    setStage(-1);
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1500);
        }

        // A second call while running leaves the current cycle alone rather than restarting it.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            // Cancel also fires onAnimationEnd, which resets the stage to -1. Before the first
            // start this does nothing.
            animator.cancel();
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        if (stage == -1) {
            drawBitmapCentered(canvas, mutedBitmap);
        } else {
            // Stages 3 and 4 match no ring, so for those frames only the mic bitmap is drawn.
            if (stage - 0 == 0) {
                drawBitmapCentered(canvas, stageBitmaps[0]);
            } else if (stage - 1 == 0) {
                drawBitmapCentered(canvas, stageBitmaps[1]);
            } else if (stage - 2 == 0) {
                drawBitmapCentered(canvas, stageBitmaps[2]);
            }
            // The mic is drawn last so it sits on top of the ring.
            drawBitmapCentered(canvas, micBitmap);
        }
    }

    private void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
        int w = getWidth();
        int h = getHeight();
        // Integer division puts an odd leftover pixel on the right or bottom: a 121-wide view with
        // an 80-wide bitmap gives x 20, leaving 21 on the right.
        canvas.drawBitmap(bitmap, (w - bitmap.getWidth()) / 2, (h - bitmap.getHeight()) / 2, paint);
    }
}
