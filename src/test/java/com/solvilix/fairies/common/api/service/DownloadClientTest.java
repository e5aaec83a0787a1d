/*
 * Exercises DownloadClient.downloadFromUrls, which tries a list of URLs in order, writes the first
 * answer to a target path and emits that path. The tests cover falling back past a missing file,
 * the file being complete when the path is emitted, and failure when no URL answers.
 */
package com.solvilix.fairies.common.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");

    @Test
    public void aFailingUrlGivesWayToTheNext() {
        String path = DownloadClient.getInstance().downloadFromUrls(Arrays.asList(
                server.url + "/media/no-such.png", server.url + "/media/cover_v1.png"), target.getPath())
                .toBlocking().single();
        assertEquals(target.getAbsolutePath(), path);
        assertTrue(target.length() > 0);
    }

    @Test
    public void theFileIsWholeWhenItsPathIsHandedOn() {
        // A one-element array lets the lambda record the file's length at the moment the path is
        // emitted, to compare with its final length.
        long[] lengthOnArrival = {-1};
        DownloadClient.getInstance().downloadFromUrls(Arrays.asList(server.url + "/media/cover_v1.png"), target.getPath())
                .doOnNext(path -> lengthOnArrival[0] = new File(path).length())
                .toBlocking().single();
        assertTrue(lengthOnArrival[0] > 0);
        assertEquals(target.length(), lengthOnArrival[0]);
    }

    @Test
    public void noAnsweringUrlFailsWithoutLeavingAFile() {
        try {
            // The first URL is missing on the server and the second uses ftp, so no URL yields the
            // file and the call fails with IllegalArgumentException.
            DownloadClient.getInstance().downloadFromUrls(Arrays.asList(
                    server.url + "/media/no-such.png", "ftp://127.0.0.1/cover.png"), target.getPath())
                    .toBlocking().single();
            throw new AssertionError("downloaded from no URL");
        } catch (IllegalArgumentException e) {
            assertEquals("can not download", e.getMessage());
        }
        // A failed download leaves no file at the target path.
        assertFalse(target.exists());
    }
}
