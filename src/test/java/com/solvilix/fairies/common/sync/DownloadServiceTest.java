/*
 * Binds to DownloadService in-process and hands it two tasks, one whose file already exists and
 * one the stub server must supply, then waits for the callbacks. Callbacks arrive from the
 * service's work, so the wait loop both idles the main looper and sleeps on a real clock. The
 * expected list shows each task is reported in order, the existing one too, followed by a single
 * onComplete.
 */
package com.solvilix.fairies.common.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void boundServiceDownloadsMissingFilesAndReportsEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File existing = new File(app.getCacheDir(), "banner.png");
        // An empty file is enough for the task to count as already present.
        assertTrue(existing.createNewFile());
        File missing = new File(app.getCacheDir(), "cover_v2.png");
        List<DownloadTask> tasks = new ArrayList<>();
        for (File file : Arrays.asList(existing, missing)) {
            DownloadTask task = new DownloadTask();
            task.path = file.getPath();
            // Each task gets one URL, named after its file, under /media/.
            task.urls.add(server.url + "/media/" + file.getName());
            tasks.add(task);
        }
        final List<String> events = new ArrayList<>();

        // The app requests its own signature permission; Android grants it at install.
        String permission = "com.solvilix.fairies.permission.REMOTE_SERVICE_PERMISSION";
        // The manifest must request the permission before it is granted below.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission));
        // Robolectric does not grant it on its own, so it is granted here.
        shadowOf(app).grantPermissions(permission);
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // The binder from onBind is wrapped with the AIDL stub's asInterface so start can be
        // called on it.
        Downloader downloader = Downloader.Stub.asInterface(service.onBind(DownloadService.createIntent(app)));
        downloader.start(tasks, new DownloadCallbackStub() {
            @Override
            public void onTaskComplete(DownloadTask task) {
                events.add(new File(task.path).getName());
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        // Waits up to ten seconds, 20 ms between checks.
        for (long end = System.currentTimeMillis() + 10000; !events.contains("complete") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Arrays.asList("banner.png", "cover_v2.png", "complete"), events);
        // The missing file has been written with content.
        assertTrue(missing.length() > 0);
    }
}
