/*
 * Drives SpeakActivity for book "b1" against the local server. Each take is recorded from a
 * ToneMicrophone source through ShadowAudioRecord and uploaded, and the sentence counter advances
 * until all three pages are done. setUp must grant the microphone permission, give media a length
 * and log in a parent with a child before any screen is built. The second test stops the stub
 * server before recording, to check that a failed upload blocks finishing and shows a toast.
 */
package com.solvilix.fairies.biz.chants.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.common.recording.ToneMicrophone;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Dubbing a video-book sentence by sentence: takes recorded, uploaded, the book finished. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SpeakActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted on the application shadow before any screen starts, since the screen records
        // audio.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screens.mediaPlays();
        WechatParent.loginWithChild("speak-1");
    }

    private static String text(SpeakActivity speak, int id) {
        return ((TextView) speak.findViewById(id)).getText().toString();
    }

    /** Holds the record button for one take of a second, then lets go. */
    private static void recordTake(SpeakActivity speak) {
        ToneMicrophone microphone = new ToneMicrophone(16000);
        // Each take gets a fresh microphone, so its readsAfterEnd starts from zero.
        ShadowAudioRecord.setSource(microphone);
        View record = speak.findViewById(R.id.fb);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The button is released only after the recorder has read past the end of the source at
        // least twice, so the whole source is in the take.
        MainLooper.waitUntil(() -> microphone.readsAfterEnd >= 2);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int uploads() {
        // Counts upload requests the stub server recorded during the test, so it rises by one per
        // page.
        return StubServer.recorded("upload").size();
    }

    @Test
    public void aBookIsDubbedUploadedAndFinishedThenItsWorkShown() {
        SpeakActivity speak = Robolectric.buildActivity(SpeakActivity.class, SpeakActivity.newIntent(RuntimeEnvironment.getApplication(), "b1")).setup().get();
        // The first sentence's text arrives from the server, and the counter then reads 1/3.
        MainLooper.waitUntil(() -> text(speak, R.id.f8).equals("The star is bright."));
        assertEquals("1/3", text(speak, R.id.f6));

        for (int page = 0; page < 3; page++) {
            // The count is cumulative: one upload is expected after page 0 and three after page 2.
            final int done = page + 1;
            recordTake(speak);
            MainLooper.waitUntil(() -> uploads() == done);
            // Only the first two pages have a next step; on page 0 the click moves the counter to
            // 2/3, on page 1 to 3/3.
            if (page < 2) {
                MainLooper.waitUntil(() -> speak.findViewById(R.id.f_).getVisibility() == View.VISIBLE);
                speak.findViewById(R.id.f_).performClick();
                assertEquals((page + 2) + "/3", text(speak, R.id.f6));
            }
        }
        MainLooper.waitUntil(() -> speak.findViewById(R.id.fe).getVisibility() == View.VISIBLE);
        speak.findViewById(R.id.fe).performClick();
        // Finishing the book goes through the server, so the finish is awaited.
        MainLooper.waitUntil(() -> speak.isFinishing());

        SpeakWorkShowActivity show = Screens.follow(speak, SpeakWorkShowActivity.class).get();
        assertTrue(show.getIntent().getBooleanExtra("is_just_finished", false));
        // createFreeUserBooks2 on the same book returns the stage the screen set, showing it
        // reached FINISHED.
        assertEquals("FINISHED", FairyClient.createApi(app).createFreeUserBooks2("b1").toBlocking().first().stage);
        assertEquals(3, FairyClient.createApi(app).fetchUserBookPages2("b1").toBlocking().first().size());
    }

    @Test
    public void aTakeWhoseUploadFailedIsReportedWhenFinishing() {
        SpeakActivity speak = Robolectric.buildActivity(SpeakActivity.class, SpeakActivity.newIntent(RuntimeEnvironment.getApplication(), "b1")).setup().get();
        MainLooper.waitUntil(() -> text(speak, R.id.f8).equals("The star is bright."));
        // The server goes away before the take is uploaded.
        StubServer.stop();
        recordTake(speak);
        // Gives the failed upload time to be noticed before finishing is asked for.
        MainLooper.runFor(1500);
        speak.findViewById(R.id.fe).performClick();
        // Lets ButterKnife take clicks again (it re-enables them through the main looper).
        MainLooper.runFor(50);
        // The toast names the first sentence's upload as failed, and the screen stays open.
        assertEquals("第1句上传失败,请重新上传", ShadowToast.getTextOfLatestToast());
        assertTrue(!speak.isFinishing());
    }
}
