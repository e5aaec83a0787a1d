/*
 * Lets the user browse past weeks of a course and replay each week's song and story. onCreate
 * reads week, course and trace, then sets up three pieces: a week list that the mTvWeek header
 * toggles, a horizontal series list and a loading indicator. It then calls loadWeeks, which
 * fetches the course's weekly tasks into spinner items and chains into loadWeek for the selected
 * one. loadWeek fetches that week's HappyTimes into two series items, and a tap on an unlocked one
 * opens VideoActivity. Both requests map on the io scheduler, deliver on the main thread and are
 * dropped on destroy. Both share loadingIndicator, whose retry always restarts from loadWeeks.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookSummary;
import com.solvilix.fairies.biz.learning.paid.video.VideoActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.HappyTimes;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 往期回顾: the weekly songs and stories of the course. The spinner lists the course's weeks with the
 * one relax was opened for selected; a week that has not started is grey and its series locked.
 */
public class RelaxSummaryActivity extends FairyActivity {

    /**
     * Header showing the chosen week's title; tapping it shows or hides mRvWeeks.
     */
    private TextView mTvWeek;
    private RecyclerView mRvWeeks;
    /**
     * Its items' selected flags hold the current choice; a click rewrites all of them.
     */
    private SummarySpinnerAdapter spinnerAdapter;
    /**
     * Holds the song and story items of the last week that loaded.
     */
    private SummarySeriesDetailAdapter seriesAdapter;
    private LoadingIndicator loadingIndicator;

