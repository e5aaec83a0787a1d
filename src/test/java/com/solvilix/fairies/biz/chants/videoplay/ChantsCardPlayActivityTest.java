/*
 * Drives the card player through Robolectric against the local stub server: each test opens the
 * chants home with ChantsHomeActivityTest.openHome, clicks a grid cell, and follows the started
 * ChantsCardPlayActivity with Screens.follow. Playback is never read from a media player; it is
 * seen through the server's recorded "douya" requests, which played() searches for a video_play
 * event naming the video. Every test first runs onWifi, so the network, the first-enter flag and
 * media playback are set before home is built. The share tests watch the progress MessageDialog
 * through ShadowDialog, and the locked test keeps the player's controller to pause and resume it
 * around the WeChat answer.
 */
package com.solvilix.fairies.biz.chants.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivity;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivityTest;
import com.solvilix.fairies.biz.chants.speak.SpeakActivity;
import com.solvilix.fairies.biz.chants.videoplay.cview.ShareUnlockDialog;
import com.solvilix.fairies.common.cview.dialog.MessageDialog;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The card player opened from home: a video plays; a locked one is unlocked by sharing to Moments; the
 * share image's progress closes whether the capture succeeds or fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChantsCardPlayActivityTest {

    /**
     * A JUnit rule, so the local server is set up and torn down around each test method.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        // The system service is fetched from the same application the screens use, so the shadow
        // state set below is what they see.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes an active, connected Wi-Fi network through Robolectric's shadow, so any
        // connectivity check the screens make sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared before any screen is created, since the flag is read from UserCache when screens
        // start.
        UserCache.setIsFirstEnter(app, false);
        // Runs in @Before so it takes effect before any screen in the test is created.
        Screens.mediaPlays();
    }

    /**
     * True once a recorded "douya" request holds the video_play event and the id; both contains
     * checks search the whole recorded list rendered as one string.
     */
    private static boolean played(String videoId) {
        return StubServer.recorded("douya").toString().contains("\"video_play\"")
                && StubServer.recorded("douya").toString().contains(videoId);
    }

    @Test
    public void aVideoCardOpenedFromHomePlays() {
        ChantsHomeActivity home = ChantsHomeActivityTest.openHome();
        // Cell (0, 0) is the unlocked card for video v1, as the title checks and played("v1")
        // below show.
        ChantsHomeActivityTest.cell(home, 0, 0).performClick();
        // Screens.follow returns the controller of the player the home screen started; get() gives
        // the activity itself.
        ChantsCardPlayActivity player = Screens.follow(home, ChantsCardPlayActivity.class).get();

        assertEquals("Twinkle Twinkle Little Star", ((TextView) player.findViewById(R.id.eq)).getText().toString());
        assertEquals("小星星", ((TextView) player.findViewById(R.id.er)).getText().toString());
        // The video is fetched from its URL and starts; the player reports it to the server.
        MainLooper.waitUntil(() -> played("v1"));
        // Once v1 plays, R.id.el is invisible, R.id.ew gone and R.id.ex visible; the locked test
        // below sees R.id.ew visible while its offer is up.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.el).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ew).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ex).getVisibility());
    }

    @Test
    public void aLockedVideoIsUnlockedByASharedMomentAndHomeDropsItsLock() {
        ChantsHomeActivity home = ChantsHomeActivityTest.openHome();
        // Cell (0, 1) starts with its R.id.g5 view visible; the test later waits for home itself
        // to hide it.
        assertEquals(View.VISIBLE, ChantsHomeActivityTest.cell(home, 0, 1).findViewById(R.id.g5).getVisibility());
        ChantsHomeActivityTest.cell(home, 0, 1).performClick();
        // The controller is kept so the player can be paused and resumed around the WeChat answer.
        ActivityController<ChantsCardPlayActivity> controller = Screens.follow(home, ChantsCardPlayActivity.class);
        ChantsCardPlayActivity player = controller.get();

        // Locked: the unlock offer instead of playback.
        ShareUnlockDialog offer = (ShareUnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ew).getVisibility());
        // Half a second of looper time with no video_play for v2 shows the locked video does not
        // start on its own.
        MainLooper.runFor(500);
        assertTrue(!played("v2"));

        // The user shares: the share image is captured by the server, then WeChat reports the share done.
        offer.findViewById(R.id.ew).performClick();
        // The progress dialog appears at once on the click and is waited out until the capture
        // request has been answered.
        assertTrue(progressShowing());
        MainLooper.waitUntil(() -> !progressShowing());
        // Exactly one capture request reached the server for the share image.
        assertEquals(1, StubServer.recorded("capture").size());
        // The player is paused before Screens.wechatShareAnswer, so the share result arrives while
        // the player is in the background.
        controller.pause();
        Screens.wechatShareAnswer();
        // Home, still alive behind the player, hides R.id.g5 of cell (0, 1) once the share is
        // reported.
        MainLooper.waitUntil(() -> ChantsHomeActivityTest.cell(home, 0, 1).findViewById(R.id.g5).getVisibility() == View.GONE);

        // Resumed before waiting for v2, so playback and the hidden R.id.ew are checked with the
        // player back in the foreground.
        controller.resume();
        MainLooper.waitUntil(() -> played("v2"));
        assertEquals(View.GONE, player.findViewById(R.id.ew).getVisibility());
    }

    @Test
    public void aMomentsShareWhoseImageCannotBeCapturedClosesItsProgress() {
        ChantsHomeActivity home = ChantsHomeActivityTest.openHome();
        ChantsHomeActivityTest.cell(home, 0, 0).performClick();
        ChantsCardPlayActivity player = Screens.follow(home, ChantsCardPlayActivity.class).get();
        // Stopped after the player has loaded, so only the capture request fails and the progress
        // must still close on the error path.
        StubServer.stop();

        // R.id.ez starts the share straight from the player of an unlocked card, without the
        // unlock dialog.
        player.findViewById(R.id.ez).performClick();
        assertTrue(progressShowing());
        MainLooper.waitUntil(() -> !progressShowing());
    }

    /** Whether the progress dialog of the share image (正在获取分享图片) is showing. */
    private static boolean progressShowing() {
        // ShadowDialog also lists dialogs that were shown and later dismissed, hence the isShowing
        // check on each MessageDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MessageDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aVideoBookCardOffersDubbingWhichOpensTheSpeakPage() {
        // Logged in before home opens, so home loads its rows for this child.
        WechatParent.loginWithChild("card-1");
        ChantsHomeActivity home = ChantsHomeActivityTest.openHome();
        // The second book row lists only "Five Ducks" (its picture book is left out).
        ChantsHomeActivityTest.cell(home, 4, 0).performClick();
        // The book cell starts the player only after async work, so the test waits for a started
        // intent before following it.
        MainLooper.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ChantsCardPlayActivity player = Screens.follow(home, ChantsCardPlayActivity.class).get();

        assertEquals("Five Ducks", ((TextView) player.findViewById(R.id.eq)).getText().toString());
        // The video-book card shows R.id.eu and hides R.id.ex, the reverse of the plain video card
        // in the first test.
        assertEquals(View.VISIBLE, player.findViewById(R.id.eu).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ex).getVisibility());
        player.findViewById(R.id.eu).performClick();
        // 50 ms of looper time lets the click be handled before SpeakActivity is followed from the
        // player.
        MainLooper.runFor(50);
        Screens.follow(player, SpeakActivity.class);
    }
}
