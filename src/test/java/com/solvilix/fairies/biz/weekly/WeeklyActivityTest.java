/*
 * Runs the week-plan screen against the local server through a CourseFixture whose server day each
 * test chooses. 2024-01-07 is before the course starts, 2024-01-10 and 2024-01-16 fall inside
 * weeks 1 and 2, and 2024-01-24 is after the last week. Each test builds the fixture, opens the
 * plan, reads cards through CourseFixture.card and taps them with MainLooper.tap. It then checks
 * locks, scale, headers and the intents the activity started. tearDown releases the fixture, which
 * destroys the opened screens and restores the RxJava hooks.
 */
package com.solvilix.fairies.biz.weekly;

import static com.solvilix.fairies.biz.weekly.CourseFixture.card;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.activity.DailyActivity;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.home.thiz.activity.HomeActivity;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.utlis.StorageUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The week plan of the server's course: day cards, week picker, opening a day, the home link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WeeklyActivityTest {

    /**
     * The rule serves the API that both the fixture and the screen talk to while each test runs.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private CourseFixture course;

    /**
     * Each test assigns course as its first step, so this runs release for every fixture a test
     * built.
     */
    @After
    public void tearDown() {
        course.release();
    }

    private static View lock(View card) {
        return card.findViewById(R.id.g5);
    }

    @Test
    public void weekOneOnWednesdayOpensTodayAndLocksTheDaysAfter() throws Exception {
        course = new CourseFixture("2024-01-10");
        WeeklyActivity activity = course.openWeek().get();

        assertEquals("Starter A: First Words", ((TextView) activity.findViewById(R.id.v)).getText().toString());
        assertEquals("Week 1", ((TextView) activity.findViewById(R.id.ge)).getText().toString());
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.h8);
        assertEquals(5, days.getAdapter().getItemCount());
        View wednesday = card(days, 2);
        View thursday = card(days, 3);
        assertEquals("WEDNESDAY", ((TextView) wednesday.findViewById(R.id.v)).getText().toString());
        assertEquals(View.GONE, lock(wednesday).getVisibility());
        assertEquals(1.0f, wednesday.getScaleX(), 0f);
        assertEquals(View.VISIBLE, lock(thursday).getVisibility());
        assertEquals(0.7f, thursday.getScaleX(), 0f);

        // Tapping a day ahead starts nothing. Tapping today starts DailyActivity with the task and
        // the trace passed as JSON strings, which are read back here with Model.fromJson.
        tap(thursday);
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(wednesday);
        Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), daily.getComponent().getClassName());
        TaskInfo task = Model.fromJson(daily.getStringExtra("task"), TaskInfo.class);
        WeekDateInfo trace = Model.fromJson(daily.getStringExtra("trace"), WeekDateInfo.class);
        assertTrue(task.name, task.name.endsWith("-dt13"));
        assertTrue(task.title, task.title.endsWith("-w1"));
        // The task carries the course id in description and the child id in link.
        assertEquals(CourseFixture.COURSE, task.description);
        assertEquals(course.childId, task.link);
        assertEquals("dt13", trace.dateId);
        assertEquals("wt1", trace.weekId);
    }

    @Test
    public void beforeTheFirstMondayEveryDayIsClosedAndSaysSo() throws Exception {
        course = new CourseFixture("2024-01-07");
        WeeklyActivity activity = course.openWeek().get();
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.h8);

        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, lock(card(days, i)).getVisibility());
        }
        tap(card(days, 0));
        assertEquals("下周一才开课哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity.findViewById(R.id.g));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on the whole flag set means CLEAR_TOP is the only flag the home intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void thePickerShowsAnEarlierWeekWithAllItsDaysOpen() throws Exception {
        course = new CourseFixture("2024-01-16");
        WeeklyActivity activity = course.openWeek().get();
        TextView header = (TextView) activity.findViewById(R.id.ge);
        RecyclerView weeks = (RecyclerView) activity.findViewById(R.id.gd);
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.h8);
        assertEquals("Week 2", header.getText().toString());
        assertEquals(View.VISIBLE, lock(card(days, 2)).getVisibility());

        // Tapping the header shows the week list. Picking position 0 switches to Week 1, hides the
        // list and opens every day, because all of week 1 is past; position 4 is its Friday.
        tap(header);
        assertEquals(View.VISIBLE, weeks.getVisibility());
        tap(card(weeks, 0));
        assertEquals("Week 1", header.getText().toString());
        assertFalse(weeks.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, lock(card(days, i)).getVisibility());
        }
        tap(card(days, 4));
        TaskInfo task = Model.fromJson(shadowOf(activity).getNextStartedActivity().getStringExtra("task"), TaskInfo.class);
        assertTrue(task.name, task.name.endsWith("-dt15"));
    }

    @Test
    public void afterTheLastWeekThePlanStaysOnTheLastWeekWithEveryWeekOpen() throws Exception {
        course = new CourseFixture("2024-01-24");
        WeeklyActivity activity = course.openWeek().get();
        RecyclerView weeks = (RecyclerView) activity.findViewById(R.id.gd);

        assertEquals("Week 2", ((TextView) activity.findViewById(R.id.ge)).getText().toString());
        assertEquals(2, weeks.getAdapter().getItemCount());
        tap(activity.findViewById(R.id.ge));
        tap(card(weeks, 0));
        assertEquals("Week 1", ((TextView) activity.findViewById(R.id.ge)).getText().toString());
    }

    @Test
    public void onWifiTheWeeksMediaIsFetchedThroughTheDownloadService() throws Exception {
        course = new CourseFixture("2024-01-10");
        Application app = course.app;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions("com.solvilix.fairies.permission.REMOTE_SERVICE_PERMISSION");
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(DownloadService.createIntent(app)));

        course.openWeek();
        File video = new File(StorageUtils.getDirPath(2), "video_b4.wav");
        File page = new File(StorageUtils.getDirPath(4), "page_b4_1.png");
        File word = new File(StorageUtils.getDirPath(1), "word_star.wav");
        // The downloads finish off the test thread, so the loop polls for up to 10 seconds, idling
        // the main looper every 20 ms for what they post, and stops as soon as all three files
        // exist; on timeout the assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; !(video.isFile() && page.isFile() && word.isFile())
                && System.currentTimeMillis() < end; ) {
            MainLooper.idle();
            Thread.sleep(20);
        }
        assertTrue(video.length() > 0 && page.length() > 0 && word.length() > 0);
    }
}
