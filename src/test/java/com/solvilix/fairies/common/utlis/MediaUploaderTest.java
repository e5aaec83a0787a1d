/*
 * Logs in, fetches a media token for an AAC recording, uploads a 321-byte file with MediaUploader
 * and checks what the stub server recorded.
 */
package com.solvilix.fairies.common.utlis;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.model.MediaToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaUploaderTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void recordingIsUploadedUnderTheTokensKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login comes first so the token request runs with a session.
        V3BayUserClient.createApi(app).wechatLogin2("uploader").toBlocking().single();
        MediaToken token = MediaClient.createApi(app).fetchMediaToken("fairy_speak", null, "aac").toBlocking().single();
        File recording = new File(app.getCacheDir(), "speak.aac");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // 321 zero bytes; only the size is checked.
            out.write(new byte[321]);
        }

        MediaUploader.uploadMedia(app, token, recording.getPath()).toBlocking().single();
        // The server must have recorded exactly one upload, written as the token's key, a space
        // and the byte count, e.g. "KEY 321".
        assertEquals(Collections.singletonList(token.key + " 321"), StubServer.recorded("upload"));
    }
}
