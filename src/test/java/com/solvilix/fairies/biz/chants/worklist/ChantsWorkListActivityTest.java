/*
 * Checks the works list against the local stub server for two children: one with a single finished
 * work sees that work's row and opens its show, one with none sees R.id.he instead of the list.
 * The screen is built directly with Robolectric after the child logs in, and the rows are read
 * from the RecyclerView inside LoadingRecyclerView as they arrive.
 */
package com.solvilix.fairies.biz.chants.worklist;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My works: the finished video-books, each opening its work show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChantsWorkListActivityTest {

    /**
     * A JUnit rule, so the local server is set up and torn down around each test.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsTheFinishedWorksAndOpensOne() throws Exception {
        WechatParent.loginWithChild("works-1");
        // Records book b2 as finished for this child before the screen loads, which gives the one
        // row waited for below.
        Screens.finishedWork("b2");
        ChantsWorkListActivity works = Robolectric.buildActivity(ChantsWorkListActivity.class).setup().get();
        // The RecyclerView sits inside the LoadingRecyclerView wrapper and is reached through
        // getView.
        RecyclerView list = ((LoadingRecyclerView) works.findViewById(R.id.hd)).getView();
        // Rows come from the server asynchronously, so the test waits until exactly one is laid
        // out.
        MainLooper.waitUntil(() -> list.getChildCount() == 1);

        assertEquals("Kid works-1", ((TextView) works.findViewById(R.id.hb)).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("On the Boat", ((TextView) row.findViewById(R.id.iz)).getText().toString());
        row.performClick();
        // Clicking the row starts SpeakWorkShowActivity carrying the work's book id in its book_id
        // extra.
        SpeakWorkShowActivity show = Screens.follow(works, SpeakWorkShowActivity.class).get();
        assertEquals("b2", show.getIntent().getStringExtra("book_id"));
    }

    @Test
    public void aChildWithoutWorksSeesTheNoWorkTip() {
        WechatParent.loginWithChild("works-2");
        ChantsWorkListActivity works = Robolectric.buildActivity(ChantsWorkListActivity.class).setup().get();
        // With no works R.id.he becomes visible, while the R.id.hd wrapper around the list is
        // gone.
        MainLooper.waitUntil(() -> works.findViewById(R.id.he).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, works.findViewById(R.id.hd).getVisibility());
    }
}
