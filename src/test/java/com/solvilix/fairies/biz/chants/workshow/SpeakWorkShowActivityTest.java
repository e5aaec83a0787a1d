/*
 * Exercises the work show screen built from SpeakWorkShowActivity.newIntent with a book id: it
 * loads the book and the child's pages from the stub server, replays the pages on a click of
 * R.id.gu, and opens the card player from R.id.gw. The replay is followed through the sentence
 * shown in R.id.gq and through R.id.gt, which is gone while pages play and visible again after the
 * last. A stopped server leaves R.id.gt visible whatever is clicked, and an empty book id finishes
 * the screen during setup.
 */
package com.solvilix.fairies.biz.chants.workshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.videoplay.ChantsCardPlayActivity;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.Model;

import stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A finished work replayed page by page with the child's takes, and its video card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SpeakWorkShowActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    /**
     * Text of R.id.gq, read as the current page's sentence while the replay moves on.
     */
    private static String sentence(SpeakWorkShowActivity show) {
        return ((TextView) show.findViewById(R.id.gq)).getText().toString();
    }

    @Test
    public void theWorkIsReplayedPageByPageAndItsVideoCardOpensThePlayer() throws Exception {
        WechatParent.loginWithChild("show-1");
        Screens.finishedWork("b1");
        // Media playback is set up before the screen starts, so each take can play to its end and
        // the next page can follow.
        Screens.mediaPlays();
        SpeakWorkShowActivity show = Robolectric.buildActivity(SpeakWorkShowActivity.class,
                SpeakWorkShowActivity.newIntent(RuntimeEnvironment.getApplication(), "b1", false)).setup().get();
        // Loaded: both requests answered, the book (its video card) and the child's pages (the pager
        // gets its adapter only with them, and play reads them).
        MainLooper.waitUntil(() -> "The Little Star".equals(((TextView) show.findViewById(R.id.gy)).getText().toString()));
        MainLooper.waitUntil(() -> ((ViewPager) show.findViewById(R.id.gp)).getAdapter() != null);
        assertEquals("Kid show-1", ((TextView) show.findViewById(R.id.gn)).getText().toString());

        show.findViewById(R.id.gu).performClick();
        // Right after the click R.id.gt is gone and the first page's sentence is shown.
        assertEquals(View.GONE, show.findViewById(R.id.gt).getVisibility());
        assertEquals("The star is bright.", sentence(show));
        // Each take plays to its end and the next page follows; after the last the cover is back.
        MainLooper.waitUntil(() -> !"The star is bright.".equals(sentence(show)));
        // R.id.gt visible again marks the end of the last page.
        MainLooper.waitUntil(() -> show.findViewById(R.id.gt).getVisibility() == View.VISIBLE);

        show.findViewById(R.id.gw).performClick();
        // The player's video extra holds the CardPlayParams as JSON, decoded below with
        // Model.fromJson.
        ChantsCardPlayActivity player = Screens.follow(show, ChantsCardPlayActivity.class).get();
        CardPlayParams params = Model.fromJson(player.getIntent().getStringExtra("video"), CardPlayParams.class);
        // The params carry type 546, the work's book id b1, and the unlockType string NULL.
        assertEquals(546, params.type);
        assertEquals("b1", params.id);
        assertEquals("NULL", params.unlockType);
    }

    @Test
    public void withoutTheServerPlayAndShareLeaveTheCoverAsItIs() {
        WechatParent.loginWithChild("show-2");
        // Stopped before the screen is built, so both load requests fail.
        StubServer.stop();
        SpeakWorkShowActivity show = Robolectric.buildActivity(SpeakWorkShowActivity.class,
                SpeakWorkShowActivity.newIntent(RuntimeEnvironment.getApplication(), "b1", false)).setup().get();
        // Half a second lets the failing requests finish before the clicks.
        MainLooper.runFor(500);

        show.findViewById(R.id.gu).performClick();
        show.findViewById(R.id.h2).performClick();
        // Neither play nor R.id.h2 hides R.id.gt when nothing was loaded.
        assertEquals(View.VISIBLE, show.findViewById(R.id.gt).getVisibility());
    }

    @Test
    public void anEmptyBookIdClosesTheScreenAtOnce() {
        SpeakWorkShowActivity show = Robolectric.buildActivity(SpeakWorkShowActivity.class,
                SpeakWorkShowActivity.newIntent(RuntimeEnvironment.getApplication(), "", false)).setup().get();
        // The empty id finishes the activity within setup, checked without running the looper.
        assertTrue(show.isFinishing());
    }
}
