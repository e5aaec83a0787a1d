/*
 * Implements the daily view on top of the hosting activity. It binds the title and list views
 * inside the activity's root and lays the cards out in one horizontal row. A tap either shakes a
 * locked card or makes an onAction call carrying the item's subtitle. The start methods launch
 * target screens from the activity with request codes chosen by the caller, so results return to
 * DailyActivity.onActivityResult. showConfirmTask uses the fixed code 1318 that DailyActivity
 * checks for.
 */
package com.solvilix.fairies.biz.daily.thiz.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.misc.ConfirmTaskActivity;
import com.solvilix.fairies.biz.daily.thiz.adapter.DailyAdapter;
import com.solvilix.fairies.biz.daily.thiz.presenter.DailyEventListener;
import com.solvilix.fairies.biz.learning.paid.book.BookActivity;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.model.BookInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.relax.thiz.RelaxActivity;
import com.solvilix.fairies.biz.learning.paid.review.ReviewActivity;
import com.solvilix.fairies.biz.learning.paid.speak.SpeakActivity;
import com.solvilix.fairies.common.anim.LockAnimator;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.mvp.SBMvpView;

public class DailyViewImpl extends SBMvpView<DailyEventListener> implements DailyView {

    @BindView(R.id.v)
    TextView mTvTitle;
    @BindView(R.id.fq)
    RecyclerView mRecyclerView;

    private DailyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LockAnimator shaker;

    public DailyViewImpl(Activity activity) {
        super(activity);
        // Views are looked up under R.id.f1, so the activity's content view must already be set,
        // as DailyActivity does before creating this view.
        ButterKnife.bind(this, activity.findViewById(R.id.f1));

        adapter = new DailyAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleItemClick(position);
            }
        });

        shaker = new LockAnimator();

        // false means items are not laid out in reverse.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void handleItemClick(int position) {
        // Positions outside 0..itemCount-1 are ignored silently, with no sound.
        if (position >= 0 && position < adapter.getItemCount()) {
            playClickSound();
            DailyAdapter.AdapterItem item = (DailyAdapter.AdapterItem) adapter.getItem(position);

            // Locked items never reach the listener; the card itself is shaken instead.
            if (item.locked) {
                shaker.shake(layoutManager.findViewByPosition(position));
            } else if (getListener() != null) {
                getListener().onAction(item.subtitle);
            }
        }
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void showTask(ViewState viewState) {
        mTvTitle.setText(viewState.title);
        adapter.setData(viewState.items);
    }

    @Override
    public void startBook(BookInfo bookInfo, WeekDateInfo targetTrace, int requestCode) {
        Activity activity = getActivity();
        // startActivityForResult makes the result return to the hosting activity's
        // onActivityResult with this request code.
        activity.startActivityForResult(BookActivity.newIntent(activity, bookInfo, targetTrace), requestCode);
    }

    @Override
    public void startSpeak(BookContent curBook, WeekDateInfo targetTrace, int requestCode) {
        Activity activity = getActivity();
        activity.startActivityForResult(SpeakActivity.newIntent(activity, curBook, targetTrace), requestCode);
    }

    @Override
    public void startReview(ReviewBook reviewBook, WeekDateInfo targetTrace, int requestCode) {
        Activity activity = getActivity();

        activity.startActivityForResult(ReviewActivity.newIntent(activity, reviewBook, targetTrace), requestCode);
    }

    @Override
    public void startRelax(String courseId, String taskType, String bookId, WeekDateInfo targetTrace) {
        Activity activity = getActivity();
        // Relax is started without a request code, so it delivers no result to onActivityResult.
        Intent intent = RelaxActivity.createIntent(activity, courseId, taskType, bookId, targetTrace);
        activity.startActivity(intent);
    }

    @Override
    public void showConfirmTask() {
        Activity activity = getActivity();
        // 1318 must match the code that DailyActivity.onActivityResult checks to read the go-on
        // choice.
        activity.startActivityForResult(ConfirmTaskActivity.createIntent(activity), 1318);
    }

    @Override
    public void closePage() {
        Activity activity = getActivity();
        activity.finish();
    }
}
