/*
 * Keeps the controls' state in four fields: playing picks which button is visible, fullScreen sets
 * the full-screen button's selection, seeking decides whether player progress may move the bar,
 * and duration is the scale for turning bar positions into time. A tap changes the shown state and
 * then calls the listener. The full-screen button only requests a change, which is committed when
 * the player calls updateFullScreenState. Overlay changes reach only ControllerCallback listeners.
 */
package com.solvilix.tools.media.widget.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.solvilix.fairies.R;

/**
 * Playback controls over the video: play and pause buttons, a seek bar, a full-screen button and an
 * overlay that a tap shows or hides. User actions go to the ControllerListener; the player reports
 * its state and progress back through showPlayState and setProgress.
 */
public class ControllerView extends FrameLayout {

    protected View overlayView;
    protected ControllerListener controllerListener;

    private final View playView;
    private final View pauseView;
    private final View fullScreenView;
    private final SeekBar seekBar;
    private boolean playing;
    private boolean fullScreen;
    /**
     * While this is set, setProgress leaves the bar alone, so the thumb does not jump back under
     * the user's finger.
     */
    private boolean seeking;
    /**
     * Stays 0 until the player's first setProgress, so releasing the bar before then reports time
     * 0.
     */
    private long duration;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself; the ids below must be in that layout, or findViewById
        // gives null and the listener setup throws.
        inflate(context, R.layout.media_controller, this);
        overlayView = findViewById(R.id.media_overlay);
        playView = findViewById(R.id.a1);
        pauseView = findViewById(R.id.iw);
        fullScreenView = findViewById(R.id.media_full_screen);
        seekBar = (SeekBar) findViewById(R.id.media_seek);

        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        pauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerListener != null) {
                    controllerListener.onFullScreenClick(!fullScreen);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding does not refresh the buttons, but showOverlay does, so they are up to
                // date whenever the overlay appears.
                if (overlayView.getVisibility() == VISIBLE) {
                    overlayView.setVisibility(GONE);
                    notifyVisibility(GONE);
                } else {
                    showOverlay();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Forwards the raw value on the bar's 0-to-max scale, not milliseconds; moves made
                // by setProgress are filtered out by fromUser.
                if (fromUser && controllerListener != null) {
                    controllerListener.onPositionChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (controllerListener != null) {
                    // With duration 120000, progress 25 and max 100, the listener gets
                    // 120000*25/100 = 30000 ms; multiplying first keeps integer division from
                    // dropping the fraction.
                    controllerListener.onTimeUpdate(duration * bar.getProgress() / bar.getMax());
                }
            }
        });
        refreshController();
    }

    public void setCallback(ControllerListener listener) {
        controllerListener = listener;
    }

    public void play() {
        // The button switches at once, before the player confirms through showPlayState.
        showPlayState(true);
        if (controllerListener != null) {
            controllerListener.onPlay();
        }
    }

    public void pause() {
        showPlayState(false);
        if (controllerListener != null) {
            controllerListener.onPause();
        }
    }

    public void showOverlay() {
        refreshController();
        overlayView.setVisibility(VISIBLE);
        notifyVisibility(VISIBLE);
    }

    /** Shows the play or the pause button, by the state last shown. */
    protected void refreshController() {
        playView.setVisibility(playing ? GONE : VISIBLE);
        pauseView.setVisibility(playing ? VISIBLE : GONE);
    }

    /**
     * Unlike pause, this does not call the listener, so the player can reset the buttons without
     * being told to pause.
     */
    public void resetPlayState() {
        showPlayState(false);
    }

    public void showPlayState(boolean playing) {
        this.playing = playing;
        refreshController();
    }

    /** Moves the seek bar, unless the user is dragging it. */
    public void setProgress(long position, long duration) {
        this.duration = duration;
        if (!seeking && duration > 0) {
            // A position of 30000 out of 120000 with max 100 gives 30000*100/120000 = 25; a
            // duration of 0 or less is stored but leaves the bar unchanged.
            seekBar.setProgress((int) (position * seekBar.getMax() / duration));
        }
    }

    public void updateFullScreenState(boolean isFullScreen) {
        // This is the only place fullScreen changes, so the button keeps requesting the opposite
        // state until this is called.
        fullScreen = isFullScreen;
        fullScreenView.setSelected(isFullScreen);
        if (controllerListener != null) {
            controllerListener.onFullScreenChanged(isFullScreen);
        }
    }

    private void notifyVisibility(int visibility) {
        if (controllerListener instanceof ControllerCallback) {
            ((ControllerCallback) controllerListener).onVisibilityChanged(visibility);
        }
    }

    public interface ControllerListener {
        /** The seek bar is being dragged to {@code position} (of its maximum). */
        void onPositionChanged(int position);

        /** The user chose this time, in milliseconds, to play from. */
        void onTimeUpdate(long millis);

        void onPause();

        void onPlay();

        void onFullScreenClick(boolean toFullScreen);

        void onFullScreenChanged(boolean isFullScreen);

        void onOrientationChanged(boolean isFullScreen);
    }
}
