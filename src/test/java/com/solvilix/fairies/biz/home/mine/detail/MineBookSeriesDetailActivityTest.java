/*
 * Checks the book history screen: a logged-in user has two books, one advanced past its first
 * stage, and tapping the older one opens the book screen with that user book. The test seeds the
 * server through the API and builds the screen's intent from the server's score rules. It then
 * idles and lays out an 800-pixel window before reading the list.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.HomeServer;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.FreeUserBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The book history page: the user's books, newest first, and a tap that opens the book with its
 * user book, like the main page does.
 */
@RunWith(RobolectricTestRunner.class)
public class MineBookSeriesDetailActivityTest {

    @Rule
    public HomeServer server = new HomeServer();

    @Test
    public void bookTapOpensTheBookWithItsUserBook() {
        // User books need a session, so login comes before any API call.
        server.login();
        FairyClient api = FairyClient.createApi(server.app);
        FreeUserBook read = api.createFreeUserBooks2("b3").toBlocking().single();
        // b3's user book moves to the speaking stage before b1 is created, so b1 is the newest and
        // comes first.
        api.updateFreeUserBookStage2(read.id, FreeUserBook.STAGE_SPEAKING).toBlocking().single();
        api.createFreeUserBooks2("b1").toBlocking().single();
        Intent intent = MineBookSeriesDetailActivity.createIntent(server.app,
                api.fetchScoreRules2().toBlocking().single());
        MineBookSeriesDetailActivity activity = Robolectric.buildActivity(MineBookSeriesDetailActivity.class, intent)
                .setup().get();
        MainLooper.idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = ((LoadingRecyclerView) activity.findViewById(R.id.g_)).getView();
        // Two books, with b1 at position 0 and b3 at position 1.
        assertEquals(2, list.getAdapter().getItemCount());

        MainLooper.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeBookActivity.class.getName(), next.getComponent().getClassName());
        ReviewFreeBook book = Model.fromJson(next.getStringExtra("book"), ReviewFreeBook.class);
        assertEquals("b3", book.bookId);
        // The opened book carries the id of the user book created above as its key.
        assertEquals(read.id, book.bookKey);
        // Past the BOOK stage: the book screen does not report SPEAKING again.
        assertEquals(2, book.stage);
        assertEquals(2, book.sections.size());
    }
}
