/*
 * Drives FreeSpeakActivity with the FreeLessons server rule and a Microphone rule that feeds in
 * samples. start() builds an activity, keeps its controller so release() can tear it down after
 * the test, and waits until the prompt g2 reads 1/N. read() queues a tone, presses the mic view
 * g0, waits until the microphone has handed out every sample, releases it and waits for the next
 * button g4. The logged-in test checks per-sentence ratings, the final stars, sharing, the
 * FINISHED stage, page scores and a second visit. The guest test checks that moving on needs a
 * reading and that a login is offered.
 */
package com.solvilix.fairies.biz.learning.free.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.Microphone;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.learning.free.FreeLessons;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Free speaking of a free book: each sentence read into the microphone and scored by the speech
 * engine, the achievement with its stars, and the book FINISHED on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSpeakActivityTest {

    @Rule
    public FreeLessons server = new FreeLessons();

    @Rule
    public Microphone microphone = new Microphone();

    private final List<ActivityController<FreeSpeakActivity>> controllers = new ArrayList<>();

    @After
    public void release() {
        for (ActivityController<FreeSpeakActivity> controller : controllers) {
            // Each controller is driven through pause, stop and destroy so no activity outlives
            // its test.
            controller.pause().stop().destroy();
        }
    }

    private FreeSpeakActivity start(ReviewFreeBook book) {
        ActivityController<FreeSpeakActivity> controller =
                Robolectric.buildActivity(FreeSpeakActivity.class, FreeSpeakActivity.createIntent(server.app, book));
        controllers.add(controller);
        FreeSpeakActivity activity = controller.setup().get();
        // The prompt shows the current sentence out of the section count, e.g. "1/3" for a
        // three-section book, so the wait ends once the first sentence is shown.
        MainLooper.waitUntil(() -> prompt(activity).equals("1/" + book.sections.size()));
        return activity;
    }

    private static String prompt(FreeSpeakActivity activity) {
        return ((TextView) activity.findViewById(R.id.g2)).getText().toString();
    }

    /** Holds the mic while the sentence is read (half a second of a tone), then lets go and waits for the grade. */
    private void read(FreeSpeakActivity activity) {
        View mic = activity.findViewById(R.id.g0);
        View next = activity.findViewById(R.id.g4);
        // Builds 8000 samples of a 220 Hz sine at amplitude 8000, with i / 16000 as the time; that
        // is half a second at 16 kHz, about 72.7 samples per cycle.
        short[] tone = new short[8000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000));
        }
        microphone.hear(tone);
        // The mic is held with a raw ACTION_DOWN and released with ACTION_UP, so the recording
        // spans the time between the two events.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Release follows 300 ms of real time after every queued sample has been taken.
        MainLooper.waitUntil(microphone::heardAll);
        sleep(300);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Reading is judged complete once the next button g4 becomes visible.
        MainLooper.waitUntil(() -> next.getVisibility() == View.VISIBLE);
    }

    @Test
    public void sentencesReadAreScoredAndTheBookFinishesWithStars() {
        server.login();
        ReviewFreeBook book = server.book("b1");
        FairyClient api = FairyClient.createApi(server.app);
        // Moves the user book to STAGE_SPEAKING on the server before the screen opens, so speaking
        // starts from that stage.
        api.updateFreeUserBookStage2(book.bookKey, FreeUserBook.STAGE_SPEAKING).toBlocking().single();
        FreeSpeakActivity activity = start(book);

        for (int page = 1; page <= 3; page++) {
            assertEquals(page + "/3", prompt(activity));
            read(activity);
            // Each sentence read must leave a nonzero rating in fy before g4 moves on.
            assertTrue(((RatingBar) activity.findViewById(R.id.fy)).getProgress() > 0);
            MainLooper.tap(activity.findViewById(R.id.g4));
        }

        MainLooper.waitUntil(() -> activity.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        assertTrue(((RatingBar) activity.findViewById(R.id.j2)).getProgress() > 0);
        // For a logged-in user jc stays gone; in the guest test it is the view that leads to the
        // login.
        assertEquals(View.GONE, activity.findViewById(R.id.jc).getVisibility());
        // shareId is reset first so the wait below succeeds only on a value set by the tap on jf.
        WXEntryActivity.shareId = null;
        MainLooper.tap(activity.findViewById(R.id.jf));
        MainLooper.waitUntil(() -> "https://www.app.example/fennec/free-book/share?book_id=b1".equals(WXEntryActivity.shareId));
        assertEquals(FreeUserBook.STAGE_FINISHED, server.stage("b1"));
        assertEquals("[speak b1]", server.events.toString());
        // Every saved page is expected to come back with the score "100".
        for (SpeakUserBookPage page : api.fetchUserBookPages2("b1").toBlocking().single()) {
            assertEquals("100", page.userBookPage.score);
        }

        // The saved record comes back on the next visit: stars, the reading and the way on.
        FreeSpeakActivity again = start(book);
        // On the second visit, the rating in fy must equal what the first activity's fy still
        // shows, and g1 and g4 must already be visible without a new reading.
        assertEquals(((RatingBar) activity.findViewById(R.id.fy)).getProgress(),
                ((RatingBar) again.findViewById(R.id.fy)).getProgress());
        assertEquals(View.VISIBLE, again.findViewById(R.id.g1).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.g4).getVisibility());
    }

    @Test
    public void guestSeesTheStarsAndIsOfferedTheLogin() {
        // There is no login, so the review for b3 has no user book.
        ReviewFreeBook book = server.book("b3");
        FreeSpeakActivity activity = start(book);
        // Moving on is refused until the sentence is read.
        MainLooper.tap(activity.findViewById(R.id.g4));
        // The prompt stays at "1/2" because the tap on g4 came before any reading.
        assertEquals("1/2", prompt(activity));

        for (int page = 1; page <= 2; page++) {
            read(activity);
            MainLooper.tap(activity.findViewById(R.id.g4));
        }

        MainLooper.waitUntil(() -> activity.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        assertTrue(((RatingBar) activity.findViewById(R.id.j2)).getProgress() > 0);
        // For a guest je stays gone, and tapping jc hides fs and starts LoginActivity.
        assertEquals(View.GONE, activity.findViewById(R.id.je).getVisibility());
        MainLooper.tap(activity.findViewById(R.id.jc));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fs).getVisibility());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt during the pause fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
