/*
 * Tests the mine page, the home's second pager page, against what the server holds for the user.
 * Each test sets up its user through HomeServer, WechatParent and the API, then starts the home
 * through HomeActivityTest, whose tall layout binds every row. row and cell read view holders and
 * the cells of a row's inner list. next idles and lays out again before taking the started intent,
 * so reloads from a tap or event are bound before the following assertion.
 */
package com.solvilix.fairies.biz.home.thiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.account.ChildProfileEditActivity;
import com.solvilix.fairies.biz.account.CreateParentActivity;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.home.HomeServer;
import com.solvilix.fairies.biz.home.mine.detail.MineVideoSeriesDetailActivity;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.biz.setting.SettingActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mine page of the home: the family, course and history the server holds for the user, and the
 * screens its taps open; the logged-out state, the login event and the purchase broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMinePageTest {

    @Rule
    public HomeServer server = new HomeServer();

    private static RecyclerView list(HomeActivity activity) {
        // Unlike the main page, the list here is a plain RecyclerView.
        return (RecyclerView) HomeActivityTest.page(activity, 1).findViewById(R.id.g_);
    }

    private static View row(HomeActivity activity, int position) {
        // This is null, and the test fails, if that row was not bound.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View cell(View row, int index) {
        // The index counts laid-out cells, not adapter positions.
        return ((RecyclerView) row.findViewById(R.id.g_)).getChildAt(index);
    }

    private static Intent next(HomeActivity activity, Class<?> screen) {
        // Idles and lays out so any reload is bound. getNextStartedActivity then consumes the
        // intent, so repeated calls in one test see each start in turn.
        MainLooper.idle();
        HomeActivityTest.layout(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logged in with a child and the course, one book read and three videos watched. */
    private HomeActivity startWithHistory() throws Exception {
        // Login comes first, because the child, the course and the history all belong to that
        // session's user.
        server.login();
        server.addChild("Lily");
        WechatParent.buyCourse("c1");
        FairyClient api = FairyClient.createApi(server.app);
        api.createFreeUserBooks2("b1").toBlocking().single();
        // Watched in this order, v3 is the newest and v1 the oldest.
        for (String video : new String[]{"v1", "v2", "v3"}) {
            api.updateFreeVideo2(video).toBlocking().single();
        }
        return HomeActivityTest.start();
    }

    @Test
    public void showsTheChildTheCourseAndTheHistoryTheServerHolds() throws Exception {
        HomeActivity activity = startWithHistory();

        View family = row(activity, 0);
        assertEquals("Lily", text(family, R.id.mine_child_name));
        // The age is five because addChild puts the birthday five years and a month back. The
        // first parent's name is WeChat followed by the login id, and the second slot is empty.
        assertEquals("5岁", text(family, R.id.mine_child_age));
        assertTrue(text(family, R.id.mine_parent1_name).startsWith("WeChat home-"));
        assertEquals("添加家长", text(family, R.id.mine_parent2_name));
        View course = cell(row(activity, 1), 0);
        // The bought course c1 shows with its validity line.
        assertEquals("启蒙A阶", text(course, R.id.v));
        assertTrue(text(course, R.id.ic).startsWith("有效期至："));
        View books = row(activity, 2);
        assertEquals("The Little Star", text(cell(books, 0), R.id.v));
        // There is only one book, so the books row hides more.
        assertEquals(View.INVISIBLE, books.findViewById(R.id.i6).getVisibility());
        // Videos newest first, two of the three, with "more".
        View videos = row(activity, 3);
        assertEquals("Baa Baa Black Sheep", text(cell(videos, 0), R.id.v));
        assertEquals("Row Row Row Your Boat", text(cell(videos, 1), R.id.v));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.i6).getVisibility());
    }

    @Test
    public void aWechatChildWithoutBirthdayShowsNoAgeUntilOneIsSet() throws Exception {
        // loginWithChild gives a child without a birthday, so the age text stays empty while the
        // course still shows.
        User user = WechatParent.loginWithChild("mine-" + System.nanoTime());
        WechatParent.buyCourse("c1");
        HomeActivity activity = HomeActivityTest.start();

        View family = row(activity, 0);
        assertEquals(user.family.getChild().nickname, text(family, R.id.mine_child_name));
        assertEquals("", text(family, R.id.mine_child_age));
        assertEquals("启蒙A阶", text(cell(row(activity, 1), 0), R.id.v));

        ChildInfoForm form = new ChildInfoForm();
        form.birthday = "2019-01-01T00:00:00";
        FairyClient.createApi(server.app).updateChild2(user.family.getChild().id, form).toBlocking().single();
        // The home starts again so the page reads the child's new birthday. The expected age comes
        // from LearningUtil.getYearsSince rather than a fixed number, so it holds whenever the
        // test runs.
        activity = HomeActivityTest.start();
        assertEquals(LearningUtil.getYearsSince(form.birthday) + "岁", text(row(activity, 0), R.id.mine_child_age));
        assertEquals("启蒙A阶", text(cell(row(activity, 1), 0), R.id.v));
    }

    @Test
    public void settingsButtonOpensTheSettings() throws Exception {
        HomeActivity activity = startWithHistory();
        // The settings button is on the mine page itself, outside the list.
        HomeActivityTest.page(activity, 1).findViewById(R.id.ij).performClick();

        next(activity, SettingActivity.class);
    }

    @Test
    public void historyTapsOpenTheBookTheVideoAndTheVideoHistory() throws Exception {
        HomeActivity activity = startWithHistory();

        // The history book b1 opens with all its sections, the second of which is b1-p2.
        cell(row(activity, 2), 0).performClick();
        ReviewFreeBook book = Model.fromJson(next(activity, FreeBookActivity.class).getStringExtra("book"),
                ReviewFreeBook.class);
        assertEquals("b1", book.bookId);
        assertEquals("b1-p2", book.sections.get(1).key);

        // Among the videos, which run newest first, cell 1 is v2.
        cell(row(activity, 3), 1).performClick();
        BookItem video = Model.fromJson(next(activity, FreeVideoActivity.class).getStringExtra("video"),
                BookItem.class);
        assertEquals("v2", video.name);

        // More on the video row opens the mine video history.
        row(activity, 3).findViewById(R.id.i6).performClick();
        next(activity, MineVideoSeriesDetailActivity.class);
    }

    @Test
    public void familyTapsEditTheChildAndAddAParent() throws Exception {
        HomeActivity activity = startWithHistory();

        row(activity, 0).findViewById(R.id.mine_child).performClick();
        // Tapping the child opens the profile editor with a different action code from the one a
        // family without a child gets at start.
        assertEquals(1317, next(activity, ChildProfileEditActivity.class).getIntExtra("extra_action", 0));
        // The first slot holds this parent, so only the empty second slot adds one.
        MainLooper.tap(row(activity, 0).findViewById(R.id.mine_parent1));
        // No screen is started for the first parent.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        row(activity, 0).findViewById(R.id.mine_parent2).performClick();
        next(activity, CreateParentActivity.class);
    }

    @Test
    public void aGuestSeesTheLoginButtonUntilTheLoginEvent() {
        HomeActivity activity = HomeActivityTest.start();
        View mine = HomeActivityTest.page(activity, 1);
        // A guest sees jh and not ia, and ji opens the login screen.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.jh).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.ia).getVisibility());
        mine.findViewById(R.id.ji).performClick();
        next(activity, LoginActivity.class);

        // The server now has a user and a child, but the page reloads only once LoginEvent is
        // posted and the looper idles.
        server.login();
        server.addChild("Lily");
        EventBusUtil.post(new LoginEvent());
        MainLooper.idle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ia).getVisibility());
        // Lays out again so the new family row is bound before it is read.
        HomeActivityTest.layout(activity);
        assertEquals("Lily", text(row(activity, 0), R.id.mine_child_name));
    }

    @Test
    public void purchaseBroadcastReloadsTheCourseCard() throws Exception {
        server.login();
        server.addChild("Lily");
        HomeActivity activity = HomeActivityTest.start();
        // Logged in without the course, the course row's inner list is empty.
        assertEquals(0, ((RecyclerView) row(activity, 1).findViewById(R.id.g_)).getAdapter().getItemCount());

        WechatParent.buyCourse("c1");
        // The purchase broadcast makes the page reload the course, and the idle and layout that
        // follow bind the new card.
        activity.sendBroadcast(new Intent("com.solvilix.fairies.PURCHASE_COURSE_SUCCESS"));
        MainLooper.idle();
        HomeActivityTest.layout(activity);
        assertEquals("启蒙A阶", text(cell(row(activity, 1), 0), R.id.v));
    }
}
