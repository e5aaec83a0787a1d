/*
 * Shows the songs and stories page for one course week and day: a horizontal list of up to three
 * videos that open VideoActivity when tapped, plus a back button and a button that opens
 * RelaxSummaryActivity. onCreate reads week, course, day and a JSON trace from the Intent and
 * closes at once when any of the three strings is empty; otherwise it sets up the list and calls
 * loadList. loadList fetches the week's HappyTimes off the main thread, maps it into RelaxItem
 * rows and hands them to the adapter on the main thread, while the loading indicator shows
 * progress, success, or a failure the user can retry.
 */
package com.solvilix.fairies.biz.learning.paid.relax.thiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookSummary;
import com.solvilix.fairies.biz.learning.paid.relax.summary.RelaxSummaryActivity;
import com.solvilix.fairies.biz.learning.paid.video.VideoActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Dessert;
import com.solvilix.fairies.common.model.HappyTimes;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

// 儿歌故事
public class RelaxActivity extends FairyActivity {

    @BindView(R.id.fq)
    RecyclerView mRecyclerView;

    private RelaxAdapter adapter;
    private LoadingIndicator loadingIndicator;

    private String course;
    private String week;
    private String day;
    /**
     * Parsed from the "extra_trace" extra. When it is null, item taps log no analytics event but
     * still open the video.
     */
    private WeekDateInfo extraTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            week = intent.getStringExtra("week");
            course = intent.getStringExtra("course");
            day = intent.getStringExtra("day");
            extraTrace = Model.fromJson(intent.getStringExtra("extra_trace"), WeekDateInfo.class);
        }

        // TextUtils.isEmpty is true for null as well as "", so this also ends the activity when
        // the intent was null or lacked an extra. The return keeps the rest of onCreate from
        // setting up views and loading data for an activity that is finishing.
        if (TextUtils.isEmpty(week) || TextUtils.isEmpty(course) || TextUtils.isEmpty(day)) {
            finish();
            return;
        }

        // getDimension returns pixels as a float, and the cast drops the fraction. The same margin
        // goes on all four sides of every item, so two neighbouring cards sit two margins apart: a
        // margin of 8 px gives 16 px between cards and 8 px at the list's ends.
        final int margin = (int) getResources().getDimension(R.dimen.it);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(margin, margin, margin, margin);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RelaxAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside 0 to getItemCount() - 1 are ignored, so getItem is only asked
                // for an index in range.
                if (position >= 0 && position < adapter.getItemCount()) {
                    setupViews();
                    RelaxAdapter.RelaxItem item = (RelaxAdapter.RelaxItem) adapter.getItem(position);

                    // The event follows the item type: 1 logs the dessert video entry, 4 the song
                    // entry and 2 the story entry; any other type logs nothing.
                    if (extraTrace != null) {
                        if (item.type == 1) {
                            EventProperties.logWeekValue(RelaxActivity.this,
                                    "dessert_video", "dessert_video_enter",
                                    extraTrace);
                        } else if (item.type == 4) {
                            EventProperties.logWeekValue(RelaxActivity.this,
                                    "song", "song_enter",
                                    extraTrace);
                        } else if (item.type == 2) {
                            EventProperties.logWeekValue(RelaxActivity.this,
                                    "story", "story_enter",
                                    extraTrace);
                        }
                    }

                    // VideoActivity receives the video through a BookSummary: title carries the
                    // video title, coverUrl the video name and tags the list of video URLs.
                    BookSummary book = new BookSummary();
                    book.title = item.videoTitle;
                    book.coverUrl = item.videoName;
                    book.tags = item.videoUrls;
                    startActivity(VideoActivity.createIntent(RelaxActivity.this, book));
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        loadingIndicator = LoadingIndicator.fromActivity(this);
        // On failure the user can retry, which reruns the whole loadList, including showing the
        // loading state again.
        loadingIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                loadList();
            }
        });
        loadList();
    }

    /**
     * Loads the list for the current week and day and shows it. Each call starts a new request;
     * the result replaces the adapter's data on success.
     */
    private void loadList() {

        loadingIndicator.showLoading();
        // subscribeOn(io) runs both the request and the mapping off the main thread, and observeOn
        // moves the result back so the adapter and indicator are touched only on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback arrives after that.
        FairyClient.createApi(this)
                .fetchHappyTimes2(week)
                .map(new Func1<HappyTimes, List<RelaxAdapter.RelaxItem>>() {
                    @Override
                    public List<RelaxAdapter.RelaxItem> call(HappyTimes happyTimes) {
                        // Rows are built in a fixed order: the day's dessert video when HappyTimes
                        // has one for day, then the weekly song, then the weekly story. The list
                        // holds three items, or two when there is no dessert; for example a day
                        // without a dessert gives [song, story].
                        List<RelaxAdapter.RelaxItem> list = new ArrayList<>();
                        Dessert dessert = happyTimes.getDessert(day);
                        if (dessert != null) {
                            RelaxAdapter.RelaxItem itemDessert = new RelaxAdapter.RelaxItem();
                            itemDessert.coverUrls = dessert.video.coverUrls;
                            itemDessert.title = "课后甜点";
                            itemDessert.videoUrls = dessert.video.videoUrls;
                            itemDessert.videoName = dessert.video.videoName;
                            itemDessert.videoTitle = dessert.video.title;
                            itemDessert.type = 1;
                            // coverPath is the local file path for the cover name, which
                            // RelaxAdapter passes to the image loader next to coverUrls.
                            itemDessert.coverPath = showErrorToast(dessert.video.coverName);
                            list.add(itemDessert);
                        }

                        RelaxAdapter.RelaxItem itemSong = new RelaxAdapter.RelaxItem();
                        itemSong.coverUrls = happyTimes.song.coverUrls;
                        itemSong.title = "每周儿歌";
                        itemSong.videoName = happyTimes.song.videoName;
                        itemSong.videoUrls = happyTimes.song.videoUrls;
                        itemSong.videoTitle = happyTimes.song.title;
                        itemSong.type = 4;
                        itemSong.coverPath = showErrorToast(happyTimes.song.coverName);
                        list.add(itemSong);

                        RelaxAdapter.RelaxItem itemStory = new RelaxAdapter.RelaxItem();
                        itemStory.coverUrls = happyTimes.story.coverUrls;
                        itemStory.title = "每周故事";
                        itemStory.videoName = happyTimes.story.videoName;
                        itemStory.videoUrls = happyTimes.story.videoUrls;
                        itemStory.videoTitle = happyTimes.story.title;
                        itemStory.type = 2;
                        itemStory.coverPath = showErrorToast(happyTimes.story.coverName);
                        list.add(itemStory);

                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<RelaxAdapter.RelaxItem>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<RelaxAdapter.RelaxItem>>() {
                    @Override
                    public void onSuccess(List<RelaxAdapter.RelaxItem> result) {
                        loadingIndicator.showSuccess();
                        adapter.setData(result);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        loadingIndicator.showFailure();
                        if (!RelaxActivity.this.handleRespException(error)) {
                            RelaxActivity.this.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Turns a cover name into an absolute path inside the directory StorageUtils.getDirPath(4)
     * returns, with MediaFileNames.toFileName giving the file name. It only builds the path and
     * does not check that the file exists.
     */
    private String showErrorToast(String name) {
        String absPath = new File(StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(name)).getAbsolutePath();
        return absPath;
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.ga)
    void onSummaryClicked() {
        setupViews();
        // The summary screen gets week, course and the trace; day is not passed on.
        startActivity(RelaxSummaryActivity.createIntent(this, week, course, extraTrace));
    }

    /**
     * The extras are stored under their names, so onCreate reads them back whatever the parameter
     * order here (week, day, course). All three strings must be non-empty or RelaxActivity closes
     * itself; extraTrace is stored as JSON text.
     */
    public static Intent createIntent(Context context, String week, String day, String course, WeekDateInfo extraTrace) {
        Intent intent = new Intent(context, RelaxActivity.class);
        intent.putExtra("week", week);
        intent.putExtra("course", course);
        intent.putExtra("day", day);
        intent.putExtra("extra_trace", Model.toJson(extraTrace));
        return intent;
    }

}
