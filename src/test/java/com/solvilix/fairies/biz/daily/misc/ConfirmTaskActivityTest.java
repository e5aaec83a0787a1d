/*
 * Reaches the question screen as a user does: the CourseFixture opens the week, then the day at
 * index 2, and tapping its first card starts ConfirmTaskActivity for a result. Each test builds
 * that activity from the captured intent, taps one of its two buttons, and hands the result back
 * to the day screen with receiveResult. The outcome is read from what the day and week screens
 * start and from the stage the server holds for the day. The fixture is released after every test.
 */
package com.solvilix.fairies.biz.daily.misc;

import static com.solvilix.fairies.biz.weekly.CourseFixture.card;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.daily.thiz.activity.DailyActivity;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.learning.paid.book.BookActivity;
import com.solvilix.fairies.biz.weekly.CourseFixture;
import com.solvilix.fairies.biz.weekly.WeeklyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The question asked when a day has no words to review (Wednesday of week 1): finish yesterday's
 * lesson first, or go on with today's. Each answer goes back to the day screen as a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ConfirmTaskActivityTest {

    /**
     * A JUnit rule, so the local server is set up and torn down around each test.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private CourseFixture course;
    private ActivityController<WeeklyActivity> week;
    private DailyActivity daily;
    /**
     * The captured start of ConfirmTaskActivity; its intent both builds the question screen and
     * matches the result back to the day screen's request.
     */
    private ShadowActivity.IntentForResult asked;

    @Before
    public void openTheQuestion() throws Exception {
        // The fixture's date makes day index 2 the current day, a day with no words to review.
        course = new CourseFixture("2024-01-10");
        week = course.openWeek();
        daily = course.openDay(week, 2).get();
        tap(card((RecyclerView) daily.findViewById(R.id.fq), 0));
        // The started intent is taken and the list cleared, so later next-started checks see only
        // what follows an answer.
        asked = shadowOf(daily).getNextStartedActivityForResult();
        shadowOf(daily).clearNextStartedActivities();
        assertEquals(ConfirmTaskActivity.class.getName(), asked.intent.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        // Releases what the fixture set up; runs after each test.
        course.release();
    }

    /** Taps one answer on the question screen and hands its result to the day screen. */
    private void answer(int button) {
        // Built from the captured intent, so the screen reads the same extras the day screen sent.
        ActivityController<ConfirmTaskActivity> confirm = Robolectric.buildActivity(ConfirmTaskActivity.class, asked.intent).setup();
        tap(confirm.get().findViewById(button));
        // Each answer finishes the screen with RESULT_OK, and its result intent is what the day
        // screen receives.
        assertTrue(confirm.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        Intent result = shadowOf(confirm.get()).getResultIntent();
        // Destroyed before the result is delivered, as when the screen closes and the day screen
        // comes back.
        confirm.destroy();
        // Delivered under the original intent so it matches the day screen's request; idling runs
        // what the day screen posts in response.
        shadowOf(daily).receiveResult(asked.intent, Activity.RESULT_OK, result);
        MainLooper.idle();
    }

    @Test
    public void finishingYesterdayFirstClosesTheDayAndTheWeekOpensTuesday() {
        // R.id.fm finishes the day screen, and the week screen starts DailyActivity for a task
        // whose name ends with -dt12.
        answer(R.id.fm);

        assertTrue(daily.isFinishing());
        Intent yesterday = shadowOf(week.get()).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), yesterday.getComponent().getClassName());
        TaskInfo task = Model.fromJson(yesterday.getStringExtra("task"), TaskInfo.class);
        assertTrue(task.name, task.name.endsWith("-dt12"));
    }

    @Test
    public void goingOnFinishesTheReviewStageAndOpensTheBook() {
        // R.id.fn moves the day's stage on the server to BOOK and starts BookActivity for result
        // with request code 4626, the same code the day test sees for the book card.
        answer(R.id.fn);

        String dayId = Model.fromJson(daily.getIntent().getStringExtra("task"), TaskInfo.class).name;
        assertEquals("BOOK", FairyClient.createApi(course.app).fetchUserDailyTask2(dayId).toBlocking().single().stage);
        ShadowActivity.IntentForResult book = shadowOf(daily).getNextStartedActivityForResult();
        assertEquals(BookActivity.class.getName(), book.intent.getComponent().getClassName());
        assertEquals(4626, book.requestCode);
    }
}
