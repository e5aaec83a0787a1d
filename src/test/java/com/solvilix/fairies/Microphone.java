/*
 * A JUnit rule that installs a Robolectric audio source for the length of a test. AudioRecord
 * reads are fed from the array given to hear, and the rule tracks how far the reader has got. The
 * array and the offset are volatile because the reader runs on the recording thread while the test
 * thread calls hear and heardAll.
 */
package com.solvilix.fairies;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone, the host's part in the speaking tests: it hears the samples given to {@link #hear}
 * once, then nothing. Services are bound for real (the speech engine runs in its own service).
 */
public class Microphone extends ExternalResource {

    private volatile short[] input = new short[0];
    private volatile int fed;

    @Override
    protected void before() {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                // Each read is capped by what is left: 1000 samples read 320 at a time give 320,
                // 320, 320, 40, then 0.
                int n = Math.min(size, input.length - fed);
                if (n <= 0) {
                    // Once the samples run out, each read sleeps 10 ms and returns 0, so the
                    // reading loop idles instead of spinning.
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                System.arraycopy(input, fed, audioData, offset, n);
                fed += n;
                return n;
            }
        });
    }

    @Override
    protected void after() {
        // Both settings are undone, so later tests see neither this source nor real service
        // binding.
        ShadowAudioRecord.clearSource();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** From now on the microphone hears these samples. */
    public void hear(short[] samples) {
        fed = 0;
        input = samples;
    }

    /** Whether every sample given to {@link #hear} has been read. */
    public boolean heardAll() {
        // Also true for an empty array, which is the state before any hear.
        return fed == input.length;
    }

    /** How many samples were given to {@link #hear}. */
    public int length() {
        return input.length;
    }
}
