/*
 * Drives LoadingRecyclerView with a paged source defined in the test. startLoading asks for page 1
 * and hands it to onRefresh. Further pages go to onLoadMore while the rows shown fall short of the
 * screen and fewer than getTotal items have loaded. IO work runs immediately, and settle idles the
 * main looper repeatedly so that follow-up loads also finish before the checks. The second test
 * checks that a failed page or showNoMore stops loading until startLoading begins again from page
 * 1.
 */
package com.solvilix.fairies.common.cview.rv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LoadingRecyclerViewTest {

    /** Rows of a list: a TextView per item, short enough that a whole page fits on screen. */
    static class RowAdapter extends BaseRecyclerAdapter<String, BaseRecyclerAdapter.BaseViewHolder> {
        RowAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(context);
            // Rows 20 pixels high make a page of three only 60 pixels tall, short of the
            // activity's height, so the list asks for the next page.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            return new BaseViewHolder(row);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    /** Serves pages of 3 out of a total of 6 titles; a page listed in failing fails once. */
    class Pages implements LoadingListener<List<String>> {
        /**
         * asked records every requested page number in order; failing holds the pages that fail on
         * their next request.
         */
        final List<Integer> asked = new ArrayList<>();
        final List<Integer> failing = new ArrayList<>();
        int refreshed;
        int loadedMore;

        @Override
        public int getTotal(List<String> data) {
            // A fixed total of 6 means two pages of 3 complete the list.
            return 6;
        }

        @Override
        public int getSize(List<String> data) {
            return data.size();
        }

        @Override
        public void onRefresh(List<String> data) {
            refreshed++;
            adapter.setItems(data);
        }

        @Override
        public void onLoadMore(List<String> data) {
            loadedMore++;
            adapter.addItems(data);
        }

        @Override
        public Observable<List<String>> loadPage(int page) {
            asked.add(page);
            // The Integer cast makes remove delete the value rather than the element at that
            // index, so a failing page fails once and is then served.
            if (failing.remove((Integer) page)) {
                return Observable.error(new IOException("offline"));
            }
            // Page 2 gives first = 3 and the titles t3, t4, t5.
            int first = (page - 1) * 3;
            return Observable.just(Arrays.asList("t" + first, "t" + (first + 1), "t" + (first + 2)));
        }

        @Override
        public void addSubscription(Subscription subscription) {
        }
    }

    private LoadingRecyclerView list;
    private RowAdapter adapter;
    private Pages pages;

    @Before
    public void showList() {
        // Loads subscribed on the IO scheduler run at once on the calling thread; resetHooks
        // restores the scheduler after each test.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LoadingRecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RowAdapter(activity);
        list.setAdapter(adapter);
        pages = new Pages();
        list.setListener(pages);
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    private void settle() {
        // Several passes let loads triggered by a finished page also run before the test checks
        // the state.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsThePageAfterTheLastOneShown() {
        list.startLoading();
        settle();

        // Page 1 filled only part of the screen, so page 2 followed; 6 of 6 loaded ends it.
        assertEquals(Arrays.asList(1, 2), pages.asked);
        assertEquals(1, pages.refreshed);
        assertEquals(1, pages.loadedMore);
        assertEquals(Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5"), adapter.getItems());
    }

    @Test
    public void afterAFailedPageOrShowNoMoreOnlyStartLoadingGoesOn() {
        // Page 2 fails, so only page 1's three titles show and no third request follows.
        pages.failing.add(2);
        list.startLoading();
        settle();
        assertEquals(Arrays.asList(1, 2), pages.asked);
        assertEquals(3, adapter.getItemCount());

        list.showNoMore();
        settle();
        // showNoMore adds no request.
        assertEquals(Arrays.asList(1, 2), pages.asked);

        // Page 1 again replaces the list, and page 2 now comes.
        list.startLoading();
        settle();
        assertEquals(Arrays.asList(1, 2, 1, 2), pages.asked);
        assertEquals(2, pages.refreshed);
        // Six items, not nine, confirm that page 1's titles replaced the first three instead of
        // being added to them.
        assertEquals(6, adapter.getItemCount());
    }
}
