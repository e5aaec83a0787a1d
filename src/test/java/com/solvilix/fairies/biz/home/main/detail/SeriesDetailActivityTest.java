/*
 * Drives the main page's series screens against a catalogue in which series s1 carries nine extra
 * videos. start builds a screen, lets the main looper deliver the server's answer and lays the
 * window out so the list binds its rows; next idles again and takes the screen the last click
 * started. The video test pages through s1, the book test opens a book of s4, and the last test
 * checks that a missing series closes the screen.
 */
package com.solvilix.fairies.biz.home.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.HomeServer;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.http.Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The series pages of the main page ("more"): a series of twelve videos comes in two pages of ten,
 * a video of the second page opens the free video screen, a book the free book screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailActivityTest {

    @Rule
    public HomeServer server = new HomeServer().withExtraVideos("s1", 9);

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Without idling, the list is still empty when the test reads it.
        MainLooper.idle();
        layout(activity);
        return activity;
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An 800-pixel window binds only the first rows, so later positions must be scrolled into
        // view and laid out again before findViewHolderForAdapterPosition returns them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static Intent next(Activity activity, Class<?> screen) {
        MainLooper.idle();
        // Consumes the recorded intent, so a second call sees only a later start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void videoSeriesLoadsTwoPagesAndOpensAVideoOfTheSecond() {
        MainVideoSeriesDetailActivity activity = start(MainVideoSeriesDetailActivity.class,
                MainVideoSeriesDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "s1", "Nursery Rhymes"));
        RecyclerView list = ((LoadingRecyclerView) activity.findViewById(R.id.g_)).getView();
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the tenth row, the last one loaded, brings in the second page once the looper
        // idles and the list is laid out: ten plus two gives twelve.
        list.scrollToPosition(9);
        MainLooper.idle();
        layout(activity);
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(11);
        layout(activity);
        // Position 11 is the last extra, x9, and the opened video carries its id in name and its
        // title in text.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        BookItem video = Model.fromJson(next(activity, FreeVideoActivity.class).getStringExtra("video"), BookItem.class);
        assertEquals("x9", video.name);
        assertEquals("Extra 9", video.text);
    }

    @Test
    public void bookTapOpensTheFreeBookWithItsPages() {
        MainBookSeriesDetailActivity activity = start(MainBookSeriesDetailActivity.class,
                MainBookSeriesDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "s4", "Picture Stories"));
        RecyclerView list = ((LoadingRecyclerView) activity.findViewById(R.id.g_)).getView();
        // The list is read here without scrolling; the book at position 1 is b4, opened for a
        // guest at stage 1 with its pages as sections.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ReviewFreeBook book = Model.fromJson(next(activity, FreeBookActivity.class).getStringExtra("book"),
                ReviewFreeBook.class);
        assertEquals("b4", book.bookId);
        assertEquals(1, book.stage);
        assertTrue(book.sections.size() > 0);
        assertEquals("b4-p1", book.sections.get(0).key);
    }

    @Test
    public void noSeriesClosesThePage() {
        // There is no idle or layout here, because the screen finishes during setup itself when it
        // is given no series id.
        Activity activity = Robolectric.buildActivity(MainBookSeriesDetailActivity.class,
                MainBookSeriesDetailActivity.newIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
