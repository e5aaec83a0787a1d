/*
 * Presents the chants home screen: pages of topic rows (video or book series) plus a campaign
 * banner, and it starts playback when an item is tapped. The pager listener given to the view
 * calls loadPage for each page. Page 1 zips topics, campaigns and locked series, later pages fetch
 * topics only, and any request error becomes a null value. refreshItems and appendItems build item
 * models on a computation thread and queue cover downloads, then on the main thread hand the items
 * to the view and mirror the shown topics in the topics list. Click handlers use that list,
 * lockedSeries and watchedVideoIds to map a row back to its data and build CardPlayParams.
 * onCreate binds the view and listeners; after onDestroy the view is null and late async results
 * are dropped.
 */
package com.solvilix.fairies.biz.chants.home.callback;

import android.text.TextUtils;

import com.solvilix.fairies.biz.chants.home.adapter.BannerAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsBookAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter.ItemModel;
import com.solvilix.fairies.biz.chants.home.adapter.item.BannerItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.BookItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.VideoItem;
import com.solvilix.fairies.biz.chants.home.model.ChantsHomeModel;
import com.solvilix.fairies.biz.chants.home.view.ChantsHomeView;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.event.ChildCreateEvent;
import com.solvilix.fairies.common.event.ChildUpdateEvent;
import com.solvilix.fairies.common.event.LogoutEvent;
import com.solvilix.fairies.common.event.TokenEvent;
import com.solvilix.fairies.common.event.UnLockVideoEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.ChantsHomeWrapper;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.model.LockedSeries;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Series;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCampaign;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Serves as the row click listener (ChantsListener) and as the presenter for the home view, and it
 * subscribes itself to the event bus for the onEventMainThread handlers at the end.
 */
