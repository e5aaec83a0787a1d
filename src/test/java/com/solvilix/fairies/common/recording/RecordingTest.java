/*
 * Records a take through the RecordingManager singleton from ToneMicrophone, a fake source
 * installed into ShadowAudioRecord, then plays it back. record() starts the take and waits on a
 * real clock until the recording thread has drained the microphone. It then stops the take and
 * idles the main looper, and the tests check the listener events and the files left. Playback
 * works only because the take's path is registered with ShadowMediaPlayer, which does not decode
 * the file.
 */
package com.solvilix.fairies.common.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvilix.tools.media.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A take recorded through RecordingManager and played back through RecordingController. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Filled by the listener; a new test instance per test keeps it from carrying over.
     */
    private final List<String> events = new ArrayList<>();

    private final RecordingManager.RecordingListener recordingListener = new RecordingManager.RecordingListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        // Progress is ignored, so events holds only start and stop.
        @Override
        public void onProgress(long duration) {
        }

        @Override
        public void onStop() {
            events.add("stop");
        }
    };

    /** Records until the microphone has given all its samples, then stops the take. */
    private File record(String name, int samples) {
        ToneMicrophone microphone = new ToneMicrophone(samples);
        ShadowAudioRecord.setSource(microphone);
        File take = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        RecordingManager.getInstance().start(take.getPath(), recordingListener);
        long deadline = System.currentTimeMillis() + 10000;
        // Two zero-length reads mean the recorder has asked again after the tone ended, so every
        // sample has been consumed. The ten-second deadline keeps a stuck recorder from hanging
        // the test.
        while (microphone.readsAfterEnd < 2 && System.currentTimeMillis() < deadline) {
            sleep(5);
        }
        // Running out of samples alone must not end the take.
        assertTrue("the take is still recording", RecordingManager.getInstance().isRecording());
        RecordingManager.getInstance().stop();
        // Delivers what was posted to the main looper during the stop, so the events are complete
        // when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return take;
    }

    @Test
    public void takeIsRecordedIntoAFileThatPlaysToCompletion() {
        File take = record("take.aac", 16000);
        assertEquals("[start, stop]", events.toString());
        // 16000 16-bit samples are 32000 bytes, and the file must be at least that long.
        assertTrue(take.length() >= 16000 * 2);

        // Registers a duration of 1000 ms for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecordingController controller = new RecordingController(RuntimeEnvironment.getApplication());
        final List<String> playback = new ArrayList<>();
        controller.setListener(new LoadCallback() {
            @Override
            public void onComplete() {
                playback.add("complete");
            }
        });
        controller.start(new MediaItem.MediaItemBuilder().filePath(take.getPath()).build());
        // 1500 ms of looper time passes the 1000 ms duration, so onComplete fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("[complete]", playback.toString());
    }

    @Test
    public void takeShorterThan200msIsDropped() {
        File take = record("short.aac", 1600);
        assertEquals("[start, stop]", events.toString());
        assertFalse(take.exists());
        // Neither the take nor its "_recording" working file remains.
        assertFalse(new File(take.getPath() + "_recording").exists());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