    /**
     * week is the user weekly task id relax was opened with, course the course whose weeks are
     * listed; onCreate finishes when either is empty. trace may be null, and analytics are skipped.
     */
    private String week;
    private String course;
    private WeekDateInfo trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relax_summary);

        Intent intent = getIntent();
        week = intent.getStringExtra("week");
        course = intent.getStringExtra("course");
        trace = Model.fromJson(intent.getStringExtra("extra_trace"), WeekDateInfo.class);
        // Checked before any view is looked up, so a finished screen starts no request.
        if (TextUtils.isEmpty(week) || TextUtils.isEmpty(course)) {
            finish();
            return;
        }

        // The header's back view takes the same path as the system back key.
        findViewById(R.id.ec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvWeek = (TextView) findViewById(R.id.summary_week);
        mRvWeeks = (RecyclerView) findViewById(R.id.summary_weeks);
        mTvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the list's space in the layout while it is hidden.
                mRvWeeks.setVisibility(mRvWeeks.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mRvWeeks.setLayoutManager(new LinearLayoutManager(this));
        spinnerAdapter = new SummarySpinnerAdapter(this);
        spinnerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list closes on every click, even one whose position turns out invalid.
                mRvWeeks.setVisibility(View.INVISIBLE);
                if (position < 0 || position >= spinnerAdapter.getItemCount()) {
                    return;
                }
                // Exactly one item ends up selected: clicking position 2 of 4 sets index 2 true
                // and indexes 0, 1 and 3 false.
                for (int i = 0; i < spinnerAdapter.getItemCount(); i++) {
                    ((SummarySpinnerAdapter.SpinnerItem) spinnerAdapter.getItem(i)).selected = i == position;
                }
                spinnerAdapter.notifyDataSetChanged();
                // The week is fetched again even when it was already selected.
                loadWeek((SummarySpinnerAdapter.SpinnerItem) spinnerAdapter.getItem(position));
            }
        });
        mRvWeeks.setAdapter(spinnerAdapter);

        RecyclerView rvSeries = (RecyclerView) findViewById(R.id.summary_series);
        rvSeries.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seriesAdapter = new SummarySeriesDetailAdapter(this);
        seriesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a position outside the current data.
                if (position >= 0 && position < seriesAdapter.getItemCount()) {
                    openSeries((SummarySeriesAdapter.SeriesItem) seriesAdapter.getItem(position));
                }
            }
        });
        rvSeries.setAdapter(seriesAdapter);

        loadingIndicator = LoadingIndicator.fromActivity(this);
        // Whether the weeks or a single week failed, retry restarts from the weeks list, so the
        // selection goes back to the intent's week or the first week.
        loadingIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                loadWeeks();
            }
        });
        loadWeeks();
    }

    /**
     * Lists the course's weeks, then loads the selected one (or the first when relax's week is not
     * among them).
     */
    private void loadWeeks() {
        // Every attempt starts by putting the indicator into its loading state.
        loadingIndicator.showLoading();
        FairyClient.createApi(this)
                .fetchUserWeeklyTasks2(course)
                .map(new Func1<UserWeeklyTaskResp, List<SummarySpinnerAdapter.SpinnerItem>>() {
                    @Override
                    public List<SummarySpinnerAdapter.SpinnerItem> call(UserWeeklyTaskResp resp) {
                        List<SummarySpinnerAdapter.SpinnerItem> items = new ArrayList<>();
                        // Items keep the order of resp.objects.
                        for (UserWeeklyTask task : resp.objects) {
                            SummarySpinnerAdapter.SpinnerItem item = new SummarySpinnerAdapter.SpinnerItem();
                            item.value = task.id;
                            // weekNumber 3 gives the title 第3周.
                            item.title = "第" + task.weekNumber + "周";
                            // Only the task whose id equals the intent's week starts selected.
                            item.selected = TextUtils.equals(task.id, week);
                            // With currentWeek 4, weeks 1 to 4 are highlighted and week 5 is not,
                            // which loadWeek turns into locked series.
                            item.highlighted = task.weekNumber <= resp.currentWeek;
                            items.add(item);
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SummarySpinnerAdapter.SpinnerItem>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<SummarySpinnerAdapter.SpinnerItem>>() {
                    @Override
                    public void onSuccess(List<SummarySpinnerAdapter.SpinnerItem> items) {
                        // The list is set even when empty.
                        spinnerAdapter.setData(items);
                        // With no weeks nothing more is fetched, and the series list keeps
                        // whatever it held.
                        if (items.isEmpty()) {
                            loadingIndicator.showSuccess();
                            return;
                        }
                        // The first item is the fallback when no id matched week; if several
                        // matched, the loop keeps the last one.
                        SummarySpinnerAdapter.SpinnerItem selected = items.get(0);
                        for (SummarySpinnerAdapter.SpinnerItem item : items) {
                            if (item.selected) {
                                selected = item;
                            }
                        }
                        // Marks the fallback as well, so the item being loaded always carries
                        // selected.
                        selected.selected = true;
                        loadWeek(selected);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showFailure(error);
                    }
                });
    }

    /**
     * Shows the week's song and story; they are locked when the week is not highlighted (not yet
     * started).
     */
    private void loadWeek(SummarySpinnerAdapter.SpinnerItem item) {
        // The header changes before the request, so it names the week even if loading that week
        // fails.
        mTvWeek.setText(item.title);
        // Captured as final for the mapping function; highlighted false means the week has not
        // started.
        final boolean locked = !item.highlighted;
        loadingIndicator.showLoading();
        FairyClient.createApi(this)
                .fetchHappyTimes2(item.value)
                .map(new Func1<HappyTimes, List<SummarySeriesAdapter.SeriesItem>>() {
                    @Override
                    public List<SummarySeriesAdapter.SeriesItem> call(HappyTimes happyTimes) {
                        List<SummarySeriesAdapter.SeriesItem> items = new ArrayList<>();
                        // Always two items: the song first with type 1, the story second with type
                        // 2. openSeries picks its analytics names by this type.
                        items.add(seriesItem(happyTimes.song.title, happyTimes.song.coverName,
                                happyTimes.song.coverUrls, happyTimes.song.videoName, happyTimes.song.videoUrls, 1, locked));
                        items.add(seriesItem(happyTimes.story.title, happyTimes.story.coverName,
                                happyTimes.story.coverUrls, happyTimes.story.videoName, happyTimes.story.videoUrls, 2, locked));
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SummarySeriesAdapter.SeriesItem>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<SummarySeriesAdapter.SeriesItem>>() {
                    @Override
                    public void onSuccess(List<SummarySeriesAdapter.SeriesItem> items) {
                        // The success state is shown before the new items replace the old ones.
                        loadingIndicator.showSuccess();
                        seriesAdapter.setData(items);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showFailure(error);
                    }
                });
    }

    /**
     * Both items of a week get the same locked flag.
     */
    private static SummarySeriesAdapter.SeriesItem seriesItem(String title, String coverName, List<String> coverUrls,
                                                             String videoName, List<String> videoUrls, int type, boolean locked) {
        SummarySeriesAdapter.SeriesItem item = new SummarySeriesAdapter.SeriesItem();
        item.title = title;
        // coverName becomes an absolute path in dir 4 via MediaFileNames.toFileName, so the item
        // holds a file path, while videoName stays the raw name.
        item.coverName = new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(coverName)).getAbsolutePath();
        item.coverUrls = coverUrls;
        item.videoName = videoName;
        item.videoUrls = videoUrls;
        item.type = type;
        item.locked = locked;
        return item;
    }

    /**
     * The indicator always enters failure, which offers the retry set in onCreate; the message is
     * toasted only when handleRespException did not handle the error.
     */
    private void showFailure(RespException error) {
        loadingIndicator.showFailure();
        if (!handleRespException(error)) {
            showToast(error.getMessage());
        }
    }

    /**
     * A locked series opens nothing. The video is handed over the way RelaxActivity does it: the
     * video name in coverUrl, its urls in tags.
     */
    private void openSeries(SummarySeriesAdapter.SeriesItem item) {
        // A locked item only shows a toast: no analytics and no navigation.
        if (item.locked) {
            showToast("本周还没有开始");
            return;
        }
        setupViews();
        // Analytics run only with a trace. Type 1 logs song and song_enter; any other type logs
        // story and story_enter.
        if (trace != null) {
            EventProperties.logWeekValue(this, item.type == 1 ? "song" : "story",
                    item.type == 1 ? "song_enter" : "story_enter", trace);
        }
        BookSummary book = new BookSummary();
        book.title = item.title;
        book.coverUrl = item.videoName;
        book.tags = item.videoUrls;
        startActivity(VideoActivity.createIntent(this, book));
    }

    /**
     * Called by RelaxActivity with its own week (user weekly task id), course and trace.
     */
    public static Intent createIntent(Context context, String week, String course, WeekDateInfo trace) {
        // The keys match those onCreate reads. An empty week or course ends that screen at once,
        // and trace is stored as JSON.
        Intent intent = new Intent(context, RelaxSummaryActivity.class);
        intent.putExtra("week", week);
        intent.putExtra("course", course);
        intent.putExtra("extra_trace", Model.toJson(trace));
        return intent;
    }
}
