/*
 * Builds the shared starting state for the week-plan tests and drives the screens from it. The
 * constructor swaps the RxJava IO and computation schedulers for immediate ones, logs in, creates
 * a child through the API, buys the course while the stub server's day is the purchase Sunday, and
 * then moves the server to the test's day. openWeek and openDay build activities, record each
 * controller in opened and idle the main looper. release must run last, because it destroys those
 * screens and is also what restores the RxJava hooks.
 */
package com.solvilix.fairies.biz.weekly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.daily.thiz.activity.DailyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * A parent with a child who bought the server's course "c1" on Sunday 2024-01-07, so that it starts
 * on Monday 2024-01-08 (week 1: 8-12 Jan, week 2: 15-19 Jan). Background work runs at once; what it
 * hands to the main thread runs on MainLooper.idle().
 */
public final class CourseFixture {

    public static final String COURSE = "c1";

    public final Application app = RuntimeEnvironment.getApplication();
    public String childId;
    /**
     * Every controller built here, in the order it was opened; release destroys exactly these.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs in as the login screens leave it (session cookie, cached user), adds a child, buys the course. */
    public CourseFixture(String today) throws IOException {
        // Immediate schedulers make work subscribed on IO or computation run on the calling
        // thread, so only main-thread posts wait for MainLooper.idle(); the hooks stay in force
        // until release resets them.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        // System.nanoTime() gives each fixture a different login id, so fixtures in one run never
        // log in with the same id.
        WechatParent.login("oauth-" + System.nanoTime());
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = "Lily";
        form.gender = Child.FEMALE;
        childId = FairyClient.createApi(app).createChild2(form).toBlocking().single().id;

        // The purchase must happen while the server is on 2024-01-07; only afterwards is the day
        // moved, for example to 2024-01-10, the Wednesday of week 1.
        StubServer.setToday("2024-01-07");
        WechatParent.buyCourse(COURSE);
        StubServer.setToday(today);
    }

    /** Opens the week plan of the course. */
    public ActivityController<WeeklyActivity> openWeek() {
        ActivityController<WeeklyActivity> week = Robolectric.buildActivity(WeeklyActivity.class,
                WeeklyActivity.createIntent(app, COURSE)).setup();
        opened.add(week);
        MainLooper.idle();
        return week;
    }

    /** Taps the day at this position of the week plan and opens the screen that tap starts. */
    public ActivityController<DailyActivity> openDay(ActivityController<WeeklyActivity> week, int position) {
        MainLooper.tap(card((RecyclerView) week.get().findViewById(R.id.h8), position));
        ActivityController<DailyActivity> day = Robolectric.buildActivity(DailyActivity.class,
                shadowOf(week.get()).getNextStartedActivity()).setup();
        // Clearing the queue keeps this intent from being returned again to later checks on the
        // week activity.
        shadowOf(week.get()).clearNextStartedActivities();
        opened.add(day);
        MainLooper.idle();
        return day;
    }

    /** Destroys what was opened (the week plan listens to events until then). */
    public void release() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        RxJavaHooks.reset();
    }

    /** The laid-out card at this position of a list. */
    public static View card(RecyclerView list, int position) {
        MainLooper.idle();
        // Idling first lets the list lay out; findViewHolderForAdapterPosition returns null for a
        // position with no laid-out holder, and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
