/*
 * Links a frame animation to the LoadCallback hooks so that reset, pause and stop all do the same
 * thing. Each hook halts the animation and then puts the still drawable back on the image view, so
 * the view never stays on a half-played frame.
 */
package com.solvilix.fairies.biz.learning.animation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solvilix.fairies.common.recording.LoadCallback;

/**
 * Any of the three constructor arguments may be null, because every hook checks before use.
 */
public class AnimationFrameHolder extends LoadCallback {
    private Drawable staticDrawable;
    private AnimationDrawable animation;
    private ImageView imageView;

    public AnimationFrameHolder(Drawable drawable, AnimationDrawable animationDrawable, ImageView imageView) {
        staticDrawable = drawable;
        animation = animationDrawable;
        this.imageView = imageView;
    }

    @Override
    public void reset() {
        // Stopping comes first so the running animation cannot replace the still image right after
        // it is set.
        if(animation != null){
            animation.stop();
        }
        // The image view is left as it is when there is no still drawable.
        if(imageView != null && staticDrawable != null){
            imageView.setImageDrawable(staticDrawable);
        }
    }

    @Override
    public void pause() {
        if(animation != null){
            animation.stop();
        }
        if(imageView != null && staticDrawable != null){
            imageView.setImageDrawable(staticDrawable);
        }
    }

    @Override
    public void stop() {
        if(animation != null){
            animation.stop();
        }
        if(imageView != null && staticDrawable != null){
            imageView.setImageDrawable(staticDrawable);
        }
    }
}
