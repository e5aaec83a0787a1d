/*
 * Supplies ShadowAudioRecord with samples on the recording thread, while the test thread watches
 * readsAfterEnd to know when the tone has been consumed.
 */
package com.solvilix.fairies.common.recording;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone (the host's part) of the recording tests: after the first read, which SimpleAACRecord
 * throws away, a tone of the given number of samples, then nothing.
 */
public class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
    /**
     * volatile so the test thread sees the recording thread's updates.
     */
    volatile int samplesLeft;
    public volatile int readsAfterEnd;
    boolean started;

    public ToneMicrophone(int samples) {
        samplesLeft = samples;
    }

    @Override
    public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        if (!started) {
            started = true;
            // Reports a full buffer without writing anything into it.
            return size;
        }
        int n = Math.min(size, samplesLeft);
        for (int i = 0; i < n; i++) {
            // A sine of amplitude 8000 that restarts at phase 0 on every read.
            buffer[offset + i] = (short) (8000 * Math.sin(i / 5.0));
        }
        samplesLeft -= n;
        if (n == 0) {
            readsAfterEnd++;
            // A short sleep keeps an empty source from spinning the recording thread.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return n;
    }
}
