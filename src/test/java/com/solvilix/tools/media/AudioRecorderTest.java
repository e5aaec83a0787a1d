/*
 * Exercises AudioRecorder as a media player, using ShadowMediaPlayer and a real loopback HTTP
 * server. A local file plays once its path is registered with a duration. A missing file is
 * downloaded from the first URL in the item's list that answers 200 and then played. A source that
 * cannot be read reaches onError as an ExoPlayer data source exception. Playback timing runs on
 * the main looper, which tests advance by hand, while downloads run on their own thread, so those
 * tests wait with awaitEvents on a real clock.
 */
package com.solvilix.tools.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The player: local files, files fetched from their URLs, and sources that fail. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Last error given to onError; each new error replaces it.
     */
    private Throwable error;
    private HttpServer server;

    /**
     * Writes each callback as a word into events, so tests compare the whole sequence.
     */
    private final PlaybackListener listener = new MediaListener() {
        @Override
        public void onStart(MediaItem item) {
            events.add("start");
        }

        @Override
        public void onComplete(MediaItem item) {
            events.add("complete");
        }

        @Override
        public void onStop(MediaItem item) {
            events.add("stop");
        }

        @Override
        public void onError(Throwable e) {
            events.add("error");
            error = e;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            byte[] body = "video bytes".getBytes(StandardCharsets.UTF_8);
            // Sends the 11-byte body with its exact length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone.mp4", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File file(String name) {
        return new File(app.getCacheDir(), name);
    }

    private static void register(File file, int durationMs) {
        // ShadowMediaPlayer plays only registered paths; the second MediaInfo argument is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Runs the main looper until {@code count} events have arrived (downloads run on their own thread). */
    private void awaitEvents(int count) throws InterruptedException {
        // Up to ten seconds. Each round advances the main looper by 100 ms, then sleeps 5 ms so
        // the download thread can make progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void videoPlaysToCompletion() throws Exception {
        File clip = file("local.mp4");
        // An empty file is enough, since the shadow plays from the registration, not the bytes.
        assertTrue(clip.createNewFile());
        register(clip, 1000);
        AudioRecorder player = new AudioRecorder(app);
        CurtainView curtain = new CurtainView(app);
        ControllerView controller = new ControllerView(app);
        player.setVideoView(new VideoView(app));
        player.setSubtitleView(new SubtitleView(app));
        player.setControllerView(controller);
        // The video, subtitle, controller and curtain views are attached so the curtain's
        // visibility can be checked.
        player.setCurtainView(curtain);

        player.play(new MediaItem.MediaItemBuilder().filePath(clip.getPath()).build(), listener);
        // After 500 ms the 1000 ms clip is still playing and the curtain is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, curtain.getVisibility());

        // Another 1000 ms passes the end at 1000 ms, so the clip completes and the curtain shows
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[start, complete]", events.toString());
        assertTrue(player.isCompleted());
        assertEquals(View.VISIBLE, curtain.getVisibility());
    }

    @Test
    public void missingFileIsDownloadedFromTheFirstUrlThatAnswersAndPlayed() throws Exception {
        File clip = file("fetched/clip.mp4");
        // Registered before the file exists, because the shadow matches the path and the download
        // creates the file there.
        register(clip, 500);
        AudioRecorder player = new AudioRecorder(app);

        player.play(new MediaItem.MediaItemBuilder().localFile(clip.getParent(), clip.getName())
                .urls(Arrays.asList(url("/gone.mp4"), url("/clip.mp4"))).build(), listener);
        awaitEvents(2);

        assertEquals("[start, complete]", events.toString());
        // The downloaded file holds exactly the server's body.
        assertEquals("video bytes", new String(java.nio.file.Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
    }

    /** ChantsVideoPlayViewImpl refetches the video on exactly these two exception types. */
    @Test
    public void failedSourcesAreReportedAsDataSourceExceptions() throws Exception {
        AudioRecorder player = new AudioRecorder(app);
        File clip = file("absent.mp4");

        // With no URLs and no file, reading fails with a FileDataSourceException.
        player.play(new MediaItem.MediaItemBuilder().filePath(clip.getPath()).build(), listener);
        awaitEvents(1);
        assertTrue(error instanceof FileDataSource.FileDataSourceException);
        assertTrue(player.isError());

        // The same player is reused after its error, now with a URL that answers 404.
        player.play(new MediaItem.MediaItemBuilder().filePath(clip.getPath())
                .urls(Collections.singletonList(url("/gone.mp4"))).build(), listener);
        // awaitEvents counts the whole list, so 2 means the second error has arrived.
        awaitEvents(2);
        assertTrue(error instanceof HttpDataSource.HttpDataSourceException);
        // The failed download leaves no file behind.
        assertFalse(clip.exists());
    }

    @Test
    public void stopEndsPlaybackAndForgetsTheItemWhilePauseKeepsIt() throws Exception {
        File clip = file("paused.mp4");
        assertTrue(clip.createNewFile());
        // At 5000 ms the clip cannot complete during the 200 ms run.
        register(clip, 5000);
        AudioRecorder player = new AudioRecorder(app);
        player.play(new MediaItem.MediaItemBuilder().filePath(clip.getPath()).build(), listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        player.pause();
        assertTrue(player.isPaused());
        player.resume();
        assertTrue(player.isPlaying());
        // Pause and resume add no events; only stop does.
        player.stop();

        assertEquals("[start, stop]", events.toString());
        assertTrue(player.isIdle());
        // After stop the player is idle and holds no item.
        assertNull(player.getCurrentItem());
    }
}
