/*
 * Tests the two-page home against the local server, with a guest by default; tests that need a
 * user log in and add a child before start. start builds the home, idles so the server's answers
 * reach the pages, and lays it out. tap clicks a cell or the more button of a main-list row and
 * idles, after which next takes the screen that click started and checks its class. Extras are
 * parsed back with Model.fromJson to check what was passed on.
 */
package com.solvilix.fairies.biz.home.thiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.account.ChildProfileEditActivity;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.home.HomeServer;
import com.solvilix.fairies.biz.home.main.detail.MainVideoSeriesDetailActivity;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.biz.weekly.WeeklyActivity;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.FreeUserBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-page home against the local server: the main page's series and the screens its taps
 * open, the course card, the family check and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public HomeServer server = new HomeServer();

    static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The main looper must idle before layout so the series rows are already in the adapter.
        MainLooper.idle();
        layout(activity);
        return activity;
    }

    static void layout(HomeActivity activity) {
        View root = activity.getWindow().getDecorView();
        // A 4000-pixel-tall window lets all five main-page rows bind without scrolling, so every
        // view holder the tests ask for exists.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The page at this pager position (0 main, 1 mine). */
    static View page(HomeActivity activity, int position) {
        // Takes the pager's child at this index; the tests rely on main being first and mine
        // second.
        return ((ViewPager) activity.findViewById(R.id.fw)).getChildAt(position);
    }

    private static RecyclerView mainList(HomeActivity activity) {
        return ((LoadingRecyclerView) page(activity, 0).findViewById(R.id.g_)).getView();
    }

    /** The row at this position of the main list, and inside it the cell at index (or "more"). */
    private static void tap(HomeActivity activity, int row, int cell) {
        // This is null, and the test fails with a NullPointerException, if the row was not laid
        // out.
        View rowView = mainList(activity).findViewHolderForAdapterPosition(row).itemView;
        // A negative cell index selects the row's more button, as moreOpensTheSeriesPage does with
        // -1.
        if (cell < 0) {
            rowView.findViewById(R.id.i6).performClick();
        } else {
            ((RecyclerView) rowView.findViewById(R.id.g_)).getChildAt(cell).performClick();
        }
        // Idling lets the click's work finish, so the started intent is recorded before next reads
        // it.
        MainLooper.idle();
    }

    private static Intent next(HomeActivity activity, Class<?> screen) {
        // Does not idle itself, so callers go through tap or MainLooper.tap first. The intent is
        // consumed, so each call sees only later starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainPageListsTheServersSeriesWithTheCourseCardAfterTheFirst() {
        RecyclerView list = mainList(start());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.v);
            // Rows without a title view are counted as the course card.
            titles.add(title == null ? "course" : title.getText().toString());
        }
        // The course card sits at position 1, right after the first series.
        assertEquals("[Nursery Rhymes, course, Animal Songs, Sing and Read, Picture Stories]", titles.toString());
        // Each series row shows its first two entries.
        View books = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(2, ((RecyclerView) books.findViewById(R.id.g_)).getAdapter().getItemCount());
    }

    @Test
    public void bookTapOpensTheFreeBookWithItsPages() {
        HomeActivity activity = start();
        // Row 3 is a book series, and its first cell opens b1 for a guest at stage 1.
        tap(activity, 3, 0);

        ReviewFreeBook book = Model.fromJson(next(activity, FreeBookActivity.class).getStringExtra("book"),
                ReviewFreeBook.class);
        assertEquals("b1", book.bookId);
        assertEquals("The Little Star", book.title);
        assertEquals(1, book.stage);
        assertEquals("b1-p1", book.sections.get(0).key);
        // The first section carries the page's text in imageUrl and its JSON in name. The subtitle
        // url starts with the server's url, so media comes from the local server.
        assertEquals("The star is bright.", book.sections.get(0).imageUrl);
        assertEquals("{\"text\": \"The star is bright.\"}", book.sections.get(0).name);
        assertTrue(book.subtitleUrls.get(0).startsWith(server.url));
    }

    @Test
    public void loggedInPictureBookTapCarriesTheUserBookAndPlaysToItsEnd() {
        server.login();
        server.addChild("Lily");
        Screens.mediaPlays();
        HomeActivity activity = start();
        // Row 4, cell 0 is the picture book b3; since the user is logged in, the book carries a
        // non-empty user book key.
        tap(activity, 4, 0);

        Intent intent = next(activity, FreeBookActivity.class);
        ReviewFreeBook book = Model.fromJson(intent.getStringExtra("book"), ReviewFreeBook.class);
        assertEquals("b3", book.bookId);
        assertTrue(book.bookKey != null && !book.bookKey.isEmpty());
        assertEquals(1, book.stage);
        // The player is started with the very intent the home sent.
        FreeBookActivity player = Robolectric.buildActivity(FreeBookActivity.class, intent).setup().get();
        // On mobile data (Robolectric's network) the book asks first; the user goes on.
        MainLooper.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Once fs is visible the player has reached its end. Asking the server for b3's user book
        // again then returns it at the speaking stage.
        MainLooper.waitUntil(() -> player.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        assertEquals(FreeUserBook.STAGE_SPEAKING, FairyClient.createApi(server.app).createFreeUserBooks2("b3")
                .toBlocking().single().stage);
    }

    @Test
    public void videoTapOpensTheFreeVideo() {
        HomeActivity activity = start();
        // Row 0, cell 1 is s1's second video, v2, whose media urls point at the local server.
        tap(activity, 0, 1);

        BookItem video = Model.fromJson(next(activity, FreeVideoActivity.class).getStringExtra("video"),
                BookItem.class);
        assertEquals("v2", video.name);
        assertEquals("Row Row Row Your Boat", video.text);
        assertTrue(video.examples.get(0).startsWith(server.url));
    }

    @Test
    public void moreOpensTheSeriesPage() {
        HomeActivity activity = start();
        // The value -1 taps the more button of s1, which opens its series page with the id and
        // title as extras.
        tap(activity, 0, -1);

        Intent intent = next(activity, MainVideoSeriesDetailActivity.class);
        assertEquals("s1", intent.getStringExtra("series_id"));
        assertEquals("Nursery Rhymes", intent.getStringExtra("series_title"));
    }

    @Test
    public void courseCardAsksAGuestToLogIn() {
        HomeActivity activity = start();
        // Position 1 is the course card, and a guest who taps it is sent to log in.
        MainLooper.tap(mainList(activity).findViewHolderForAdapterPosition(1).itemView);

        next(activity, LoginActivity.class);
    }

    @Test
    public void courseCardOpensTheWeeklyPlanOfABoughtCourseElseItsIntro() throws Exception {
        server.login();
        server.addChild("Lily");
        HomeActivity activity = start();
        MainLooper.tap(mainList(activity).findViewHolderForAdapterPosition(1).itemView);
        // Without the course, the card opens the course's intro page in the web screen.
        assertTrue(next(activity, SolvilixWebPageActivity.class).getStringExtra("extra_url").endsWith("/course/c1/intro"));

        WechatParent.buyCourse("c1");
        // The second tap, on the same home without restarting it, finds the course bought and
        // opens its weekly plan.
        MainLooper.tap(mainList(activity).findViewHolderForAdapterPosition(1).itemView);
        assertEquals("c1", next(activity, WeeklyActivity.class).getStringExtra("course_id"));
    }

    @Test
    public void aFamilyWithoutChildIsSentToTheChildProfile() {
        server.login();
        // A logged-in user without a child is sent on by the home itself during start, with no
        // tap.
        HomeActivity activity = start();

        assertEquals(1313, next(activity, ChildProfileEditActivity.class).getIntExtra("extra_action", 0));
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity activity = start();
        // Back only shows the exit dialog; the positive button is what finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());

        MainLooper.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
