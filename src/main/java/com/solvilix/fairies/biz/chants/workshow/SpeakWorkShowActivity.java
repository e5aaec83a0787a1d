/*
 * Shows a child's recorded reading of one book: a header with the child's avatar and nickname, a
 * cover panel with a video card, and a pager of book pages whose recordings play in order.
 * onCreate reads the book id and starts two requests: the user's recorded pages build the pager,
 * and the book details fill the video card. Pressing play hides the cover, moves to page 0 and
 * starts its recording, and each finished recording calls nextPage until the last page brings the
 * cover back. The share actions send a link or a captured image, and a ShareSuccessEvent stops the
 * share hint from showing.
 */
package com.solvilix.fairies.biz.chants.workshow;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.DubEvents;
import com.solvilix.fairies.biz.chants.videoplay.ChantsCardPlayActivity;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.DownloadClient;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.ShareImageApi;
import com.solvilix.fairies.common.cview.pv.SolvilixViewPager;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.event.ShareSuccessEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Capture;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.SpeakBookPage;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.fairies.common.share.wechat.ShareContent;
import com.solvilix.fairies.common.share.wechat.WechatShare;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.ScreenUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeakWorkShowActivity extends FairyActivity {

    @BindView(R.id.gm)
    ImageView mIvAvatar;
    @BindView(R.id.gn)
    TextView mTvNickname;
    @BindView(R.id.gp)
    SolvilixViewPager mVpWorkShow;
    @BindView(R.id.gq)
    TextView mTvSentence;
    @BindView(R.id.gr)
    ImageView mIvLeft;
    @BindView(R.id.gs)
    ImageView mIvRight;
    @BindView(R.id.go)
    View mBookPagesContainer;
    @BindView(R.id.gx)
    ImageView mIvVideoCover;
    @BindView(R.id.gz)
    TextView mTvVideoChTitle;
    @BindView(R.id.gy)
    TextView mTvVideoTitle;
    @BindView(R.id.gt)
    View mWorkCover;
    @BindView(R.id.h4)
    ImageView mIvShareTip;

    /**
     * Used as the context for requests, share helpers and the new-activity intent; onDestroy sets
     * it to null.
     */
    private Activity activity;
    private RequestManager requestManager;

    private String bookId;
    /**
     * Stays null until the page request succeeds; pager positions index into this list for both
     * the recording and the sentence.
     */
    private List<SpeakUserBookPage> userBookPages;
    /**
     * Stays null until the book request succeeds; shareFriend does nothing without it.
     */
    private FreeBook freeBook;

    /**
     * Taken from the intent; the delayed check in initViews animates the share hint only when this
     * is true.
     */
    private boolean justFinished = false;
    /**
     * Set by the share-success event and read by the delayed hint check.
     */
    private boolean shared = false;

    private RecordingController audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("book_id");
            justFinished = intent.getBooleanExtra("is_just_finished", false);
        }
        // Created before the empty-id check so that onPause and onDestroy, which still run after
        // the early finish, never find it null.
        audioPlayer = new RecordingController(activity);
        // Without a book id nothing can be fetched, so the activity closes before binding views or
        // making requests.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        requestManager = Glide.with(this);
        // The responses are delivered on the main thread, so their callbacks can only run after
        // onCreate returns, which means initViews has already set up the views they touch.
        loadData();
        initViews();
        EventBusUtil.register(this);
    }

    private void loadData() {
        loadUserBookPages();
        loadFreeBook();
    }

    private void initViews() {
        User user = UserCache.user(activity);
        ImageLoader.with(requestManager)
                .load(getImagePath(user.family.getChild().avatarName), user.family.getChild().avatarUrls)
                .into(mIvAvatar)
                .start();
        mTvNickname.setText(user.family.getChild().nickname);
        // Keeps up to three pages on each side of the current one instantiated, so their images
        // start loading ahead of time.
        mVpWorkShow.setOffscreenPageLimit(3);
        mVpWorkShow.setScrollable(false);
        hidePageArrows();
        mIvShareTip.setVisibility(View.INVISIBLE);
        // The hint is a GIF loaded through Glide. It stays INVISIBLE rather than GONE so it keeps
        // its layout position, which animateShareTip reads through getTop.
        requestManager.asGif().load(Integer.valueOf(R.drawable.eg))
                .into(mIvShareTip);
        mTvSentence.setVisibility(View.GONE);
        mVpWorkShow.post(new Runnable() {
            @Override
            public void run() {
                // keep the pages area at a 1920x1080 aspect ratio
                ViewGroup.LayoutParams layoutParams = mBookPagesContainer.getLayoutParams();
                // The measured width is only known after layout, which is why this runs in a
                // posted Runnable. A width of 1080 px gives 1080*1080/1920 = 607 px, because
                // integer division drops the .5.
                layoutParams.height = mBookPagesContainer.getMeasuredWidth() * 1080 / 1920;
                mBookPagesContainer.setLayoutParams(layoutParams);
            }
        });
        mVpWorkShow.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked 1100 ms after setup. If a share succeeded within that time, shared is
                // already true, so the hint is hidden instead of animated.
                if (justFinished && !shared) {
                    animateShareTip();
                }
                if (shared) {
                    mIvShareTip.setVisibility(View.GONE);
                }
            }
        }, 1100);
    }

    private void animateShareTip() {
        mIvShareTip.setVisibility(View.VISIBLE);
        // animW is the distance from the hint's top to the bottom of the screen. For a screen 1920
        // tall and a top of 1600, animW = 320, so translationY steps through 320, 240, 160, 80,
        // -60, 0: the hint rises from off screen, overshoots 60 px upward, then settles back.
        int animW = ScreenUtils.getScreenHeight(this) - mIvShareTip.getTop();
        ObjectAnimator animation = ObjectAnimator.ofFloat(mIvShareTip, "translationY",
                animW, animW * 3 / 4, animW * 2 / 4, animW / 4, -60, 0);
        long animationTime = 400;
        animation.setDuration(animationTime).start();
    }

    private void showFreeBook(final FreeBook book) {
        ImageLoader.with(requestManager)
                .load(getImagePath(book.coverName), book.coverUrls)
                .into(mIvVideoCover)
                .start();
        mTvVideoTitle.setText(book.title);
        mTvVideoChTitle.setText(book.chineseTitle);

        // Tapping the video card opens the card player with the book's details copied into
        // CardPlayParams.
        findViewById(R.id.gw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPlayParams params = new CardPlayParams();
                params.type = 546;
                params.id = book.id;
                params.title = book.title;
                params.chineseTitle = book.chineseTitle;
                params.videoUrls = book.videoUrls;
                params.videoName = book.videoName;
                params.coverName = book.coverName;
                params.coverUrls = book.coverUrls;
                // Local paths are built with the same helpers used for loading here, so the player
                // points at the same file locations.
                params.coverPath = getImagePath(book.coverName);
                params.videoPath = getVideoPath(book.videoName);
                params.description = book.description;
                startActivity(ChantsCardPlayActivity.newIntent(activity, params));
            }
        });
    }

    private void setupPager(final List<SpeakUserBookPage> pages) {
        mVpWorkShow.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SpeakBookPage bookPage = pages.get(position).bookPage;
                View v = LayoutInflater.from(container.getContext()).inflate(R.layout.cb, container, false);
                ImageView ivWorkShow = (ImageView) v.findViewById(R.id.ix);
                ImageLoader.with(requestManager)
                        .load(getImagePath(bookPage.pictureName), bookPage.pictureUrls)
                        .into(ivWorkShow)
                        .start();
                // The inflated page view is both added to the container and returned as the page
                // key, which is why isViewFromObject compares by identity and destroyItem removes
                // that same view.
                container.addView(v);
                return v;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mVpWorkShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any selection, whether by swipe, arrow, nextPage or startPlay, plays that page's
                // recording and shows its sentence.
                playRecord(position);
                showSentence(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadFreeBook() {
        showDefaultLoading();
        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so no callback
        // touches views after that point.
        FairyClient.createApi(activity).getFreeBook(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreeBook>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<FreeBook>() {
                    @Override
                    public void onSuccess(FreeBook data) {
                        super.onSuccess(data);
                        dismissLoadingDialog();
                        // Saved for shareFriend, which needs the title and cover name.
                        freeBook = data;
                        showFreeBook(freeBook);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoadingDialog();
                        super.onFailure(error);
                    }
                });
    }

    private void loadUserBookPages() {
        showDefaultLoading();
        FairyClient.createApi(activity).fetchUserBookPages2(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SpeakUserBookPage>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<SpeakUserBookPage>>() {
                    @Override
                    public void onSuccess(List<SpeakUserBookPage> data) {
                        super.onSuccess(data);
                        dismissLoadingDialog();
                        // Saved so that startPlay, the page buttons and playRecord can index pages
                        // by pager position.
                        userBookPages = data;
                        setupPager(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * ButterKnife wires these handlers to views by raw resource id.
     */
    @OnClick(2131755286)
    void onPlayClicked() {
        startPlay();
    }

    @OnClick(2131755283)
    void onPreClicked() {
        previousPage();
    }

    @OnClick(2131755284)
    void onNextClicked() {
        nextPage();
    }

    @OnClick(2131755294)
    void onShareFriendClicked() {
        shareFriend();
        DubEvents.logRecordShareFriends(this, bookId);
    }

    @OnClick(2131755295)
    void onShareMomentClicked() {
        shareMoment();
        DubEvents.logRecordShareMoments(this, bookId);
    }

    @OnClick(2131755194)
    void onBackClicked() {
        finish();
    }

    private void previousPage() {
        int currentPage = mVpWorkShow.getCurrentItem();
        // On page 0 the call does nothing, so there is no wrap-around.
        if (currentPage > 0) {
            mVpWorkShow.setCurrentItem(currentPage - 1, true);
        }
    }

    private void nextPage() {
        int currentPage = mVpWorkShow.getCurrentItem();
        // With 3 pages, pages 0 and 1 advance. On page 2, 2 < 2 fails and the cover is shown
        // instead, which also ends the automatic page-by-page playback.
        if (currentPage < userBookPages.size() - 1) {
            mVpWorkShow.setCurrentItem(currentPage + 1, true);
        } else {
            showCover();
        }
    }

    private void startPlay() {
        // Play does nothing until the page list has loaded.
        if (userBookPages == null) {
            return;
        }
        mVpWorkShow.setScrollable(true);
        mWorkCover.setVisibility(View.GONE);
        mTvSentence.setVisibility(View.VISIBLE);
        showPageArrows();
        // ViewPager does not report a selection when it is already on page 0, so the first
        // recording and sentence are started directly below.
        mVpWorkShow.setCurrentItem(0);
        playRecord(0);
        showSentence(0);
    }

    private void showCover() {
        mTvSentence.setVisibility(View.GONE);
        mWorkCover.setVisibility(View.VISIBLE);
        mVpWorkShow.setScrollable(false);
        hidePageArrows();
    }

    private void playRecord(int page) {
        // The MediaItem carries both a local file in the record directory, named from recordName,
        // and the remote recordUrls; the controller decides how to use them.
        SpeakUserBookPage.UserBookPage userBookPage = userBookPages.get(page).userBookPage;
        MediaItem item = new MediaItem.MediaItemBuilder()
                .localFile(getRecordDirectory(), MediaFileNames.toFileName(userBookPage.recordName))
                .urls(userBookPage.recordUrls)
                .build();
        audioPlayer.start(item);
    }

    private void showSentence(int page) {
        mTvSentence.setText(userBookPages.get(page).bookPage.sentence);
    }

    private void showPageArrows() {
        mIvRight.setVisibility(View.VISIBLE);
        mIvLeft.setVisibility(View.VISIBLE);
    }

    private void hidePageArrows() {
        mIvRight.setVisibility(View.GONE);
        mIvLeft.setVisibility(View.GONE);
    }

    private void shareMoment() {
        showLoadingDialog("正在获取分享图片");
        // Asks the capture service for a 375x667 image of the share page for this book and the
        // current child. flatMap then downloads the captured image to the local image path, and
        // the String it emits is what gets shared. subscribeOn(io) places the capture and the
        // download on the io scheduler, while the callbacks run on the main thread.
        ShareImageApi.createApi(this).capture("https://www.app.example/fennec/nursery-rhyme/share-image?book_id="
                + bookId + "&child_id=" + UserCache.child(this).id, 375, 667)
                .flatMap(new Func1<Capture, Observable<String>>() {
                    @Override
                    public Observable<String> call(Capture capture) {
                        List<String> urls = new ArrayList<>();
                        urls.add(capture.url);
                        final String path = getImagePath(capture.name);
                        return DownloadClient.getInstance().downloadFromUrls(urls, path);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        dismissLoadingDialog();
                        WechatShare.getInstance(activity).shareImage(data, "", "", false);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        showToast("获取图片失败");
                        dismissLoadingDialog();
                    }
                });
    }

    private void shareFriend() {
        // If the book details have not loaded yet, tapping share does nothing.
        if (freeBook == null) {
            return;
        }
        ShareContent content = new ShareContent();
        // Uses the cover file at the same local path that showFreeBook loaded it to.
        content.thumbnail = BitmapFactory.decodeFile(getImagePath(freeBook.coverName));
        content.title = "快来听听我的英文配音《" + freeBook.title + "》吧～";
        content.description = "听儿歌，学英语";
        content.url = "https://www.app.example/fennec/nursery-rhyme/work-share?book_id="
                + bookId + "&child_id=" + UserCache.child(this).id;
        // Unlike shareMoment, which passes false as its last argument, this share sets timeline to
        // true.
        content.timeline = true;
        WechatShare.getInstance(activity).shareWebpage(content);
    }

    /**
     * Image files sit in StorageUtils directory 4 under names mapped by MediaFileNames.toFileName.
     * Recordings use directory 256 and videos directory 2.
     */
    private String getImagePath(String fileName) {
        return new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(fileName)).getAbsolutePath();
    }

    private String getRecordDirectory() {
        return StorageUtils.getDirPath(256);
    }

    private String getVideoPath(String fileName) {
        return new File(StorageUtils.getDirPath(2), MediaFileNames.toFileName(fileName)).getAbsolutePath();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    /**
     * The extra keys must match the ones onCreate reads. A null or empty bookId makes the activity
     * finish at once.
     */
    public static Intent newIntent(Context context, String bookId, boolean justFinished) {
        Intent intent = new Intent(context, SpeakWorkShowActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("is_just_finished", justFinished);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume. Only onComplete acts: it calls nextPage, whose
        // page change plays the next recording, so playback chains through the book.
        audioPlayer.setListener(new RecordingController.RecordingStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {
                nextPage();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onProgress(long position, long duration) {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground. Returning does not resume
        // it; the user must press play again.
        audioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.stop();
        EventBusUtil.unregister(this);
        activity = null;
    }

    /**
     * Runs on the main thread because it touches a view. Setting shared means a delayed hint check
     * that has not run yet will hide the hint rather than animate it.
     */
    public void onEventMainThread(ShareSuccessEvent event) {
        mIvShareTip.setVisibility(View.GONE);
        shared = true;
    }
}
