/*
 * Drives a BaseRecyclerAdapter subclass inside a real RecyclerView shown by a Robolectric
 * activity, taps rows and checks what the adapter reports. The setup fills the list with four
 * one-letter items. Each test then attaches a listener, sets the items again, finds the laid-out
 * row whose text matches and clicks it. row() is the only way tests reach a row, so it runs the
 * main looper first to let pending layout happen.
 */
package com.solvilix.fairies.common.cview.rv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * Minimal holder that adds nothing, so the listener and position fields the tests read come
     * from BaseViewHolder.
     */
    static class RowHolder extends BaseRecyclerAdapter.BaseViewHolder<BaseRecyclerAdapter.OnItemClickListener> {
        RowHolder(TextView itemView) {
            super(itemView);
        }
    }

    static class RowAdapter extends BaseRecyclerAdapter<String, RowHolder> {
        RowAdapter(Context context) {
            super(context);
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(context);
            // A fixed height of 20 pixels keeps the four rows small, so all of them are laid out
            // as children where row() can find them.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    private RecyclerView list;
    private RowAdapter adapter;
    /**
     * Positions the listener reports, in tap order; JUnit makes a fresh instance per test, so it
     * starts empty each time.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final BaseRecyclerAdapter.OnItemClickListener listener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            clicks.add(position);
        }
    };

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RowAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItems(Arrays.asList("a", "b", "c", "d"));
    }

    private TextView row(String text) {
        // Runs what is queued on the paused main looper, including the RecyclerView's layout pass,
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (text.contentEquals(row.getText())) return row;
        }
        // Only rows currently laid out are searched, and a row that is not there fails the test
        // here.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aTappedRowReachesOnItemClickWithItsPosition() {
        adapter.setOnItemClickListener(listener);
        // The items are set again after the listener, so the rows checked are bound while the
        // listener is in place.
        adapter.setItems(Arrays.asList("a", "b", "c", "d"));
        row("c").performClick();
        row("a").performClick();
        // Tapping "c" then "a" must give their positions 2 and 0, in that order.
        assertEquals(Arrays.asList(2, 0), clicks);
    }

    @Test
    public void holdersGetTheListenerAndTheirRowButRowsReportNothingForAnEventListener() {
        adapter.setItemEventListener(listener);
        adapter.setItems(Arrays.asList("a", "b", "c", "d"));
        row("d").performClick();
        // An event listener must not receive row clicks: the tap on "d" leaves the list empty.
        assertEquals(new ArrayList<Integer>(), clicks);

        RowHolder holder = (RowHolder) list.getChildViewHolder(row("b"));
        assertSame(listener, holder.listener);
        // The holder bound to "b" carries the very same listener object and position 1.
        assertEquals(1, holder.position);
        assertEquals("b", adapter.getItem(1));
        // Positions past the end (4 with four items) or below zero give null instead of throwing.
        assertNull(adapter.getItem(4));
        assertNull(adapter.getItem(-1));
    }
}
