/*
 * Drives SpeakActivity under Robolectric against a stub server, with each test building the
 * activity from Monday's book content and trace of an enrolled course. Speech is simulated by
 * holding a view down with touch events while the shared PaidCourse.voice flag decides whether
 * sound is heard, and main-looper time is advanced until views appear. The full run checks the
 * page, vocabulary and upload requests the stub server recorded; the other tests cover a silent
 * take, swiping ahead, and leaving midway then reopening. setUp must run before open(), and
 * tearDown undoes its global changes.
 */
package com.solvilix.fairies.biz.learning.paid.speak;

import static com.solvilix.fairies.biz.learning.paid.PaidCourse.answerDialog;
import static com.solvilix.fairies.MainLooper.tap;
import static com.solvilix.fairies.MainLooper.runFor;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.PaidCourse;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.model.UserDailyTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

import stubserver.StubServer;

/**
 * Monday's book spoken as Daily opens it: the word page of the first page, then each sentence
 * read into the speech engine and scored; the takes go to the server at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakActivityTest {

    /**
     * A JUnit rule field wraps every test, including setUp and tearDown.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private PaidCourse course;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A JVM-wide system property, so it is cleared in tearDown to keep it from leaking into
        // later test classes.
        System.setProperty("robolectric.bindRealServices", "true");
        PaidCourse.microphone();
        PaidCourse.mediaPlays();
        // The enrolled course is shared by every open() call in a test, so a reopened activity is
        // built from the same day's data.
        course = PaidCourse.enrolled("speak");
    }

    @After
    public void tearDown() {
        // Resets the shadow's static audio source so the next test does not inherit it.
        ShadowAudioRecord.clearSource();
        System.clearProperty("robolectric.bindRealServices");
    }

    private void open() {
        // open() may run twice in one test; each call builds a fresh activity and replaces the
        // field.
        UserDailyTask monday = course.day("MONDAY");
        activity = Robolectric.buildActivity(SpeakActivity.class, SpeakActivity.newIntent(
                RuntimeEnvironment.getApplication(), course.bookContent(monday), course.trace(monday)))
                .setup().get();
    }

    private View wordPage() {
        return activity.findViewById(R.id.ka);
    }

    /** The sentence page's views come first in the layout, so the activity finds them by id. */
    private View sentence(int id) {
        return activity.findViewById(id);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Holds the mic down while the child speaks (or keeps quiet) for that long. */
    private static void say(View mic, boolean voice, long ms) {
        // The flag is true only between the down and up events, so only the held time counts as
        // voiced; with voice false the whole take is silent.
        PaidCourse.voice = voice;
        long now = SystemClock.uptimeMillis();
        // Both events share one downTime, and the up event is stamped ms later, matching the
        // looper time runFor advanced in between, e.g. 1500 ms for a word.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runFor(ms);
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, 10, 10, 0));
        PaidCourse.voice = false;
    }

    /** The first page has a word: it is said, and next leads on to the page's sentence. */
    private void sayTheWord() {
        waitUntil(() -> shown(wordPage()));
        assertEquals("boat", text(wordPage().findViewById(R.id.gf)));
        say(wordPage().findViewById(R.id.g0), true, 1500);
        waitUntil(() -> shown(wordPage().findViewById(R.id.g4)));
        tap(wordPage().findViewById(R.id.g4));
        // Hiding the word page is the point after which the sentence views are awaited by text.
        waitUntil(() -> !shown(wordPage()));
    }

    @Test
    public void sentencesAreSpokenScoredAndUploaded() {
        open();
        sayTheWord();
        String[] sentences = {"I row my boat.", "The water is blue.", "We are happy."};
        for (String sentence : sentences) {
            // Each sentence must be on the page, in array order, before it is spoken.
            waitUntil(() -> text(sentence(R.id.fx)).equals(sentence));
            // This view stays hidden until a take for the current sentence has been made.
            assertTrue(!shown(sentence(R.id.g4)));
            say(sentence(R.id.g0), true, 1500);
            waitUntil(() -> shown(sentence(R.id.g4)));
            runFor(300);
            tap(sentence(R.id.g4));
        }
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        List<String> pages = StubServer.recorded("user_book_page");
        // Exactly three page records, in order b2-p1 to b2-p3; the score pattern needs a positive
        // integer without a leading zero followed by a comma or brace, so "score":87, passes and
        // "score":0 fails.
        assertEquals(3, pages.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(pages.get(i), pages.get(i).contains("\"book_page_id\":\"b2-p" + (i + 1) + "\""));
            assertTrue(pages.get(i), pages.get(i).matches(".*\"score\":[1-9][0-9]*[,}].*"));
        }
        List<String> words = StubServer.recorded("user_vocabularies");
        assertEquals(1, words.size());
        assertTrue(words.get(0), words.get(0).contains("\"vocabulary_id\":\"w2\""));
        assertEquals(4, StubServer.recorded("upload").size());
    }

    @Test
    public void aSilentTakeCountsOnlyAtTheSecondTry() {
        open();
        sayTheWord();
        waitUntil(() -> text(sentence(R.id.fx)).equals("I row my boat."));
        // First silent take: the view awaited below appears, but the one that leads on stays
        // hidden even 500 ms later.
        say(sentence(R.id.g0), false, 1000);
        waitUntil(() -> shown(sentence(R.id.fy)));
        runFor(500);
        assertTrue(!shown(sentence(R.id.g4)));

        // A second silent take in a row is what makes the hidden view show.
        say(sentence(R.id.g0), false, 1000);
        waitUntil(() -> shown(sentence(R.id.g4)));
    }

    @Test
    public void aSwipeBeforeAnySentenceIsLoadedShowsThatSentence() {
        open();
        waitUntil(() -> shown(wordPage()));
        ((ViewPager) sentence(R.id.fw)).setCurrentItem(1);
        waitUntil(() -> text(sentence(R.id.fx)).equals("The water is blue."));
    }

    @Test
    public void leavingSavesTheTakesForNextTime() {
        open();
        waitUntil(() -> shown(wordPage()));
        say(wordPage().findViewById(R.id.g0), true, 1500);
        waitUntil(() -> shown(wordPage().findViewById(R.id.g4)));

        activity.onBackPressed();
        answerDialog(true);
        waitUntil(activity::isFinishing);
        // Leaving gives RESULT_CANCELED, and the word take is not sent as a vocabulary record.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(StubServer.recorded("user_vocabularies").isEmpty());

        open();
        waitUntil(() -> shown(wordPage()));
        // After reopening, the view shows without a new take, so the earlier take was kept.
        assertTrue(shown(wordPage().findViewById(R.id.g4)));
    }
}
