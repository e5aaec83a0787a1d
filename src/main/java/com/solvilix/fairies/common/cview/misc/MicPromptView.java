/*
 * Plays a looping three-frame prompt, centered in the view. startAnimation builds one repeating
 * ValueAnimator on first use; it steps an integer stage from 0 to 4 over 1500 ms. setStage stores
 * each new value and invalidates, and onDraw draws the bitmap for stages 0 to 2, while -1, 3 and 4
 * draw nothing. stopAnimation cancels the animator, whose end callback resets the stage to -1 and
 * blanks the view.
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.solvilix.fairies.R;

public class MicPromptView extends FrameLayout {

    private Paint paint = null;
    private Bitmap[] frames;

    private ValueAnimator animator;

    private int stage = -1;

    public MicPromptView(Context context) {
        this(context, null);
    }

    public MicPromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrames();
    }

    private void initFrames() {
        // A FrameLayout skips onDraw unless told otherwise, and the frames are drawn there.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        frames = new Bitmap[3];
        frames[0] = BitmapFactory.decodeResource(getResources(), R.drawable.g7);
        frames[1] = BitmapFactory.decodeResource(getResources(), R.drawable.g8);
        frames[2] = BitmapFactory.decodeResource(getResources(), R.drawable.g9);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setStage(int newStage) {
        // The animator reports the same integer on many frames, so a redraw is requested only when
        // the stage changes.
        if (stage != newStage) {
            stage = newStage;
            invalidate();
        }
    }

    public void startAnimation()
    {
        if(animator == null) {
            // The int values are truncated from a linear fraction, so stages 0 to 3 each last
            // about 375 ms and 4 appears only as the fraction reaches 1. A frame shows for about
            // three quarters of each cycle, and the last quarter is blank.
            animator = ValueAnimator.ofInt(0, 4);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (int) animation.getAnimatedValue();
                    setStage(i);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setStage(-1);
                }
            });
            // -1 is ValueAnimator.INFINITE, so the cycle repeats until stopAnimation.
            animator.setRepeatCount(-1);
            animator.setDuration(1500);
        }
        // The running check keeps a second call from restarting the cycle at frame 0.
        if (!animator.isRunning())
            animator.start();

    }

    public void stopAnimation() {
        if (animator != null)
            animator.cancel();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (stage != -1) {
            if (stage == 0) {
                drawFrame(canvas, frames[0]);
            } else if (stage == 1) {
                drawFrame(canvas, frames[1]);
            } else if (stage == 2) {
                drawFrame(canvas, frames[2]);
            }

        }
    }

    private void drawFrame(Canvas canvas, Bitmap frame) {
        int width = getWidth();
        int height = getHeight();

        // Integer centering: a 100 px wide view and a 60 px frame give x = 20; a frame larger than
        // the view gets a negative offset and is cropped on both sides.
        int x = (width - frame.getWidth()) / 2;
        int y = (height - frame.getHeight()) / 2;
        canvas.drawBitmap(frame, x, y, paint);
    }
}
