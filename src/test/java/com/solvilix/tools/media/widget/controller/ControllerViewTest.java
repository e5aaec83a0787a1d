/*
 * Drives a ControllerView built on the Robolectric application through clicks and a simulated
 * seek-bar drag. Every ControllerCallback call is recorded as text, so one final assertion checks
 * both which calls came and their order.
 */
package com.solvilix.tools.media.widget.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.solvilix.fairies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The controls: buttons and the seek bar reach the listener; the player's state shows on them. */
@RunWith(RobolectricTestRunner.class)
public class ControllerViewTest {

    @Test
    public void controlsReachTheListenerAndShowThePlayState() {
        ControllerView controller = new ControllerView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        controller.setCallback(new ControllerCallback() {
            @Override
            public void onPlay() {
                calls.add("play");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onPositionChanged(int position) {
                calls.add("position " + position);
            }

            @Override
            public void onTimeUpdate(long millis) {
                calls.add("seek " + millis);
            }

            @Override
            public void onFullScreenClick(boolean toFullScreen) {
                calls.add("full screen " + toFullScreen);
            }
        });
        View play = controller.findViewById(R.id.a1);
        View pause = controller.findViewById(R.id.iw);

        // Clicking play hides the play button and clicking pause shows it again, so the two
        // buttons swap visibility.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());

        // With a 10000 ms duration set, the expected "seek 2500" shows that progress 250 counts as
        // a quarter of the duration.
        controller.setProgress(0, 10000);
        SeekBar seekBar = (SeekBar) controller.findViewById(R.id.media_seek);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The drag runs as start, user change, stop, and it yields exactly one position call
        // followed by one seek call.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(250);
        drag.onProgressChanged(seekBar, 250, true);
        drag.onStopTrackingTouch(seekBar);

        // Once the view is told it is in full screen, its button asks to leave full screen, which
        // is why the call reads "full screen false".
        controller.updateFullScreenState(true);
        controller.findViewById(R.id.media_full_screen).performClick();

        assertEquals("[play, pause, position 250, seek 2500, full screen false]", calls.toString());
    }
}
