/*
 * Checks ChantsHomeActivity against the local server's series: the rows MainAdapter holds, which
 * videos are locked, and the header before and after a WeChat login. openHome, rows and cell are
 * public static so they can be called from outside this class. cell reads laid-out children, which
 * is why the class runs on a tall screen where all rows are laid out. The login test sets the
 * first-enter flag to get the login dialog, then answers through Screens.wechatLoginAnswer.
 */
package com.solvilix.fairies.biz.chants.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsBookAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.item.BannerItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.BookItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.VideoItem;
import com.solvilix.fairies.biz.chants.home.dialog.UserInfoDialog;
import com.solvilix.fairies.biz.chants.worklist.ChantsWorkListActivity;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The chants home: rows from the server, lock icons, and the WeChat login in its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChantsHomeActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the home screen and waits for its rows. */
    public static ChantsHomeActivity openHome() {
        ChantsHomeActivity home = Robolectric.buildActivity(ChantsHomeActivity.class).setup().get();
        final RecyclerView list = rows(home);
        // Both counts are needed: the adapter can hold items before the RecyclerView has laid out
        // any child views, and cell reads laid-out children.
        MainLooper.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return home;
    }

    public static RecyclerView rows(ChantsHomeActivity home) {
        // The list sits inside LoadingRecyclerView, whose getView returns the inner RecyclerView.
        return ((LoadingRecyclerView) home.findViewById(R.id.j9)).getView();
    }

    /** The cell of a video or book in the row of that position, as laid out on screen. */
    public static View cell(ChantsHomeActivity home, int row, int index) {
        // getChildAt counts laid-out views, not adapter positions, so row and index match only
        // while the list and the grid are unscrolled.
        RecyclerView grid = (RecyclerView) rows(home).getChildAt(row).findViewById(R.id.g_);
        return grid.getChildAt(index);
    }

    @Test
    public void listsTheServersVideoAndBookSeriesWithTheLockedVideosLocked() {
        // Clearing the first-enter flag keeps the login dialog from opening over the list.
        UserCache.setIsFirstEnter(app, false);
        ChantsHomeActivity home = openHome();
        MainAdapter adapter = (MainAdapter) rows(home).getAdapter();

        // Series in server order, the campaign banner second; a locked series keeps its first video open,
        // an open one has no locks.
        assertEquals(5, adapter.getItemCount());
        // The five items are, in order: video row, banner, video row, book row, book row.
        VideoItem songs = (VideoItem) adapter.getItem(0);
        assertEquals("Nursery Rhymes", songs.title);
        assertEquals("[false, true, true]", locks(songs));
        assertEquals(2, ((BannerItem) adapter.getItem(1)).banners.size());
        VideoItem animals = (VideoItem) adapter.getItem(2);
        assertEquals("Animal Songs", animals.title);
        assertEquals("[false, false, false]", locks(animals));
        assertEquals("[The Little Star, On the Boat]", titles((BookItem) adapter.getItem(3)));
        // Only VIDEO_BOOK entries become book cells.
        assertEquals("[Five Ducks]", titles((BookItem) adapter.getItem(4)));

        // g5 is hidden on the first video cell and shown on the second, matching the [false, true,
        // true] locks of that row.
        assertEquals(View.GONE, cell(home, 0, 0).findViewById(R.id.g5).getVisibility());
        assertEquals(View.VISIBLE, cell(home, 0, 1).findViewById(R.id.g5).getVisibility());
        assertEquals("Row Row Row Your Boat", ((TextView) cell(home, 0, 1).findViewById(R.id.v)).getText().toString());
        // Nobody is logged in yet, so the header shows its logged-out text.
        assertEquals("未登录", ((TextView) home.findViewById(R.id.j8)).getText().toString());
    }

    @Test
    public void aWechatLoginCodeDeliveredToWXEntryCreatesTheChildAndFillsTheHeader() {
        // Setting first-enter makes the home show UserInfoDialog once it opens.
        UserCache.setIsFirstEnter(app, true);
        ChantsHomeActivity home = openHome();
        // The first start offers the WeChat login; the user asks WeChat to log in.
        UserInfoDialog dialog = (UserInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ji).performClick();

        // The answer is delivered while the home is still open, and WXEntryActivity finishes
        // itself after handling it.
        WXEntryActivity entry = Screens.wechatLoginAnswer("home-1");
        assertTrue(entry.isFinishing());
        // The dialog is dismissed asynchronously once the login completes.
        MainLooper.waitUntil(() -> !dialog.isShowing());

        Child child = UserCache.child(app);
        assertTrue(child != null && child.id != null);
        assertEquals(child.nickname, ((TextView) home.findViewById(R.id.j8)).getText().toString());
        // A completed login clears the first-enter flag.
        assertFalse(UserCache.getIsFirstEnter(app));
        // Logged in, the header opens the child's works.
        home.findViewById(R.id.j6).performClick();
        // follow asserts that the started screen is ChantsWorkListActivity.
        Screens.follow(home, ChantsWorkListActivity.class);
    }

    /**
     * Renders a row's locks as, for example, "[false, true, true]", so a whole row is compared in
     * one assertion.
     */
    private static String locks(VideoItem row) {
        List<Boolean> out = new ArrayList<>();
        for (ChantsVideoAdapter.VideoItem video : row.videos) {
            out.add(video.locked);
        }
        return out.toString();
    }

    private static String titles(BookItem row) {
        List<String> out = new ArrayList<>();
        for (ChantsBookAdapter.BookItem book : row.books) {
            out.add(book.title);
        }
        return out.toString();
    }
}
