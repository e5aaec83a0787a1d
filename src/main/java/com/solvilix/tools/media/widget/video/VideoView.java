/*
 * Links a SurfaceView's lifecycle to a MediaPlayer: it registers itself as its own holder callback
 * and attaches or detaches the player's display as the surface comes and goes.
 */
package com.solvilix.tools.media.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the player draws video on. A player set before the surface exists gets it once it is
 * created, and loses it when it is destroyed.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer player;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
        // The player is attached now only when the surface is valid, so it is never handed a
        // surface that is not ready; otherwise surfaceCreated attaches it later.
        if (player != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            player.setDisplay(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaching here keeps the player from drawing to a surface that is being released.
            player.setDisplay(null);
        }
    }
}
