/*
 * Asks ShareImageApi to capture a page URL at 375 by 667, then downloads the image URL it returns
 * into the cache folder through DownloadClient and checks that the file is not empty.
 */
package com.solvilix.fairies.common.api.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.model.Capture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareImageApiTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void capturedPageImageCanBeDownloaded() {
        Application app = RuntimeEnvironment.getApplication();
        // toBlocking().single() waits for the capture, because its url is needed before the
        // download can start.
        Capture capture = ShareImageApi.createApi(app)
                .capture("https://www.app.example/fennec/nursery-rhyme/share-image?book_id=b1", 375, 667)
                .toBlocking().single();
        File image = new File(app.getCacheDir(), "share.png");
        DownloadClient.getInstance().downloadFromUrls(java.util.Collections.singletonList(capture.url), image.getPath())
                .toBlocking().single();
        assertTrue(image.length() > 0);
    }
}