public class ChantsHomePresenter
    extends SBMvpPresenter<ChantsHomeModel, ChantsHomeView>
    implements ChantsListener, ChantsHomeContract
{
    /**
     * Topics whose rows the view currently shows, in row order; click handlers find the tapped
     * series here by reference, so it must hold the same Topic objects the items were built from.
     */
    private List<Topic> topics;
    /**
     * Series that need unlocking, with their unlock type; replaced on every page-1 refresh and
     * read when video rows are built and when a video is tapped.
     */
    private Objects<LockedSeries> lockedSeries;
    /**
     * Ids of videos the model reports as unlocked; a video listed here is shown unlocked even
     * inside a locked series.
     */
    private List<String> watchedVideoIds;
    private ChantsHomeView view;

    /**
     * Paging bridge handed to the view: it supplies page observables and size/total counts, and
     * routes loaded pages to refreshItems or appendItems.
     */
    private LoadingListener<ChantsHomeWrapper> pager;

    public ChantsHomePresenter()
    {
        topics = new ArrayList<>();
        lockedSeries = new Objects<>();
        watchedVideoIds = new ArrayList<>();
        // The anonymous listener reaches presenter state through ChantsHomePresenter.this, so it
        // must not outlive the presenter's subscriptions.
        pager = new LoadingListener<ChantsHomeWrapper>()
        {
            @Override
            public int getTotal(ChantsHomeWrapper wrapper)
            {
                return totalOf(wrapper);
            }

            @Override
            public int getSize(ChantsHomeWrapper wrapper)
            {
                return sizeOf(wrapper);
            }

            @Override
            public void onLoadMore(ChantsHomeWrapper wrapper)
            {
                appendItems(wrapper);
            }

            @Override
            public void onRefresh(ChantsHomeWrapper wrapper)
            {
                refreshItems(wrapper);
            }

            @Override
            public void addSubscription(Subscription subscription)
            {
                ChantsHomePresenter.this.addSubscription(subscription);
            }

            @Override
            public Observable<ChantsHomeWrapper> loadPage(int page)
            {
                return ChantsHomePresenter.this.loadPage(page);
            }

            // Rebuilds the whole list from a page-1 wrapper; building runs on a computation thread
            // and only display touches the view, on the main thread.
            public void refreshItems(final ChantsHomeWrapper wrapper)
            {
                ChantsHomePresenter.this.addSubscription(Observable.create(new Observable.OnSubscribe<List<ItemModel>>()
                {
                    @Override
                    public void call(Subscriber<? super List<ItemModel>> subscriber)
                    {
                        loadItems(subscriber);
                    }

                    public void loadItems(Subscriber<? super List<ItemModel>> subscriber)
                    {
                        try {
                            // lockedSeries is null here when its request failed, because
                            // loadLockedSeries turns errors into a null value.
                            if (wrapper.lockedSeries == null) {
                                // Without server data, the first series is locked until shared
                                lockedSeries.objects = new ArrayList<>();
                                // If chantsVideo is null or has no objects, this get throws,
                                // onError fires and the whole refresh is dropped by the empty
                                // error handler.
                                lockedSeries.objects.add(new LockedSeries(wrapper.chantsVideo.objects.get(0).series.id, "SHARE_MOMENT"));
                            } else {
                                lockedSeries = wrapper.lockedSeries;
                            }
                            // Built before the banner so the banner's slot can depend on how many
                            // topic rows exist.
                            List<ItemModel> result = buildTopicItems(wrapper.chantsVideo);
                            if (wrapper.userCampaigns != null) {
                                ItemModel banner = buildCampaignItem(wrapper.userCampaigns.objects);
                                // The banner goes right after the first topic row; for example,
                                // three topic rows give a four-item list with the banner at index
                                // 1, and with no rows it sits at index 0.
                                result.add(result.isEmpty()? 0 : 1, banner);
                            }
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ItemModel>>()
                        {
                            @Override
                            public void call(List<ItemModel> itemModels)
                            {
                                display(itemModels);
                            }

                            private void display(List<ItemModel> items)
                            {
                                // The view is null after onDestroy. Results are then dropped and
                                // topics is left as it was, so it still matches what the view
                                // holds.
                                if (ChantsHomePresenter.this.view != null) {
                                    // The view is given the new items first, then topics is
                                    // swapped to the same objects, so row positions and topics
                                    // stay aligned.
                                    ChantsHomePresenter.this.view.setItems(items);
                                    topics.clear();
                                    topics.addAll(wrapper.chantsVideo.objects);
                                }
                            }
                        }, new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable error)
                            {
                                // Items that fail to build are dropped and the list stays as it was.
                            }
                        })
                );
            }

            // Adds a later page; it leaves lockedSeries and the banner untouched, so the lock
            // state from the last refresh applies to the new rows.
            public void appendItems(final ChantsHomeWrapper wrapper)
            {
                ChantsHomePresenter.this.addSubscription(Observable.create(new Observable.OnSubscribe<List<ItemModel>>() {
                    @Override
                    public void call(Subscriber<? super List<ItemModel>> subscriber) {
                        loadItems(subscriber);
                    }

                    public void loadItems(Subscriber<? super List<ItemModel>> subscriber) {
                        try {
                            // Pages after the first carry only topics, since loadPage wraps them
                            // with null campaigns and locks.
                            List<ItemModel> result = buildTopicItems(wrapper.chantsVideo);
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ItemModel>>() {
                            @Override
                            public void call(List<ItemModel> itemModels)
                            {
                                display(itemModels);
                            }

                            private void display(List<ItemModel> items) {
                                if (ChantsHomePresenter.this.view != null) {
                                    ChantsHomePresenter.this.view.appendItems(items);
                                    // Appended in the same order as the rows appended to the view,
                                    // keeping topics aligned with row positions.
                                    topics.addAll(wrapper.chantsVideo.objects);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error)
                            {
                                // Items that fail to build are dropped and the list stays as it was.
                            }
                        })
                );
            }

            // Count of topics in this page, or 0 when the page carried no topic data, for example
            // after a failed topic request.
            public int sizeOf(ChantsHomeWrapper wrapper)
            {
                return wrapper.chantsVideo == null ? 0 : wrapper.chantsVideo.objects.size();
            }

            // Server-reported total number of topics, or 0 without topic data.
            public int totalOf(ChantsHomeWrapper wrapper)
            {
                return wrapper.chantsVideo == null ? 0 : wrapper.chantsVideo.total;
            }
        };
    }

    @Override protected void onCreate()
    {
        // Must run before any other method that uses view; the same object receives row clicks
        // (this) and paging calls (pager).
        view = getView(ChantsHomeView.class);
        view.setEventListener(this);
        view.setListener(pager);
        // Registered here for the whole screen; book clicks unregister before opening playback and
        // onStart registers again.
        EventBusUtil.register(this);
    }

    @Override
    public void refreshData()
    {
        if (view != null) {
            view.hideLoading();
            // Appends to the current list, whereas onStart replaces it with a fresh list from the
            // model.
            watchedVideoIds.addAll(getModel().getUnlockedVideos());
            view.refreshUserInfo();
        }
    }

    /**
     * Page 1 waits for all three requests to emit before one wrapper is built; any page above 1
     * skips campaigns and locked series.
     */
    private Observable<ChantsHomeWrapper> loadPage(int page) {
        if (page > 1) {
            return loadTopics(page)
                    .map(new Func1<Objects<Topic>, ChantsHomeWrapper>() {
                        @Override
                        public ChantsHomeWrapper call(Objects<Topic> objects) {
                            return wrap(objects);
                        }

                        public ChantsHomeWrapper wrap(Objects<Topic> topics) {
                            return new ChantsHomeWrapper(topics, null, null);
                        }
                    });
        } else {
            // zip combines the single value of each source, so every source must emit once, which
            // the error-to-null mapping below guarantees even when a request fails.
            return Observable.zip(
                    loadTopics(page),
                    loadUserCampaigns(),
                    loadLockedSeries(),
                    new Func3<Objects<Topic>, Objects<UserCampaign>, Objects<LockedSeries>, ChantsHomeWrapper>() {
                        @Override
                        public ChantsHomeWrapper call(Objects<Topic> topics, Objects<UserCampaign> userCampaign, Objects<LockedSeries> lockedSeries) {
                            return combine(topics, userCampaign, lockedSeries);
                        }

                        public ChantsHomeWrapper combine(Objects<Topic> topics, Objects<UserCampaign> userCampaigns, Objects<LockedSeries> lockedSeries) {
                            return new ChantsHomeWrapper(topics, userCampaigns, lockedSeries);
                        }
                    }
            );
        }
    }

    /**
     * Errors from the model are swallowed and replaced by one null value, so a failed page yields
     * a wrapper with null chantsVideo and size 0.
     */
    private Observable<Objects<Topic>> loadTopics(int page) {
        return getModel().loadTopics(page)
                .onErrorResumeNext(new Func1<Throwable, Observable<Objects<Topic>>>() {
                    @Override
                    public Observable<Objects<Topic>> call(Throwable error) {
                        return emptyOnError(error);
                    }

                    public Observable<Objects<Topic>> emptyOnError(Throwable error) {
                        // Emits a single null item instead of an error, which lets zip and map
                        // still produce a wrapper.
                        return Observable.just(null);
                    }
                });
    }

    private Observable<Objects<UserCampaign>> loadUserCampaigns() {
        return getModel().getUserCampaigns()
                .onErrorResumeNext(new Func1<Throwable, Observable<Objects<UserCampaign>>>() {
                    @Override
                    public Observable<Objects<UserCampaign>> call(Throwable error) {
                        return emptyOnError(error);
                    }

                    public Observable<Objects<UserCampaign>> emptyOnError(Throwable error) {
                        return Observable.just(null);
                    }
                });
    }

    private Observable<Objects<LockedSeries>> loadLockedSeries() {
        return getModel().getLockedSeries()
                .onErrorResumeNext(new Func1<Throwable, Observable<Objects<LockedSeries>>>() {
                    @Override
                    public Observable<Objects<LockedSeries>> call(Throwable error) {
                        return emptyOnError(error);
                    }

                    public Observable<Objects<LockedSeries>> emptyOnError(Throwable error) {
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Builds one banner row from all campaigns and queues each campaign image for download into
     * the model's cache path.
     */
    private ItemModel buildCampaignItem(List<UserCampaign> campaigns) {
        List<DownloadTask> tasks = new ArrayList<>();
        BannerItem result = new BannerItem();
        for (int i = 0; i < campaigns.size(); i ++) {
            BannerAdapter.BannerItem item = new BannerAdapter.BannerItem();
            item.title = campaigns.get(i).url;
            item.fallbackUrl = campaigns.get(i).imageUrl;
            item.linkUrl = campaigns.get(i).imageName;
            // The display path is the cached file path derived from imageName (kept in linkUrl);
            // the download task fills that path from the remote imageUrl kept in fallbackUrl.
            item.imageUrl = getModel().getCachedFilePath(item.linkUrl);
            result.banners.add(item);
            DownloadTask task = new DownloadTask();
            task.path = item.imageUrl;
            List<String> imageUrls = new ArrayList<>();
            imageUrls.add(item.fallbackUrl);
            task.urls = imageUrls;
            tasks.add(task);
        }
        // Downloads start only while a view is attached; the banner item is returned either way.
        if (view != null) {
            view.startDownload(tasks);
        }
        return result;
    }

    /**
     * Topics that yield no item (no series, an unknown series type, or null videos/books) are
     * skipped, so the result can be shorter than the topic list.
     */
    private List<ItemModel> buildTopicItems(Objects<Topic> topics) {
        List<ItemModel> result = new ArrayList<>();
        if (topics != null && topics.objects != null && !topics.objects.isEmpty()) {
            ItemModel headerItem = buildTopicItem(topics.objects.get(0));
            if (headerItem != null) {
                result.add(headerItem);
            }
            for (int i = 1; i < topics.objects.size(); i ++) {
                ItemModel item = buildTopicItem(topics.objects.get(i));
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Only series types VIDEO and BOOK produce a row; each built row also queues downloads of its
     * covers into their cached paths.
     */
    private ItemModel buildTopicItem(Topic topic) {
        if (topic.series != null) {
            if (TextUtils.equals(topic.series.type, "VIDEO")) {
                VideoItem item = buildVideoSeries(topic);
                if (view != null && item != null) {
                    List<DownloadTask> tasks = new ArrayList<>();
                    // One task per cover: the local cached path as target and the item's remote
                    // cover URLs as sources.
                    for (ChantsVideoAdapter.VideoItem videoItem: item.videos) {
                        DownloadTask task = new DownloadTask();
                        task.path = videoItem.coverUrl;
                        task.urls = videoItem.coverUrls;
                        tasks.add(task);
                    }
                    if (view != null) {
                        view.startDownload(tasks);
                    }
                }
                return item;
            } else if (TextUtils.equals(topic.series.type, "BOOK")) {
                BookItem item = buildBookSeries(topic);
                if (view != null && item != null) {
                    List<DownloadTask> tasks = new ArrayList<>();
                    for (ChantsBookAdapter.BookItem bookItem: item.books) {
                        DownloadTask task = new DownloadTask();
                        task.path = bookItem.coverUrl;
                        task.urls = bookItem.coverUrls;
                        tasks.add(task);
                    }
                    if (view != null) {
                        view.startDownload(tasks);
                    }
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null when the topic has no video list, which drops the row; an empty list still
     * yields an empty row.
     */
    private VideoItem buildVideoSeries(Topic topic) {
        if (topic.videos == null) {
            return null;
        }
        VideoItem result = new VideoItem();
        result.title = topic.series.title;
        result.tag = topic.series;
        boolean locked = false;
        // The series counts as locked when its id appears among lockedSeries, whether from the
        // server or the page-1 default.
        for (LockedSeries series: lockedSeries.objects) {
            if (series.id.equals(topic.series.id)) {
                locked = true;
                break;
            }
        }
        for (int index = 0; index < topic.videos.size(); index ++) {
            FreeVideo video = topic.videos.get(index);
            ChantsVideoAdapter.VideoItem item = new ChantsVideoAdapter.VideoItem();
            item.key = video.id;
            item.coverUrls = video.coverUrls;
            item.coverUrl = getModel().getCachedFilePath(video.coverName);
            item.titleCh = video.chineseTitle;
            item.title = video.title;
            result.videos.add(item);
            // The first video of a series is always playable
            if (index > 0) {
                // For a locked series with videos A, B, C where only C is in watchedVideoIds, A
                // stays at its default, B is locked and C is unlocked; in an unlocked series every
                // video is unlocked.
                item.locked = !watchedVideoIds.contains(video.id) && locked;
            }
        }
        return result;
    }

    /**
     * Only VIDEO_BOOK entries become book items, so a topic whose books are all of another type
     * still gives a non-null, empty row.
     */
    private BookItem buildBookSeries(Topic topic) {
        if (topic.books == null) {
            return null;
        }
        BookItem result = new BookItem();
        result.title = topic.series.title;
        result.tag = topic.series;
        for (int index = 0; index < topic.books.size(); index ++) {
            FreeBook book = topic.books.get(index);
            if (TextUtils.equals("VIDEO_BOOK", book.type)) {
                ChantsBookAdapter.BookItem item = new ChantsBookAdapter.BookItem();
                item.coverUrls = book.coverUrls;
                item.coverUrl = getModel().getCachedFilePath(book.coverName);
                item.description = book.chineseTitle;
                item.title = book.title;
                result.books.add(item);
            }
        }
        return result;
    }

    /**
     * Removes the given video from the view; called for UnLockVideoEvent.
     */
    private void showMessage(String videoId)
    {
        view.removeVideo(videoId);
    }

    /**
     * Unbinds downloads and leaves the event bus before the view is cleared; async callbacks that
     * check view then do nothing.
     */
    @Override protected void onDestroy()
    {
        if (view != null) {
            view.unbindDownloadService();
        }
        EventBusUtil.unregister(this);
        view = null;
    }

    @Override
    public void onStart()
    {
        // Reloads unlocked ids on each start so rows built afterwards reflect videos unlocked
        // elsewhere.
        watchedVideoIds = getModel().getUnlockedVideos();
        // Book clicks unregister from the bus before opening playback, so returning to this screen
        // registers again here.
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
        view.refreshUserInfo();
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onVideoItemClick(VideoItem videoSeries, int position) {
        if (view == null) {
            return;
        }
        Series series = (Series) videoSeries.tag;
        // Stays "NULL" when the series is not among lockedSeries; it is only passed on for videos
        // after the first.
        String unlockType = "NULL";
        for (LockedSeries lockedSeries : lockedSeries.objects) {
            if (lockedSeries.id.equals(series.id)) {
                unlockType = lockedSeries.unlockType;
                break;
            }
        }
        for (Topic topic: topics) {
            // Compared by reference: the row's tag is the very Series object of its Topic, which
            // topics keeps after display.
            if (series != topic.series) {
                continue;
            }
            if (topic.videos == null) {
                return;
            }
            // Position indexes topic.videos directly, since buildVideoSeries adds one row item per
            // video in the same order.
            if (position >= 0 && position < topic.videos.size()) {
                FreeVideo video = topic.videos.get(position);
                CardPlayParams params = new CardPlayParams();
                params.type = 273;
                params.id = video.id;
                params.title = video.title;
                params.chineseTitle = video.chineseTitle;
                params.videoUrls = video.videoUrls;
                params.videoName = video.videoName;
                params.coverName = video.coverName;
                params.coverUrls = video.coverUrls;
                params.coverPath = getModel().getCachedFilePath(video.coverName);
                // The cover path comes from getCachedFilePath, but the video path from
                // getFallbackFilePath.
                params.videoPath = getModel().getFallbackFilePath(video.videoName);
                params.description = video.description;
                // The first video gets no unlock type, matching its always-playable row.
                if (position != 0) {
                    params.unlockType = unlockType;
                }
                view.startCardPlay(params);
            }
            return;
        }
    }


    /**
     * Opens the banner's link, kept in its title field.
     */
    @Override
    public void onBannerItemClick(BannerItem bannerSeries, int position)
    {
        if (view != null) {
            // position indexes banners in campaign order, as buildCampaignItem added them.
            String url = bannerSeries.banners.get(position).title;
            view.openUrl(url);
        }
    }

    @Override
    public void onBookItemClick(BookItem bookSeries, int position) {
        if (view == null) {
            return;
        }
        // Matched by reference to topics, as for video rows.
        Series series = (Series) bookSeries.tag;
        for (Topic topic: topics) {
            if (series != topic.series) {
                continue;
            }
            if (topic.books == null) {
                return;
            }
            // The row shows only the VIDEO_BOOK entries, so position counts those.
            List<FreeBook> videoBooks = new ArrayList<>();
            for (FreeBook videoBook : topic.books) {
                if (TextUtils.equals("VIDEO_BOOK", videoBook.type)) {
                    videoBooks.add(videoBook);
                }
            }
            // For example, books [AUDIO, VIDEO_BOOK, VIDEO_BOOK] with position 1 open the third
            // book, the second VIDEO_BOOK entry.
            if (position >= 0 && position < videoBooks.size()) {
                final FreeBook book = videoBooks.get(position);
                final CardPlayParams params = new CardPlayParams();
                params.type = 546;
                params.id = book.id;
                params.title = book.title;
                params.chineseTitle = book.chineseTitle;
                params.videoUrls = book.videoUrls;
                params.videoName = book.videoName;
                params.coverName = book.coverName;
                params.coverUrls = book.coverUrls;
                params.coverPath = getModel().getCachedFilePath(book.coverName);
                params.videoPath = getModel().getFallbackFilePath(book.videoName);
                params.description = book.description;
                // Logged-in users first get their progress on this book, shown behind a dialog;
                // guests go straight to playback.
                if (getModel().isLoggedIn()) {
                    view.showDefaultDialog();
                    // The subscription is added to the presenter so it is tied to the presenter's
                    // lifetime.
                    addSubscription(getModel().getFreeUserBook(book.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SBRespHandler<FreeUserBook>() {
                                @Override
                                public void onSuccess(FreeUserBook data) {
                                    handleUnlock(data);
                                }

                                public void handleUnlock(FreeUserBook data) {
                                    super.onSuccess(data);
                                    view.dismissDialog();
                                    // A FINISHED stage opens the finished work by book id; any
                                    // other stage opens playback.
                                    if (TextUtils.equals(data.stage, "FINISHED")) {
                                        view.startWorkShow(params.id);
                                    } else {
                                        // The bus is left before playback opens; onStart registers
                                        // again when this screen starts.
                                        EventBusUtil.unregister(ChantsHomePresenter.this);
                                        view.startCardPlay(params);
                                    }
                                }

                                // A failed progress request still opens playback, so the user is
                                // not blocked by the request.
                                @Override
                                public void onFailure(RespException error) {
                                    super.onFailure(error);
                                    view.dismissDialog();
                                    EventBusUtil.unregister(ChantsHomePresenter.this);
                                    view.startCardPlay(params);
                                }
                            }));
                } else {
                    EventBusUtil.unregister(this);
                    view.startCardPlay(params);
                }
            }
            return;
        }
    }

    /**
     * Called on the main thread by the event bus when a video is unlocked.
     */
    public void onEventMainThread(UnLockVideoEvent event)
    {
        showMessage(event.videoId);
    }

    public void onEventMainThread(TokenEvent event) {
        view.showLoginError(event.getValue());
    }

    /**
     * Logout and child create/update events all refresh the user info shown by the view, and only
     * while a view is attached.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (view != null) {
            view.refreshUserInfo();
        }
    }

    public void onEventMainThread(ChildCreateEvent event) {
        if (view != null) {
            view.refreshUserInfo();
        }
    }

    public void onEventMainThread(ChildUpdateEvent event) {
        if (view != null) {
            view.refreshUserInfo();
        }
    }
}
