/*
 * Extends the shared media ControllerView with a play/pause button pair, a loop toggle with its
 * own label and icon, a lock mode and a duration label. The constructor finds each child view
 * after the superclass constructor has run, draws the loop view to match the starting flag, then
 * wires the clicks. Each click path updates visibility and then forwards to controllerListener,
 * which is inherited from ControllerView.
 */
package com.solvilix.fairies.biz.chants.videoplay.cview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.tools.media.widget.controller.ControllerView;

public class ChantsControllerView extends ControllerView {
    /**
     * Set by lockControls and cleared by unlockControls; while true, pause() returns with no
     * change and no callback, but play() still runs.
     */
    private boolean isLocked = false;
    private boolean loopEnabled = true;

    protected ImageView playButton = (ImageView) findViewById(R.id.a1);
    protected ImageView pauseButton = (ImageView) findViewById(R.id.iw);

    protected View loopContainer;
    protected ImageView loopIcon;
    protected TextView loopText;

    protected TextView durationText;
    protected ImageView playIcon;
    protected ImageView pauseIcon;

    public ChantsControllerView(Context context) {
        this(context, null);
    }

    public ChantsControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChantsControllerView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the play button shows at first; play() and pause() swap the two from then on.
        pauseButton.setVisibility(View.GONE);

        loopContainer = findViewById(R.id.it);
        loopIcon = (ImageView) findViewById(R.id.iu);
        loopText = (TextView) findViewById(R.id.iv);
        updateLoopView();

        durationText = (TextView) findViewById(R.id.is);
        pauseIcon = (ImageView) findViewById(R.id.iq);
        playIcon = (ImageView) findViewById(R.id.ir);

        bindClickListeners();
    }

    void bindClickListeners() {
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        loopContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoop();
            }
        });
    }

    @Override
    public void pause() {
        if (isLocked) return;

        refreshController();
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);

        // Unlike showOverlay, pause() makes no null check on overlayView, so overlayView must
        // already be set when pause() runs.
        overlayView.setVisibility(View.GONE);

        if(controllerListener != null) {
            controllerListener.onPause();
        }
    }

    @Override
    public void play() {
        pauseButton.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        if(controllerListener != null) {
            controllerListener.onPlay();
        }
    }

    @Override
    public void showOverlay() {
        refreshController();
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the flag, tells the listener the new value, then redraws; starting from true, one
     * click sends onLoopChanged(false) and shows the label offering to turn looping on.
     */
    private void toggleLoop() {
        loopEnabled = !loopEnabled;
        // A non-null listener is cast to LoopListener, so any other ControllerListener type throws
        // here.
        if(controllerListener != null) {
            ((LoopListener)controllerListener).onLoopChanged(loopEnabled);
        }

        updateLoopView();
    }

    /**
     * The label names the action a tap would take: while looping it offers to turn looping off,
     * otherwise to turn it on, each with its own text color and icon.
     */
    private void updateLoopView() {
        if(loopEnabled) {
            loopText.setText("关闭循环播放");
            loopText.setTextColor(Color.parseColor("#795b1a"));
            loopIcon.setImageResource(R.drawable.g1);
        } else {
            loopText.setText("开启循环播放");
            loopText.setTextColor(Color.parseColor("#ffffff"));
            loopIcon.setImageResource(R.drawable.g2);
        }
    }

    public boolean getIsHandleLoop() {
        return loopEnabled;
    }

    /**
     * Lock mode shows playIcon, hides pauseIcon and removes the loop container, so looping cannot
     * be toggled until unlockControls restores all three.
     */
    public void lockControls() {
        isLocked = true;
        playIcon.setVisibility(VISIBLE);
        pauseIcon.setVisibility(GONE);
        loopContainer.setVisibility(GONE);
    }

    public void unlockControls() {
        isLocked = false;
        playIcon.setVisibility(GONE);
        pauseIcon.setVisibility(VISIBLE);
        loopContainer.setVisibility(VISIBLE);
    }

    public void setControllerDuration(String time) {
        durationText.setText(time);
    }

    public interface LoopListener extends ControllerView.ControllerListener {
        void onLoopChanged(boolean isLooping);
    }
}
