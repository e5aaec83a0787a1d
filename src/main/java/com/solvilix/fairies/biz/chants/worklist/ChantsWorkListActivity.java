/*
 * Shows the cached child's profile header above a paged list of that child's finished video-book
 * works, and opens a work, the profile editor or a help page on tap. onCreate gives a
 * LoadingRecyclerView a listener that fetches pages of 10 records through FairyClient. Each page
 * is filtered to stage FINISHED and type VIDEO_BOOK, turned into WorkItems by toWorkItem, and then
 * either replaces the adapter data (refresh) or is appended to it (load more). Subscriptions
 * passed to the listener's addSubscription go into one SubscriptionList, which onDestroy
 * unsubscribes. onResume re-reads the cached child each time and finishes the activity when none
 * is cached.
 */
package com.solvilix.fairies.biz.chants.worklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.ChildProfileEditActivity;
import com.solvilix.fairies.biz.chants.worklist.adapter.WorkListAdapter;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.SpannableBuilder;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class ChantsWorkListActivity extends FairyActivity {
  /**
   * These views are assigned by ButterKnife.bind in onCreate, so any use before that call sees
   * null.
   */
  @BindView(R.id.hd) LoadingRecyclerView mLoadingRecyclerView;
  @BindView(R.id.ha) ImageView mIvAvatar;
  @BindView(R.id.hb) TextView mTvNickname;
  @BindView(R.id.hc) TextView mTvAge;

  @BindView(R.id.hf) TextView mTvNoWorkTip;
  @BindView(R.id.he) View mVNoWorkContainer;

  private WorkListAdapter adapter;
  /**
   * Collects the loading view's request subscriptions so that onDestroy can cancel them together.
   */
  private SubscriptionList subscriptions;

  /**
   * The activity is kept in a field because inside the anonymous listeners `this` is the listener,
   * not a Context.
   */
  private Activity activity;
  private RequestManager requestManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.aw);
    ButterKnife.bind(this);

    // This Glide manager follows the activity lifecycle and is reused by refreshChildInfo for
    // every avatar load.
    requestManager = Glide.with(this);

    activity = this;

    // The tip is built as a plain prefix, a bold middle phrase and a plain suffix.
    SpannableStringBuilder noWorkTip = new SpannableBuilder("快去首页找到")
        .addText("【我来配音】").setStyle(Typeface.BOLD)
        .addText("生成自己的作品吧").build();
    mTvNoWorkTip.setText(noWorkTip);

    // Must exist before startLoading() at the end of onCreate, because the listener's addSubscription
    // writes into it.
    subscriptions = new SubscriptionList();

    mLoadingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mLoadingRecyclerView.getView()
        .addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.iq)));
    adapter = new WorkListAdapter(this);
    mLoadingRecyclerView.setAdapter(adapter);

    mLoadingRecyclerView.setListener(new LoadingListener<Objects<FreeUserBookRecord>>(){
      @Override
      public int getTotal(Objects<FreeUserBookRecord> data) {
        // Both values come from the raw page, so getSize counts records before the stage and type
        // filter.
        return data.total;
      }

      @Override
      public int getSize(Objects<FreeUserBookRecord> data) {
        return data.objects.size();
      }

      @Override
      public void onLoadMore(final Objects<FreeUserBookRecord> data) {
        appendPage(data);
      }

      @Override
      public void onRefresh(Objects<FreeUserBookRecord> data) {
        showFirstPage(data);
      }

      @Override
      public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
      }

      @Override
      public Observable<Objects<FreeUserBookRecord>> loadPage(int page) {
        // The page size is fixed at 10, and the page number is whatever the loading view passes
        // in.
        return FairyClient.createApi(ChantsWorkListActivity.this).fetchUserBookRecord2(page, 10);
      }

      // Replaces the adapter contents; the empty list is still set, so old rows are cleared. If
      // every record is filtered out, the no-work container shows even though the server returned
      // records.
      public void showFirstPage(final Objects<FreeUserBookRecord> data) {
        Observable.from(data.objects)
            .filter(new Func1<FreeUserBookRecord, Boolean>() {
              @Override
              public Boolean call(FreeUserBookRecord freeUserBookRecord) {
                return TextUtils.equals(freeUserBookRecord.userBook.stage, "FINISHED")
                    && TextUtils.equals(freeUserBookRecord.book.type, "VIDEO_BOOK");
              }
            })
            .map(new Func1<FreeUserBookRecord, WorkListAdapter.WorkItem>() {
              @Override
              public WorkListAdapter.WorkItem call(FreeUserBookRecord freeUserBookRecord) {
                return toWorkItem(freeUserBookRecord);
              }
            })
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<WorkListAdapter.WorkItem>>() {
              @Override
              public void call(List<WorkListAdapter.WorkItem> workItems) {
                if (workItems.size() == 0) {
                  showNetworkErrorToast();
                } else {
                  showWorkList();
                }
                adapter.setData(workItems);
              }
            });
      }

      // Adds a later page to the adapter, subject to the page-range guard below.
      public void appendPage(final Objects<FreeUserBookRecord> data) {
        Observable.from(data.objects)
            .filter(new Func1<FreeUserBookRecord, Boolean>() {
              @Override
              public Boolean call(FreeUserBookRecord freeUserBookRecord) {
                return TextUtils.equals(freeUserBookRecord.userBook.stage, "FINISHED")
                    && TextUtils.equals(freeUserBookRecord.book.type, "VIDEO_BOOK");
              }
            })
            .map(new Func1<FreeUserBookRecord, WorkListAdapter.WorkItem>() {
              @Override
              public WorkListAdapter.WorkItem call(FreeUserBookRecord freeUserBookRecord) {
                return toWorkItem(freeUserBookRecord);
              }
            })
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<WorkListAdapter.WorkItem>>() {
              @Override
              public void call(List<WorkListAdapter.WorkItem> workItems) {
                // The result is dropped when the page is past the range the totals allow. Example:
                // total 25 with ipp 10 gives 25/10 = 2 by integer division, so page 3 passes (3-1
                // = 2 ≤ 2) and page 4 is ignored.
                if (!(data.page - 1 <= data.total / data.ipp)) {
                  return;
                }
                // Only a page without any records ends paging. A page whose records all fail the
                // filter adds nothing and paging continues.
                if (data.objects.size() == 0) {
                  mLoadingRecyclerView.showNoMore();
                } else {
                  adapter.addData(workItems);
                }
              }
            });
      }
    });

    this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The position is checked against the current data, since a click can arrive after the
        // list has changed.
        if (position < 0 || position >= adapter.getData().size()) return;
        // The work is opened by its book id, not by the userBook id also stored on the item.
        String id = ((WorkListAdapter.WorkItem) adapter.getData().get(position)).bookId;
        startActivity(SpeakWorkShowActivity.newIntent(activity, id, false));
      }
    });

    mLoadingRecyclerView.startLoading();
  }

  /**
   * Hides the list and shows the no-work container; it runs when the first page yields no work
   * items.
   */
  private void showNetworkErrorToast() {
    mVNoWorkContainer.setVisibility(View.VISIBLE);
    mLoadingRecyclerView.setVisibility(View.GONE);
  }

  /**
   * Shows the list and hides the no-work container, the reverse of the method above.
   */
  private void showWorkList() {
    mVNoWorkContainer.setVisibility(View.GONE);
    mLoadingRecyclerView.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.ha)
  void onUserInfoClicked() {
    startActivity(ChildProfileEditActivity.newIntent(this, 1317));
  }

  @OnClick(R.id.ec)
  void onBackClicked() {
    finish();
  }

  @OnClick(R.id.h_)
  void onHelpClicked() {
    // A logged-in user gets a POST carrying the child's nickname, first avatar URL and the user
    // id; otherwise the same page opens with no form data.
    if (UserCache.isUserLogin(this)) {
      User user = UserCache.user(this);
      Child child = user.family.getChild();
      // form body values are percent-encoded so they cannot add or break parameters
      startActivity(
              SolvilixWebPageActivity.newPostIntent(this, "https://support.qq.com/product/PRODUCT_ID",
              (("nickname=" + Uri.encode(child.nickname)) +
                    "&avatar=" + Uri.encode(child.avatarUrls.isEmpty() ? "" : child.avatarUrls.get(0)) +
                    "&openid=" + Uri.encode(user.userIdStr)).getBytes()));
    } else {
      startActivity(SolvilixWebPageActivity.newIntent(this, "https://support.qq.com/product/PRODUCT_ID"));
    }
  }

  /**
   * Returns null for records that are not FINISHED; here the filter in front of it means only
   * finished records arrive.
   */
  private WorkListAdapter.WorkItem toWorkItem(FreeUserBookRecord freeUserBookRecord) {
    if (!TextUtils.equals(freeUserBookRecord.userBook.stage, "FINISHED")) {
      return null;
    }
    WorkListAdapter.WorkItem workItem = new WorkListAdapter.WorkItem();
    workItem.bookId = freeUserBookRecord.book.id;
    workItem.id = freeUserBookRecord.userBook.id;
    workItem.title = freeUserBookRecord.book.title;
    workItem.chineseTitle = freeUserBookRecord.book.chineseTitle;
    // The local cover path joins StorageUtils' directory with MediaFileNames' file name for the
    // book's coverName; the remote coverUrls are kept next to it.
    workItem.coverName = new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(freeUserBookRecord.book.coverName)).getAbsolutePath();
    workItem.coverUrls = freeUserBookRecord.book.coverUrls;
    return workItem;
  }

  public static Intent newIntent(Context context) {
    return new Intent(context, ChantsWorkListActivity.class);
  }

  @Override
  protected void initAppSetup() {
    ActivityUtils.setup(this);
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing the list cancels every subscription added so far, and RxJava unsubscribes
    // anything added to it afterwards right away.
    if (!this.subscriptions.isUnsubscribed())
      this.subscriptions.unsubscribe();

    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so profile edits made in ChildProfileEditActivity show up when the
    // user comes back.
    refreshChildInfo();
  }

  private void refreshChildInfo() {
    Child child = UserCache.child(this);
    // Without a cached child there is nothing to show, so the screen closes.
    if (child == null) {
      finish();
      return;
    }

    ImageLoader.with(requestManager)
        .load(child.avatarUrls)
        .placeholder(R.drawable.fc)
        .into(mIvAvatar)
        .start();
    mTvNickname.setText(child.nickname);
    int years = LearningUtil.getYearsSince(child.birthday);
    // LearningUtil returns -1 when no age can be given, and the age label is then hidden; 6 would
    // show as "6岁".
    if (years == -1) {
      mTvAge.setVisibility(View.GONE);
    } else {
      mTvAge.setVisibility(View.VISIBLE);
      mTvAge.setText(years + "岁");
    }
  }
}
