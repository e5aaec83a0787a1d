/*
 * Runs the day screen from the course fixture's week plan against the local stub server and checks
 * each card against that day's stage on the server. wednesday() can move the stage on the server
 * through FairyClient before the week and day screens open; tests then tap cards, read the started
 * intent and request code, return RESULT_OK with receiveResult, and check the overlay and the
 * stage serverStage fetches. Tapping an overlay button both writes the next stage and starts the
 * next screen. The speaking test writes sentence ratings to disk before returning its result, and
 * media info is faked so audio can play out in looper time.
 */
package com.solvilix.fairies.biz.daily.thiz.activity;

import static com.solvilix.fairies.biz.weekly.CourseFixture.card;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.daily.misc.ConfirmTaskActivity;
import com.solvilix.fairies.biz.learning.paid.book.BookActivity;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.relax.thiz.RelaxActivity;
import com.solvilix.fairies.biz.learning.paid.review.ReviewActivity;
import com.solvilix.fairies.biz.learning.paid.speak.SpeakActivity;
import com.solvilix.fairies.biz.weekly.CourseFixture;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.utlis.LearningUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One day of the course (opened from the week plan): its cards, the lesson each opens, and the
 * stage overlay after a lesson's result, which moves the server's stage on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DailyActivityTest {

    /**
     * Card titles in the order Wednesday shows them; index 1 is also the first card on Monday,
     * which has no review card.
     */
    private static final String[] TITLES = {"回顾一下", "读绘本", "练口语", "轻松一下"};

    /**
     * A JUnit rule, so the local server is set up and torn down around each test.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private CourseFixture course;

    @Before
    public void setUp() {
        // Every media source reports 300 ms duration and no preparation delay, so audio the
        // screens start prepares and ends within looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        // Each test assigns course before use, so release applies to that test's fixture.
        course.release();
    }

    /** Wednesday of week 1, its stage set on the server first (null: as the server starts it). */
    private DailyActivity wednesday(String stage) throws IOException {
        course = new CourseFixture("2024-01-10");
        FairyClient fairy = FairyClient.createApi(course.app);
        // With a stage given, the third daily task of the first weekly task is moved to it on the
        // server before any screen opens, so the day screen loads at that stage.
        if (stage != null) {
            String id = fairy.fetchUserWeeklyTasks2(CourseFixture.COURSE).toBlocking().single()
                    .objects.get(0).userDailyTasks.get(2).id;
            fairy.updateStage2(id, stage).toBlocking().single();
        }
        // Day index 2 of the opened week.
        return course.openDay(course.openWeek(), 2).get();
    }

    private static TaskInfo task(Activity daily) {
        // The task extra is TaskInfo as JSON; its name is the daily task id the server is queried
        // with.
        return Model.fromJson(daily.getIntent().getStringExtra("task"), TaskInfo.class);
    }

    private String serverStage(Activity daily) {
        // Fetched fresh from the server, so it shows what the overlay buttons wrote.
        return FairyClient.createApi(course.app).fetchUserDailyTask2(task(daily).name).toBlocking().single().stage;
    }

    private static RecyclerView cards(Activity daily) {
        return (RecyclerView) daily.findViewById(R.id.fq);
    }

    private static ShadowActivity.IntentForResult next(Activity daily) {
        // Consumes the next start-for-result; null when nothing was started.
        return shadowOf(daily).getNextStartedActivityForResult();
    }

    @Test
    public void aDayShowsItsCardsWithOnlyTheCurrentStageOpen() throws IOException {
        DailyActivity daily = wednesday(null);

        assertEquals("WEDNESDAY", ((TextView) daily.findViewById(R.id.v)).getText().toString());
        // Four cards in TITLES order, with R.id.g2 gone on card 0 and visible on the rest at the
        // day's first stage.
        assertEquals(4, cards(daily).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View card = card(cards(daily), i);
            assertEquals(TITLES[i], ((TextView) card.findViewById(R.id.v)).getText().toString());
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, card.findViewById(R.id.g2).getVisibility());
        }

        // Tapping card 1 starts nothing while its R.id.g2 is visible.
        tap(card(cards(daily), 1));
        assertNull(next(daily));

        // With no review words the first card starts ConfirmTaskActivity with request code 1318
        // instead of the review.
        tap(card(cards(daily), 0));
        ShadowActivity.IntentForResult confirm = next(daily);
        assertEquals(ConfirmTaskActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(1318, confirm.requestCode);
    }

    @Test
    public void reviewWordsOpenTheReviewScreenWithTheBookItReads() throws IOException {
        course = new CourseFixture("2024-01-10");
        // Uploading word w1 for the child gives the review card a word, so card 0 opens
        // ReviewActivity with request code 1317.
        FairyClient.createApi(course.app).uploadUserVocabulary2("w1", course.childId, false).toBlocking().single();
        DailyActivity daily = course.openDay(course.openWeek(), 2).get();

        tap(card(cards(daily), 0));
        ShadowActivity.IntentForResult review = next(daily);
        assertEquals(ReviewActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(1317, review.requestCode);
        // The review book is keyed by the child id; item w1 names its audio and picture files,
        // while example and meanings hold full media URLs of those same files, and weekday is the
        // day's name.
        ReviewBook book = Model.fromJson(review.intent.getStringExtra("book"), ReviewBook.class);
        assertEquals(course.childId, book.id);
        ReviewBook.ReviewItem item = book.items.get(0);
        assertEquals("w1", item.id);
        assertEquals("star", item.word);
        assertEquals("word_star.wav", item.wordAudio);
        assertTrue(item.example.get(0).endsWith("/media/word_star.wav"));
        assertEquals("word_star.png", item.choiceAudio);
        assertTrue(item.meanings.get(0).endsWith("/media/word_star.png"));
        assertEquals("WEDNESDAY", item.weekday);
    }

    @Test
    public void aFinishedBookShowsTheOverlayAndNextMovesTheServerOnToSpeaking() throws IOException {
        DailyActivity daily = wednesday("BOOK");
        View overlay = daily.findViewById(R.id.fr);
        // At stage BOOK card 1's R.id.g2 is gone, so the tap opens the book.
        assertEquals(View.GONE, card(cards(daily), 1).findViewById(R.id.g2).getVisibility());

        tap(card(cards(daily), 1));
        ShadowActivity.IntentForResult book = next(daily);
        assertEquals(BookActivity.class.getName(), book.intent.getComponent().getClassName());
        assertEquals(4626, book.requestCode);
        // RESULT_OK with no data is all the day screen needs to show the overlay.
        shadowOf(daily).receiveResult(book.intent, Activity.RESULT_OK, null);
        MainLooper.idle();

        // After the book: overlay visible, R.id.j1 empty, R.id.j5 shown and R.id.j3 invisible.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("", ((TextView) daily.findViewById(R.id.j1)).getText().toString());
        assertEquals(View.VISIBLE, daily.findViewById(R.id.j5).getVisibility());
        assertEquals(View.INVISIBLE, daily.findViewById(R.id.j3).getVisibility());

        // R.id.j5 writes SPEAKING to the server and hides the overlay, and SpeakActivity is then
        // found started with request code 280.
        tap(daily.findViewById(R.id.j5));
        assertEquals("SPEAKING", serverStage(daily));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        ShadowActivity.IntentForResult speak = next(daily);
        assertEquals(SpeakActivity.class.getName(), speak.intent.getComponent().getClassName());
        assertEquals(280, speak.requestCode);
        // The speak intent's book JSON carries the child as author and first page b4-p1 with its
        // page image URL.
        BookContent content = Model.fromJson(speak.intent.getStringExtra("book"), BookContent.class);
        assertEquals(course.childId, content.author);
        assertEquals("b4-p1", content.chapters.get(0).id);
        assertTrue(content.chapters.get(0).words.get(0).endsWith("/media/page_b4_1.png"));
    }

    @Test
    public void finishedSpeakingRatesTheSavedSentencesAndRelaxMovesTheServerOnToTheReport() throws IOException {
        DailyActivity daily = wednesday("SPEAKING");
        tap(card(cards(daily), 2));
        ShadowActivity.IntentForResult speak = next(daily);
        // The BookContent title is the id the speaking records are filed under.
        String bookId = Model.fromJson(speak.intent.getStringExtra("book"), BookContent.class).title;
        // Written before the result arrives; with ratings 3 and 2 the overlay's RatingBar shows 2.
        saveSentenceRatings(bookId, 3, 2);

        shadowOf(daily).receiveResult(speak.intent, Activity.RESULT_OK, null);
        MainLooper.idle();
        assertEquals(2, ((RatingBar) daily.findViewById(R.id.j2)).getProgress());
        assertEquals("恭喜你完成了今天的课程!", ((TextView) daily.findViewById(R.id.j1)).getText().toString());
        // After speaking, R.id.j1 holds the finish message and R.id.j3 is visible.
        assertEquals(View.VISIBLE, daily.findViewById(R.id.j3).getVisibility());

        // R.id.j3 moves the server to REPORT and starts RelaxActivity with the task's title as
        // week, the day's name and the course id.
        tap(daily.findViewById(R.id.j3));
        assertEquals("REPORT", serverStage(daily));
        ShadowActivity.IntentForResult relax = next(daily);
        assertEquals(RelaxActivity.class.getName(), relax.intent.getComponent().getClassName());
        assertEquals(task(daily).title, relax.intent.getStringExtra("week"));
        assertEquals("WEDNESDAY", relax.intent.getStringExtra("day"));
        assertEquals(CourseFixture.COURSE, relax.intent.getStringExtra("course"));
    }

    @Test
    public void mondayHasNoReviewAndFridaysReviewGoesStraightOnToTheReport() throws IOException {
        // Monday is the current day here; even with word w1 uploaded it shows three cards, the
        // first being the book card with R.id.g2 gone.
        course = new CourseFixture("2024-01-08");
        FairyClient.createApi(course.app).uploadUserVocabulary2("w1", course.childId, false).toBlocking().single();
        DailyActivity monday = course.openDay(course.openWeek(), 0).get();
        assertEquals(3, cards(monday).getAdapter().getItemCount());
        assertEquals(TITLES[1], ((TextView) card(cards(monday), 0).findViewById(R.id.v)).getText().toString());
        assertEquals(View.GONE, card(cards(monday), 0).findViewById(R.id.g2).getVisibility());

        // The stub server's today moves to the week's Friday, so day index 4 is the current day.
        StubServer.setToday("2024-01-12");
        DailyActivity friday = course.openDay(course.openWeek(), 4).get();
        // Friday's first card is the week review; its RESULT_OK goes straight to the finish
        // message.
        assertEquals("回顾一周", ((TextView) card(cards(friday), 0).findViewById(R.id.v)).getText().toString());
        tap(card(cards(friday), 0));
        ShadowActivity.IntentForResult review = next(friday);
        assertEquals(ReviewActivity.class.getName(), review.intent.getComponent().getClassName());
        shadowOf(friday).receiveResult(review.intent, Activity.RESULT_OK, null);
        MainLooper.idle();
        assertEquals("恭喜你完成了今天的课程!", ((TextView) friday.findViewById(R.id.j1)).getText().toString());

        // R.id.j3 then moves the server to REPORT and starts RelaxActivity for FRIDAY.
        tap(friday.findViewById(R.id.j3));
        assertEquals("REPORT", serverStage(friday));
        ShadowActivity.IntentForResult relax = next(friday);
        assertEquals(RelaxActivity.class.getName(), relax.intent.getComponent().getClassName());
        assertEquals("FRIDAY", relax.intent.getStringExtra("day"));
    }

    /** What the speaking screen leaves on disk: one rating per sentence of the book. */
    private void saveSentenceRatings(String bookId, int... ratings) throws IOException {
        // One record for the book, filled with one SentenceRecord per rating given.
        SpeakSentenceLearningRecord record = SpeakSentenceLearningRecord.newInstance(bookId);
        for (int i = 0; i < ratings.length; i++) {
            SpeakSentenceLearningRecord.SentenceRecord sentence = new SpeakSentenceLearningRecord.SentenceRecord();
            // Ids run bookId-p1, bookId-p2 and so on, the same pattern as the page id b4-p1 seen
            // in the book test.
            sentence.id = bookId + "-p" + (i + 1);
            sentence.rating = ratings[i];
            record.records.put(sentence.id, sentence);
        }
        // Written at the path LearningUtil gives for the book; parent folders are created first
        // since they may not exist yet.
        File file = new File(LearningUtil.getSpeakFilePath(course.app, bookId));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The record is stored as UTF-8 JSON, closed by try-with-resources even if the write
            // fails.
            out.write(Model.toJson(record).getBytes(StandardCharsets.UTF_8));
        }
    }
}
