/*
 * Tests BookActivity opened with Monday's book, built the way Daily builds it. Each test enrolls a
 * parent with its own login code, makes media play for 300 ms, opens the activity and waits
 * through the splash for the mobile-data dialog. Answering yes lets the book play to its end,
 * which finishes with RESULT_OK and a saved audio file. Answering no, or tapping ec after
 * agreeing, finishes with RESULT_CANCELED.
 */
package com.solvilix.fairies.biz.learning.paid.book;

import static com.solvilix.fairies.biz.learning.paid.PaidCourse.answerDialog;
import static com.solvilix.fairies.MainLooper.tap;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.PaidCourse;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.utlis.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The day's book, opened as Daily opens it: its sound splash, the mobile-data prompt, the book to its end. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    /**
     * Opens Monday's book with the week and day ids that Daily passes along.
     */
    private static BookActivity open(PaidCourse course) {
        UserDailyTask monday = course.day("MONDAY");
        return Robolectric.buildActivity(BookActivity.class, BookActivity.newIntent(
                RuntimeEnvironment.getApplication(), PaidCourse.bookInfo(monday), course.trace(monday))).setup().get();
    }

    /** The splash has played and faded when the prompt about mobile data comes up. */
    private static void splashEnds(final Activity activity) {
        // Waits for any dialog to appear, then requires the splash view jn to be invisible by that
        // time.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.jn).getVisibility());
    }

    @Test
    public void bookIsReadToItsEnd() throws Exception {
        // A distinct login code per test keeps the enrolled parents apart.
        PaidCourse course = PaidCourse.enrolled("book");
        PaidCourse.mediaPlays();
        final BookActivity activity = open(course);
        assertEquals("On the Boat", ((android.widget.TextView) activity.findViewById(R.id.v)).getText().toString());

        splashEnds(activity);
        answerDialog(true);
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the book ends, the file video_b2.wav must exist in the storage directory returned
        // for 256.
        assertTrue(new File(StorageUtils.getDirPath(256), "video_b2.wav").isFile());
    }

    @Test
    public void refusingMobileDataOrLeavingBeforeTheEndCancels() throws Exception {
        PaidCourse course = PaidCourse.enrolled("book2");
        PaidCourse.mediaPlays();
        BookActivity refused = open(course);
        splashEnds(refused);
        answerDialog(false);
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        // Clears the recorded dialogs so splashEnds waits for the second activity's prompt instead
        // of finding the first one's.
        ShadowDialog.reset();
        BookActivity left = open(course);
        splashEnds(left);
        answerDialog(true);
        // Tapping ec leaves the book before it ends.
        tap(left.findViewById(R.id.ec));
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }
}
