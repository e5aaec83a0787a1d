/*
 * Fills its whole area with a bitmap repeated in both directions. The bitmap comes from a resource
 * referenced by the first styleable attribute. When the view is built without XML attributes, or
 * that attribute is missing, no shader is created and the view draws nothing of its own.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.fairies.R;

public class SimpleStageView extends View {

    private Paint paint;
    private BitmapShader shader;


    public SimpleStageView(Context context) {
        this(context, null);
    }

    public SimpleStageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleStageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleStageView, defStyleAttr, 0);

            try {
                // 平铺用的图片资源
                if (typedArray.hasValue(0)) {
                    // The fallback of -1 is checked next, so an attribute that does not resolve to
                    // a resource is skipped.
                    int resourceId = typedArray.getResourceId(0, -1);
                    if (resourceId != -1) {
                        // The drawable is cast to BitmapDrawable because the shader needs a raw
                        // Bitmap; a resource of another drawable type fails this cast.
                        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, resourceId);
                        // REPEAT on both axes tiles the bitmap from the canvas origin, so the
                        // first tile's top-left corner is the view's top-left corner.
                        shader = new BitmapShader(drawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setShader(shader);
                    }
                }
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Shader and paint are always assigned together, so this check also ensures paint is set.
        if (shader != null) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        }
    }
}
