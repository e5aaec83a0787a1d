/*
 * Drives ReviewActivity under Robolectric against a LocalServer, with the review book built from
 * real server state. setUp posts two words as answered wrong, reloads Tuesday and builds its
 * ReviewBook, and only then does a test call open(), so a test can change book.items before the
 * activity sees them. word() reads the asked word, and choice() maps it to the left or right
 * picture view. waitUntil and runFor pump the main looper between taps. Each test ends by checking
 * the activity's result, the toast, or which words the reloaded day still lists for review.
 */
package com.solvilix.fairies.biz.learning.paid.review;

import static com.solvilix.fairies.MainLooper.tap;
import static com.solvilix.fairies.MainLooper.runFor;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.PaidCourse;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.review.view.ReviewView;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserVocabulary;
import com.solvilix.tools.media.utils.MediaFileNames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The words to review, opened as Daily opens them: each word with two pictures; the first answer
 * given for each word goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    /**
     * Serves the FairyClient calls from setUp and from the activity; the first test reads back
     * what the activity posted to it.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private PaidCourse course;
    private ReviewBook book;
    private UserDailyTask tuesday;
    private Activity activity;

    /** Two words answered wrong in earlier lessons are the ones to review on Tuesday. */
    @Before
    public void setUp() throws Exception {
        PaidCourse.mediaPlays();
        course = PaidCourse.enrolled("review");
        // Posting each word with false is what makes both appear in Tuesday's review list;
        // toBlocking().first() waits for each post so the reload below sees both.
        for (String word : new String[]{"w1", "w2"}) {
            FairyClient.createApi(app).uploadUserVocabulary2(word, course.childId(), false).toBlocking().first();
        }
        // The day is fetched again only after both posts, so its review data includes them.
        tuesday = course.reload(course.day("TUESDAY"));
        book = course.reviewBook(tuesday);
    }

    /**
     * setup() runs the activity through to resumed, and the intent is built from the current book,
     * so edits made to book.items before this call reach the activity.
     */
    private void open() {
        activity = Robolectric.buildActivity(ReviewActivity.class,
                ReviewActivity.newIntent(app, book, course.trace(tuesday))).setup().get();
    }

    /**
     * Empty until the first question has loaded, which is what firstQuestion() waits on.
     */
    private String word() {
        return ((TextView) activity.findViewById(R.id.gf)).getText().toString();
    }

    /** The picture of the word shown (its picture file), or the other one. */
    private View choice(boolean right) {
        // Stays null when no item matches the shown word; the comparison below then tests for a
        // path ending in "/null".
        String picture = null;
        // Takes the picture file name of the book item whose word is the one on screen.
        for (ReviewBook.ReviewItem item : book.items) {
            if (item.word.equals(word())) {
                picture = MediaFileNames.toFileName(item.choiceAudio);
            }
        }
        View lhs = activity.findViewById(R.id.gg);
        // The left view is the right answer when its tag's audioPath ends in that file name; if it
        // is, choice(true) returns the left view and choice(false) the view at R.id.gi, and if
        // not, the other way round.
        boolean lhsRight = ((ReviewView.ChoiceOption) lhs.getTag()).audioPath.endsWith("/" + picture);
        return lhsRight == right ? lhs : activity.findViewById(R.id.gi);
    }

    private String firstQuestion() {
        // Also waits for the left choice to be visible, so choice() reads the tag of a laid-out
        // view and not one from before the question loads.
        waitUntil(() -> !word().isEmpty() && activity.findViewById(R.id.gg).getVisibility() == View.VISIBLE);
        return word();
    }

    @Test
    public void answersRightAndWrongAreBothPosted() {
        open();
        String first = firstQuestion();
        // A wrong tap must not move on: after 800 ms the same word is still asked.
        tap(choice(false));
        runFor(800);
        assertEquals(first, word());
        // The right tap for the first word leads to the second; a right tap there finishes the
        // review.
        tap(choice(true));
        waitUntil(() -> !word().equals(first));
        tap(choice(true));
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Only the first word, answered wrong at its first try, stays listed; the second, right at
        // once, is cleared, which shows that each word's first answer is the one posted.
        List<String> stillToReview = new ArrayList<>();
        for (UserVocabulary vocabulary : course.reload(course.day("TUESDAY")).reviewUserVocabularies) {
            stillToReview.add(vocabulary.vocabulary.word);
        }
        assertEquals(Arrays.asList(first), stillToReview);
    }

    /** A single word has no other word beside it: its own picture is shown alone, and is right. */
    @Test
    public void aSingleWordIsShownWithItsPictureAlone() {
        // Leaves one word in the book, so there is no other word's picture to offer beside it.
        book.items.remove(1);
        open();
        firstQuestion();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gi).getVisibility());
        // The left view is tapped directly, because with one word it is the only choice.
        tap(activity.findViewById(R.id.gg));
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedAnswerKeepsTheReviewOpen() {
        // An id the server does not know makes the post for this word fail; the test then expects
        // a toast and the activity to stay open after both words are answered.
        book.items.get(0).id = "w-unknown";
        open();
        String first = firstQuestion();
        tap(choice(true));
        waitUntil(() -> !word().equals(first));
        tap(choice(true));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
    }
}
