/*
 * Test helpers that advance Robolectric's paused main looper in small steps of looper time while
 * sleeping briefly in real time, so background threads can progress and post back to the main
 * thread. waitUntil and runFor loop over the same step; tap and idle only run what is already due.
 */
package com.solvilix.fairies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The tests' hold on the main looper: running it until something holds or for a while, and taps. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper (letting the io threads work) until the condition holds; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        // The deadline is wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            // Exceptions thrown by the condition become an AssertionError. The timeout's own
            // AssertionError is an Error, not an Exception, so it passes through unchanged.
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                step();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for about that long, letting the io threads work meanwhile. */
    public static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        // Each step moves looper time 20 ms but sleeps only 5 ms, plus the time the posted work
        // takes, so looper time runs ahead of the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view and lets the main looper run: ButterKnife's click debouncing is enabled again
     * only by a runnable it posts there.
     */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
