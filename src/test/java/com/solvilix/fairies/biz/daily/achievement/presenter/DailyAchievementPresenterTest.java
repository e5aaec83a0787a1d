/*
 * Wires DailyAchievementPresenter by hand to a recording view, the real DailyAchievementModelImpl
 * and the host of a bare BaseMvpActivity, with HTTP sent to an in-process HttpServer that logs
 * every request and answers each with task d1 at stage SPEAKING. A system property points
 * LocalServerInterceptor at that server, and RxJavaHooks sends IO work to a TestScheduler that
 * runs only on triggerActions; the main looper is then idled for work posted back. The tests
 * compare the logged requests, the navigator's stages, the task's stage and the view's call list.
 * tearDown undoes the property, the server and the hook.
 */
package com.solvilix.fairies.biz.daily.achievement.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvilix.fairies.biz.daily.achievement.model.DailyAchievementModelImpl;
import com.solvilix.fairies.biz.daily.achievement.view.DailyAchievementView;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.tools.mvp.BaseMvpActivity;
import com.solvilix.tools.mvp.view.BaseMvpView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The achievement presenter through the MVP base: its view is bound on create, its model (built on
 * the activity) reaches the server, a navigator registered on the host is found, and destroy
 * releases the pending stage update. IO work waits on a test scheduler, so destroy can come first.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAchievementPresenterTest {

    /**
     * Installed through RxJavaHooks in setUp; work queued on it runs only when a test calls
     * triggerActions.
     */
    private final TestScheduler io = new TestScheduler();
    /**
     * One entry per request as method, path and body, added by the server's handler thread.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Stages handed to the StageNavigator registered on the host.
     */
    private final List<String> navigated = new ArrayList<>();
    private HttpServer server;
    private RecordingView view;
    private DailyAchievementPresenter presenter;
    private UserDailyTask task;

    @Before
    public void setUp() throws IOException {
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        // Port 0 lets the OS choose a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before replying, so the logged entry holds what the model sent.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody()));
            // Every request gets the same reply, task d1 at stage SPEAKING, whatever was sent.
            byte[] body = "{\"id\":\"d1\",\"stage\":\"SPEAKING\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is given, so the reply is sent with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points LocalServerInterceptor at this server's base URL; the PUT recorded in the submit
        // test shows the model's calls arriving here.
        System.setProperty(LocalServerInterceptor.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        // Built through setup so the activity and its MVP host are fully created before the
        // presenter is wired to them.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // What the daily presenter does for this child: a navigator on the shared host.
        activity.getMvpHost().registerEventHandler((StageNavigator) stage -> {
            navigated.add(stage);
            return null;
        });
        view = new RecordingView(activity);
        presenter = new DailyAchievementPresenter();
        // View, model and host are all set before create.
        presenter.setView(view);
        presenter.setModel(new DailyAchievementModelImpl(activity));
        presenter.setHost(activity.getMvpHost());
        presenter.create();

        // The task starts at BOOK; the tests check whether the server's SPEAKING reply replaces
        // it.
        task = new UserDailyTask();
        task.id = "d1";
        task.stage = "BOOK";
        task.dayNumber = "TUESDAY";
    }

    @After
    public void tearDown() {
        // Undoes what setUp installed, so later tests get real schedulers and no redirected URL.
        System.clearProperty(LocalServerInterceptor.PROPERTY);
        server.stop(0);
        RxJavaHooks.reset();
    }

    @Test
    public void submitFromTheBoundViewSavesTheStageAndNavigatesOn() {
        // showStage for BOOK puts the content and achievement on the view; onSubmit from the
        // view's listener then queues the stage update on the IO scheduler.
        presenter.showStage("BOOK", task);
        view.getListener().onSubmit();
        // triggerActions sends the queued PUT; idling the main looper then delivers what was
        // posted back to it.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, requests.size());
        // The PUT goes to the task's id d1, and its body names the next stage SPEAKING.
        assertTrue(requests.get(0), requests.get(0).startsWith("PUT /fennec/user_daily_task/d1 "));
        assertTrue(requests.get(0), requests.get(0).contains("SPEAKING"));
        // The reply's stage is written into the task and passed to the navigator; the view saw
        // content shown, the achievement, the indicator shown then hidden, and content hidden.
        assertEquals("SPEAKING", task.stage);
        assertEquals("[SPEAKING]", navigated.toString());
        assertEquals("[content:true, achievement, indicator:show, indicator:hide, content:false]", view.calls.toString());
    }

    @Test
    public void destroyReleasesTheStageUpdateStillWaiting() {
        // finishStage shows the indicator and queues the update; destroy comes before the
        // scheduler is triggered.
        presenter.finishStage("BOOK", task);
        presenter.destroy();
        // Triggering afterwards sends nothing: no request, no navigation, the task stays BOOK, and
        // the view saw only indicator:show and audio:stop.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(requests.toString(), requests.isEmpty());
        assertTrue(navigated.isEmpty());
        assertEquals("BOOK", task.stage);
        assertEquals("[indicator:show, audio:stop]", view.calls.toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads in 1024-byte chunks and stops once read returns a non-positive count.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The screen that hosts the daily presenters. */
    public static class HostActivity extends BaseMvpActivity {
    }

    /** Records what the presenter asks of its view. */
    static class RecordingView extends BaseMvpView<AchievementEventListener> implements DailyAchievementView {
        /**
         * Names of view calls in the order made, compared as one list by the tests.
         */
        final List<String> calls = new ArrayList<>();

        RecordingView(Activity activity) {
            super(activity);
        }

        @Override public void showAchievement(ViewState viewState) { calls.add("achievement"); }
        @Override public void setContentVisible(boolean visible) { calls.add("content:" + visible); }
        @Override public void stopAudio() { calls.add("audio:stop"); }
        /**
         * The listener, dialogs, login page and click sound are not recorded, so they never appear
         * in calls.
         */
        @Override public void setIndicatorListener(IndicatorListener listener) { }
        @Override public void showIndicator() { calls.add("indicator:show"); }
        @Override public void hideIndicator() { calls.add("indicator:hide"); }
        @Override public void resetIndicator() { calls.add("indicator:reset"); }
        @Override public void dismissDialog() { }
        @Override public void showDefaultDialog() { }
        @Override public void showDialog(String message) { }
        @Override public void showToast2(String message) { calls.add("toast:" + message); }
        @Override public void showLoginPage() { }
        @Override public void playClickSound() { }
    }
}
