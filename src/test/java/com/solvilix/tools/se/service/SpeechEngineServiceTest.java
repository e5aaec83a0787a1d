/*
 * Binds SpeechEngineService under Robolectric, feeds prepared samples to the Microphone rule and
 * runs recording takes through the adapter, checking grading, cancelling, ending without a stop,
 * and rejection. Each take is a Take callback whose fields hold what the engine reported. The test
 * thread polls those fields with waitFor, which also idles the main looper so that main-thread
 * work such as the service connection can run. bindEngine must have connected before take is
 * called, and take must come before stopAndWait or cancelRecord.
 */
package com.solvilix.tools.se.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.solvilix.fairies.Microphone;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeechEngineServiceTest {

    private static final String SENTENCE = "Hello little fairy";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private SpeechEngineAdapter engine;
    private ServiceConnection connection;
    @Rule
    public Microphone microphone = new Microphone();

    @Before
    public void bindEngine() {
        app = RuntimeEnvironment.getApplication();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                engine = SpeechEngineService.fetchSpeechEngineAdapter(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                engine = null;
            }
        };
        // Binding completes asynchronously, so bindEngine waits until onServiceConnected has
        // stored the adapter.
        app.bindService(new Intent(app, SpeechEngineService.class), connection, Context.BIND_AUTO_CREATE);
        waitFor(() -> engine != null);
    }

    @After
    public void unbindEngine() {
        app.unbindService(connection);
        // Idling after unbinding lets queued main-thread work run before the next test binds
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingIsGradedFromWhatTheMicHears() {
        // Take 0 hears 16000 tone samples and take 1 hears 16000 zeros, one second each at 16
        // samples per ms. Both run one after the other under a 10000 ms limit.
        Take[] takes = new Take[2];
        for (int i = 0; i < 2; i++) {
            takes[i] = take(i == 0 ? tone(16000) : new short[16000], 10000);
            stopAndWait(takes[i]);
            assertEquals(Boolean.TRUE, takes[i].valid);
            assertNotNull(takes[i].result);
            // 16000 16-bit samples make 32000 bytes, so each file must hold more than that.
            assertTrue(new File(takes[i].path).length() > 32000);
        }
        Take voiced = takes[0];
        Take silent = takes[1];
        // The tone scores 100 and silence scores 0. The voiced result carries three phrase
        // results, the third being "fairy" and marked correct.
        assertEquals(100, voiced.result.score);
        assertEquals(0, silent.result.score);
        assertEquals(SENTENCE, voiced.result.sentence);
        assertEquals(3, voiced.result.phraseResults.size());
        assertEquals("fairy", voiced.result.phraseResults.get(2).phrase);
        assertTrue(voiced.result.phraseResults.get(2).isCorrect);
        assertFalse(silent.result.phraseResults.get(0).isCorrect);
    }

    @Test
    public void cancelEndsWithoutResult() {
        // cancelRecord comes right after take returns, once the microphone has given out the whole
        // tone but before any stopRecord.
        Take take = take(tone(16000), 10000);
        engine.cancelRecord();
        waitFor(() -> take.cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.isRecording());
        assertNull(take.result);
        // valid stays null because doOnEnd never ran, and the output file has been removed.
        assertNull(take.valid);
        assertFalse(new File(take.path).exists());
    }

    @Test
    public void longSilenceOrOverTimeEndsTheTakeAsInvalid() {
        // 32000 zero samples are two seconds of silence. The take ends by itself, without
        // stopRecord, and brings a result together with doOnEnd(false).
        Take quiet = take(new short[32000], 10000);
        waitFor(() -> quiet.result != null);
        assertEquals(Boolean.FALSE, quiet.valid);

        // A two-second tone against a 500 ms limit also ends by itself as invalid, and its
        // reported total duration exceeds 500 ms.
        Take tooLong = take(tone(32000), 500);
        waitFor(() -> tooLong.result != null);
        assertEquals(Boolean.FALSE, tooLong.valid);
        assertTrue(tooLong.result.totalDurationMs > 500);
    }

    @Test
    public void tooShortOrEmptyTakesAreRejected() {
        // 800 samples are 50 ms of tone, which gives CODE_INVALID_RECORD and a deleted file. No
        // samples at all give CODE_INVALID_INPUT.
        Take tooShort = take(tone(800), 10000);
        stopAndWait(tooShort);
        assertEquals(EngineError.CODE_INVALID_RECORD, tooShort.error.code);
        assertFalse(new File(tooShort.path).exists());

        Take empty = take(new short[0], 10000);
        stopAndWait(empty);
        assertEquals(EngineError.CODE_INVALID_INPUT, empty.error.code);
    }

    private Take take(short[] samples, long durationMs) {
        microphone.hear(samples);
        Take take = new Take(new File(folder.getRoot(), "take" + System.nanoTime() + ".aac").getPath());
        engine.startRecord(new EngineTask(SENTENCE, durationMs, take.path), take);
        // Takes that end by themselves may deliver their result before the microphone is drained,
        // so either condition ends the wait.
        waitFor(() -> take.started && (microphone.heardAll() || take.result != null));
        return take;
    }

    private void stopAndWait(Take take) {
        // The recording has heard every sample once its reported length covers them.
        waitFor(() -> take.recordedMs >= microphone.length() / 16);
        engine.stopRecord();
        waitFor(() -> take.result != null || take.error != null);
    }

    /**
     * Builds samples of a 220 Hz sine at 16 kHz with a peak of 8000, about 72.7 samples per cycle;
     * sample 0 is 0.
     */
    private static short[] tone(int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000));
        }
        return samples;
    }

    /**
     * Polls for at most 10 s, failing with "timed out" past that. Between checks it idles the main
     * looper and sleeps 5 ms.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Records each engine callback. The fields are volatile so the polling loop sees values
     * written on other threads, and valid stays null until doOnEnd runs.
     */
    private static class Take extends SpeechEngineCallback {
        final String path;
        volatile boolean started;
        volatile boolean cancelled;
        volatile long recordedMs;
        volatile Boolean valid;
        volatile EngineError error;
        volatile EngineResult result;

        Take(String path) {
            this.path = path;
        }

        @Override
        protected void doOnStarted() {
            started = true;
        }

        @Override
        protected void doOnEnd(boolean hasResult) {
            valid = hasResult;
        }

        @Override
        protected void doOnCancel() {
            cancelled = true;
        }

        @Override
        protected void doOnError(EngineError engineError) {
            error = engineError;
        }

        @Override
        protected void doOnGrade(EngineResult engineResult) {
            result = engineResult;
        }

        @Override
        protected void doOnRecording(long duration) {
            recordedMs = duration;
        }
    }
}
