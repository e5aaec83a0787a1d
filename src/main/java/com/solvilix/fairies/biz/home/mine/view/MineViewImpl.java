/*
 * Renders the mine tab as a list in one container and a login prompt in another, and shows only
 * one of the two at a time. The adapter is created in the constructor, and initView binds the
 * views and attaches that adapter. showDetailItems then loads the list, and the replace and merge
 * methods edit it in place. Clicks on login and settings go to the presenter's listener. The open
 * methods start other activities with intents from those activities' factory methods.
 */
package com.solvilix.fairies.biz.home.mine.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.ChildProfileEditActivity;
import com.solvilix.fairies.biz.account.CreateParentActivity;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.BookItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.CourseItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.FamilyItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.SpacerItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.VideoItem;
import com.solvilix.fairies.biz.home.mine.detail.MineBookSeriesDetailActivity;
import com.solvilix.fairies.biz.home.mine.detail.MineVideoSeriesDetailActivity;
import com.solvilix.fairies.biz.home.mine.presenter.MineEventListener;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.biz.setting.SettingActivity;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.mvp.SBMvpView;

import java.util.Iterator;
import java.util.List;

public class MineViewImpl extends SBMvpView<MineEventListener> implements MineView {

    @BindView(R.id.g_)
    RecyclerView mRecyclerView;

    @BindView(R.id.jh)
    View mContainerLogin;

    @BindView(R.id.ia)
    View mContainerDetail;

    /**
     * Created in the constructor, not in initView, so the presenter can set its listener before
     * the views exist.
     */
    private MineAdapter adapter;

    public MineViewImpl(Activity activity) {
        super(activity);
        adapter = new MineAdapter(activity);
    }

    @Override
    public void initView(View rootView) {
        // The indicator is attached to the same root as the bound views.
        indicator = LoadingIndicator.from(rootView);
        ButterKnife.bind(this, rootView);
        Activity activity = getActivity();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // getDimension returns a float in pixels; the cast drops the fraction, so 12.7 becomes 12.
        final int padding = (int) activity.getResources().getDimension(R.dimen.ib);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts the padding above and below each item, so two neighbouring items end up 2 ×
                // padding apart, for example 24 pixels when padding is 12.
                outRect.set(0, padding, 0, padding);
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoginView() {
        // INVISIBLE, not GONE, so the hidden container still keeps its layout space.
        mContainerDetail.setVisibility(View.INVISIBLE);
        mContainerLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetailItems(List<MineAdapter.Item> items) {
        mContainerDetail.setVisibility(View.VISIBLE);
        mContainerLogin.setVisibility(View.INVISIBLE);
        // The whole list is handed over here; the replace and merge methods below change it
        // afterwards.
        adapter.setItems(items);
    }

    @Override
    public void setAdapterListener(MineAdapter.Listener listener) {
        adapter.setListener(listener);
    }

    @OnClick(R.id.ji)
    void onLoginClicked() {
        // Taps made before a listener is attached are ignored.
        if (getListener() != null) {
            getListener().onLogin();
        }
    }

    @OnClick(R.id.ij)
    void onSettingClicked() {
        if (getListener() != null) {
            getListener().onSettingsClick();
        }
    }

    @Override
    public void openSettings() {
        Activity activity = getActivity();
        activity.startActivity(SettingActivity.newIntent(activity));
    }

    @Override
    public void openLogin() {
        Activity activity = getActivity();
        activity.startActivity(LoginActivity.createIntent(activity));
    }

    @Override
    public void openChildProfileEdit() {
        Activity activity = getActivity();
        // Passes the fixed value 1317 to the factory as it stands.
        activity.startActivity(ChildProfileEditActivity.newIntent(activity, 1317));
    }

    @Override
    public void openCreateParent() {
        Activity activity = getActivity();
        activity.startActivity(CreateParentActivity.createIntent(activity, false));
    }

    @Override
    public void replaceBannerItem(FamilyItem item) {
        // Only the first FamilyItem is replaced. If the list has none, nothing is inserted and the
        // new item is dropped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MineAdapter.Item item1 = adapter.getItem(i);
            if (item1 instanceof FamilyItem) {
                List<MineAdapter.Item> items = adapter.getItems();
                items.set(i, item);
                // Notifying a single position is enough, because a swap leaves the count and the
                // order unchanged.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void replaceHeaderItem(CourseItem item) {
        // Same rule as the banner: only the first CourseItem is replaced, and a missing header is
        // not added.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MineAdapter.Item item1 = adapter.getItem(i);
            if (item1 instanceof CourseItem) {
                List<MineAdapter.Item> items = adapter.getItems();
                items.set(i, item);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void mergeSectionItem(VideoItem section) {
        List<MineAdapter.Item> items = adapter.getItems();
        VideoItem videoItem  = null;
        // drop spacer items met before the existing video section
        for (Iterator<MineAdapter.Item> iterator = items.iterator(); iterator.hasNext();) {
            MineAdapter.Item item = iterator.next();
            if (item instanceof SpacerItem) {
                iterator.remove();
            } else if (item instanceof VideoItem) {
                videoItem = (VideoItem) item;
                break;
            }
        }
        if (videoItem == null) {
            items.add(section);
        } else {
            // Keeps the existing instance and copies the new data into it, so section itself never
            // enters the list in this case.
            videoItem.copyFrom(section);
        }
        // A full refresh is needed because removed spacers shift positions that a single-item
        // notify would not cover.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void mergeBookSectionItem(BookItem item) {
        List<MineAdapter.Item> items = adapter.getItems();
        BookItem bookItem  = null;
        // drop spacer items met before the existing book section
        for (Iterator<MineAdapter.Item> iterator = items.iterator(); iterator.hasNext();) {
            MineAdapter.Item item1 = iterator.next();
            if (item1 instanceof SpacerItem) {
                iterator.remove();
            } else if (item1 instanceof BookItem) {
                bookItem = (BookItem) item1;
                break;
            }
        }
        if (bookItem == null) {
            items.add(item);
        } else {
            bookItem.copyFrom(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startCardPlay(com.solvilix.fairies.biz.learning.free.model.BookItem card) {
        Activity activity = getActivity();
        activity.startActivity(FreeVideoActivity.newIntent(activity, card));
    }

    @Override
    public void openFreeBook(ReviewFreeBook freeBook) {
        Activity activity = getActivity();
        activity.startActivity(FreeBookActivity.createIntent(activity, freeBook));
    }

    @Override
    public void openBookSeriesDetail(List<ScoreRule> scoreRuleList) {
        Activity activity = getActivity();
        activity.startActivity(MineBookSeriesDetailActivity.createIntent(activity, scoreRuleList));
    }

    @Override
    public void openVideoSeriesDetail() {
        Activity activity = getActivity();
        // Takes no arguments, unlike the book series detail, which receives the score rules.
        activity.startActivity(MineVideoSeriesDetailActivity.createIntent(activity));
    }
}
