/*
 * Drives the chants video screen: it binds the layout views, wires an AudioRecorder player to the
 * video, subtitle, controller and curtain widgets, and reports user and player events back through
 * getListener(). startCardPlay fills the cover and titles, builds the MediaItem into mMediaSource,
 * and then either locks playback behind a share prompt or starts it. startPlayback and
 * onLoopChanged play that shared item with mPlayerListener, and the loop replay plays the item
 * that just completed. mStatus, mLocked and mNetworkWarned decide which buttons show, whether the
 * play control responds and whether the mobile-data prompt appears. Full-screen switching goes
 * through onFullScreenChanged, which resizes the container and keeps FullScreenController in step,
 * while exitPlayer cancels any pending loop replay before finishing the activity.
 */
package com.solvilix.fairies.biz.chants.videoplay.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.dialog.UserInfoDialog;
import com.solvilix.fairies.biz.chants.speak.SpeakActivity;
import com.solvilix.fairies.biz.chants.videoplay.presenter.ChantsVideoPlayPresenter;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.biz.chants.videoplay.cview.ChantsControllerView;
import com.solvilix.fairies.biz.chants.videoplay.cview.NoOpLoopListener;
import com.solvilix.fairies.biz.chants.videoplay.cview.ShareUnlockDialog;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.share.wechat.ShareContent;
import com.solvilix.fairies.common.share.wechat.WechatShare;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.ScreenUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.AudioRecorder;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.PlaybackListener;
import com.solvilix.tools.media.widget.controller.FullScreenController;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

import java.util.List;

public class ChantsVideoPlayViewImpl extends SBMvpView<ChantsVideoPlayPresenter> implements ChantsVideoPlayView {
    
    @BindView(R.id.ek)
    VideoView mVideoView;
    @BindView(R.id.em)
    SubtitleView mSubTitle;
    @BindView(R.id.ej)
    FrameLayout mVideoContainer;
    @BindView(R.id.en)
    ChantsControllerView mControllerView;
    @BindView(R.id.eo)
    CurtainView mCurtainView;
    @BindView(R.id.el)
    ImageView mCoverView;
    @BindView(R.id.eq)
    TextView mEnTitle;
    @BindView(R.id.er)
    TextView mChTitle;
    @BindView(R.id.es)
    TextView mDescription;
    @BindView(R.id.ec)
    ImageButton mBackView;
    @BindView(R.id.ei)
    View mToolBar;
    @BindView(R.id.f0)
    ImageButton mFullScreenBackView;
    @BindView(R.id.ep)
    LinearLayout mShareLine;
    @BindView(R.id.ex)
    LinearLayout mShareContainer;
    @BindView(R.id.ew)
    View mUnlockShareBtn;
    @BindView(R.id.et)
    View mTucaoBtn;
    @BindView(R.id.eu)
    View mSpeakBtn;
    @BindView(R.id.ev)
    TextView mSpeakText;
    
    /**
     * Glide request manager tied to the activity, reused for the cover image load.
     */
    private RequestManager mRequestManager;
    /**
     * Set once the user accepts playback on mobile data and never cleared here, so later
     * startPlayback calls skip the warning for the life of this view.
     */
    private boolean mNetworkWarned = false;
    /**
     * Container height in pixels that exitFullScreen restores; stays 200 until animateVideoHeight
     * computes the aspect-fit value.
     */
    private int mVideoHeight = 200;
    /**
     * Created each time a loop playback completes, and kept so exitPlayer can remove a replay
     * still waiting on it.
     */
    private Handler mLoopHandler;

    /**
     * Shared listener passed to every mPlayer.play call here, so the errors, starts and
     * completions of each replay all route through it.
     */
    private PlaybackListener mPlayerListener = new PlaybackListener() {
        @Override
        public void onError(Throwable e) {
            // Only HTTP or file data-source failures ask the listener to loadFreeVideo; any other
            // error is ignored here.
            if (e instanceof HttpDataSource.HttpDataSourceException
                    || e instanceof FileDataSource.FileDataSourceException) {
                getListener().loadFreeVideo();
            }
        }

        @Override
        public void onStart(final MediaItem item) {
            getListener().onVideoPlayed();
        }

        @Override
        public void onProgress(long l, long l1) {

        }

        @Override
        public void onComplete(MediaItem item) {
            // 过两秒重头开始播
            if (mControllerView.getIsHandleLoop()) {
                // A fresh Handler is made on each completion; the field keeps only the latest one
                // for exitPlayer to cancel.
                mLoopHandler = new Handler();
                mLoopHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The loop flag is checked again when the delay ends, so turning loop off
                        // within the 2000 ms window prevents the replay.
                        if (mControllerView.getIsHandleLoop()) {
                            // Replays the item that just completed rather than mMediaSource, so a
                            // source swapped during the delay does not take effect here.
                            ChantsVideoPlayViewImpl.this.mPlayer.play(item, mPlayerListener);
                        }
                    }
                }, 2000);
            }


        }


        @Override
        public void onStop(MediaItem item) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }
    };
    private FullScreenController mScreenController;
    private UserInfoDialog mLoginDialog;
    /**
     * Card type copied from CardPlayParams.type; 273 and 546 select which share and speak buttons
     * updateShareViews shows, and other values change neither.
     */
    private int mStatus;
    /**
     * Player that owns playback and pushes its output to the video, subtitle, controller and
     * curtain views set in initPlayer.
     */
    private AudioRecorder mPlayer;
    /**
     * True while a share-to-unlock card is locked; onPlay then ignores the play control.
     */
    private boolean mLocked = false;
    private WechatShare mShareManager;
    /**
     * Most recently prepared item, replaced by prepareMediaSource and played by startPlayback and
     * onLoopChanged.
     */
    private MediaItem mMediaSource;

    /**
     * Order matters: initViews binds the widgets that initPlayer then wires into the player and
     * controller.
     */
    public ChantsVideoPlayViewImpl(Activity activity) {
        super(activity);
        initViews();
        initPlayer();
        initShareManager();
    }

    private void initViews() {
        indicator = LoadingIndicator.fromActivity(getActivity());
        // Binds the @BindView fields and @OnClick handlers against the activity's content views.
        ButterKnife.bind(this, getActivity());
        mRequestManager = Glide.with(getActivity());
        // Pushes the toolbar below the status bar by setting its top margin to the status-bar
        // height; params without margins are first copied into MarginLayoutParams so the margin
        // can be set.
        ViewGroup.LayoutParams lp = mToolBar.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(lp);
        }
        mlp.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
        mToolBar.setLayoutParams(mlp);
        // The full-screen back button stays hidden until enterFullScreen shows it.
        mFullScreenBackView.setVisibility(View.GONE);
    }

    private void initShareManager() {
        mShareManager = WechatShare.getInstance(getActivity());
    }

    @Override
    public void startCardPlay(CardPlayParams params) {
        mCoverView.setDrawingCacheEnabled(true);
        // Loads the cover with coverPath and coverUrls, using coverPath as the cache key.
        ImageLoader.with(mRequestManager).into(mCoverView).load(params.coverPath, params.coverUrls).key(params
                .coverPath).start();
        mChTitle.setText(params.chineseTitle);
        mEnTitle.setText(params.title);
        mDescription.setText(params.description);
        // mStatus must be set before updateShareViews reads it; when it is 273, params.unlockType
        // is read next and must then be non-null.
        mStatus = params.type;
        updateShareViews();
        // The item is built before either branch, so a later play press or loop toggle has a
        // source to play.
        prepareMediaSource(params.videoPath, params.videoUrls);
        // Status 273 with an unlock type other than "NULL" locks playback until the user shares.
        if (mStatus == 273 && !params.unlockType.equals("NULL")) {
            // Playback is not started in this branch; the controls are locked and the unlock
            // button is shown instead.
            mLocked = true;
            showUnlockShare(params.unlockType);
        } else {
            // An unlocked 273 card clears the lock and restores the controls and share views;
            // every card not locked, of any status, then starts playback.
            if (mStatus == 273) {
                mLocked = false;
                showLockedState();
            }
            startPlayback();
        }
    }

    /**
     * Statuses 273 and 546 mirror each other: 273 shows the share views and hides speak, 546 does
     * the reverse, and any other status leaves both as they were.
     */
    private void updateShareViews() {
        if (mStatus == 273) {
            showShareViews();
            mSpeakBtn.setVisibility(View.GONE);
        } else if (mStatus == 546) {
            hideShareViews();
            mSpeakBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showShareViews() {
        // Guards the 546 case so that exitFullScreen, which calls this unconditionally, never
        // brings the share views back for that status.
        if (mStatus == 546) {
            return;
        }
        mShareContainer.setVisibility(View.VISIBLE);
        mShareLine.setVisibility(View.VISIBLE);
        mTucaoBtn.setVisibility(View.VISIBLE);
    }

    private void hideShareViews() {
        mShareContainer.setVisibility(View.GONE);
        mShareLine.setVisibility(View.GONE);
        mTucaoBtn.setVisibility(View.GONE);
    }

    @Override
    public void animateVideoHeight(int width, int height) {
        // Scales the container height to the video's aspect ratio from the measured container
        // width; e.g. width 1080 and a 1920x1080 video give 1080*1080/1920 = 607 after integer
        // division. width must be nonzero, and an unmeasured container yields 0.
        mVideoHeight = mVideoContainer.getMeasuredWidth() * height / width;
        // Animates from the current measured height to the new one over 500 ms, writing each frame
        // into the container's LayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(mVideoContainer.getMeasuredHeight(), mVideoHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
                lp.height = animatedValue;
                mVideoContainer.setLayoutParams(lp);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void showRedubText() {
        mSpeakText.setText("重新配音");
    }

    @Override
    public void showDuration(final String duration) {
        mControllerView.setControllerDuration(duration);
    }

    @Override
    public void prepareVideo(final List<String> secretKey, String videoUrl) {
        // Replaces mMediaSource with the given path and URL list and starts playback at once,
        // which may first show the mobile-data prompt; mLocked is not cleared here.
        prepareMediaSource(videoUrl, secretKey);
        startPlayback();
    }

    private void showUnlockShare(String type) {
        // Locks the controller, and for SHARE_MOMENT only also pops the unlock dialog; the unlock
        // button replaces the feedback and share rows for every unlock type.
        mControllerView.lockControls();
        if ("SHARE_MOMENT".equals(type)) {
            showUnlockShareMomentDialog();
        }
        mUnlockShareBtn.setVisibility(View.VISIBLE);
        mTucaoBtn.setVisibility(View.GONE);
        mShareContainer.setVisibility(View.GONE);
        mShareLine.setVisibility(View.GONE);
    }

    private void showLockedState() {
        // Reverses showUnlockShare: the controls unlock, the unlock button hides and the share
        // views return unless the status is 546.
        mControllerView.unlockControls();
        mUnlockShareBtn.setVisibility(View.GONE);
        showShareViews();
    }

    private void initPlayer() {
        mPlayer = new AudioRecorder(getActivity());
        // The anonymous subclass mirrors each screen-mode change into the controller's full-screen
        // icon.
        mScreenController = new FullScreenController(getActivity()) {
            @Override
            public void onScreenModeChanged(boolean isFullScreen) {
                mControllerView.updateFullScreenState(isFullScreen);
            }
        };

        // Controller callbacks turn user actions into player calls; onPositionChanged only defers
        // to the base listener.
        mControllerView.setCallback(new NoOpLoopListener() {

            @Override
            public void onPositionChanged(int progress) {
                super.onPositionChanged(progress);
            }

            @Override
            public void onTimeUpdate(long seek) {
                mPlayer.seekTo(seek);
            }

            @Override
            public void onPlay() {
                // A locked card ignores play presses until mLocked is cleared, which happens only
                // in startCardPlay.
                if (mLocked) {
                    return;
                }
                // A finished or idle player needs a fresh play of mMediaSource, including the
                // network check; otherwise the paused item simply resumes.
                if (mPlayer.isCompleted() || mPlayer.isIdle()) {
                    startPlayback();
                } else {
                    mPlayer.resume();
                }
            }

            @Override
            public void onPause() {
                mPlayer.pause();
            }

            @Override
            public void onFullScreenClick(boolean isFullScreen) {
                // Base handling runs first, then the view resizes and FullScreenController is
                // updated.
                super.onFullScreenClick(isFullScreen);
                ChantsVideoPlayViewImpl.this.onFullScreenChanged(isFullScreen);
            }

            @Override
            public void onLoopChanged(boolean isLoop) {
                // Turning loop on restarts mMediaSource at once; turning it off leaves playback
                // alone, while any pending replay checks the flag itself.
                if (isLoop && mMediaSource!=null && mPlayerListener!=null) {
                    mPlayer.play(mMediaSource, mPlayerListener);
                }
            }
        });

        // Hands the bound widgets to the player so it renders the video, subtitles, controller
        // state and curtain itself.
        mPlayer.setVideoView(mVideoView);
        mPlayer.setSubtitleView(mSubTitle);
        mPlayer.setControllerView(mControllerView);
        mPlayer.setCurtainView(mCurtainView);
    }
    
    /**
     * Called by startCardPlay and prepareVideo; the first argument becomes the item's filePath and
     * the list becomes its urls.
     */
    private void prepareMediaSource(String videoUrl, List<String> keys) {
        // Only builds the item from the local file path and the URLs. Nothing plays yet.
        mMediaSource = new MediaItem.MediaItemBuilder()
                .filePath(videoUrl)
                .urls(keys)
                .build();

    }
    
    private void startPlayback() {
        // Warns only when Wi-Fi is down, mobile data is up and the user has not yet agreed; with
        // neither connection, playback starts without a prompt.
        if (!LearningUtil.isWifiConnected(getActivity()) && !mNetworkWarned
                && LearningUtil.isMobileConnected(getActivity())) {
            // The dialog is not cancelable, so the user must pick one of its two buttons.
            AlertDialogFactory.createBuilder(getActivity())
                    .setMessage(R.string.es)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting the flag before recursing lets the second startPlayback pass
                            // the check and play.
                            mNetworkWarned = true;
                            startPlayback();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining resets the controller's play button, since nothing was
                            // played.
                            mControllerView.resetPlayState();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            // The cover is hidden as soon as play is requested, without waiting for onStart.
            mPlayer.play(mMediaSource, mPlayerListener);
            hideCover();
        }
    }
    
    @Override
    public void pausePlayback() {
        // Stops rather than pauses; resumePlayback restarts only when the player reports no
        // current item.
        mPlayer.stop();
    }
    
    private void onFullScreenChanged(boolean isFullScreen) {
        if (isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
        // Keeps FullScreenController's mode in line with the layout, so isFullScreen and
        // onBackPressed see the new state.
        mScreenController.setFullScreen(isFullScreen);
    }
    
    private void enterFullScreen() {
        mToolBar.setVisibility(View.GONE);
        mFullScreenBackView.setVisibility(View.VISIBLE);
        hideShareViews();
        // The cast requires the container's parent to be a RelativeLayout; a height of -1 is
        // MATCH_PARENT, so the container fills its parent.
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
        lp.height = -1;
        mVideoContainer.setLayoutParams(lp);
    }
    
    private void exitFullScreen() {
        mToolBar.setVisibility(View.VISIBLE);
        mFullScreenBackView.setVisibility(View.GONE);
        showShareViews();
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
        // Restores the height computed by animateVideoHeight, or 200 px if it never ran.
        lp.height = mVideoHeight;
        mVideoContainer.setLayoutParams(lp);
    }

    public boolean isFullScreen() {
        return mScreenController.isFullScreen();
    }

    private void hideCover() {
        // INVISIBLE keeps the cover's layout space in place.
        mCoverView.setVisibility(View.INVISIBLE);
    }

    private void pausePlayerIfPlaying() {
        // Pauses only when playing, leaving an idle, stopped or completed player untouched.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @OnClick(R.id.f0)
    void onReturnInFullScreenClicked() {
        onFullScreenChanged(false);
    }

    @OnClick(R.id.ec)
    void onExitClicked() {
        exitPlayer();
    }

    @OnClick(R.id.ey)
    void onShareFriendClicked() {
        // Pauses so playback does not continue behind the share flow, then asks the listener for
        // friend sharing.
        pausePlayerIfPlaying();
        getListener().onShareFriends();
    }

    @OnClick(R.id.ez)
    void shareMoment() {
        pausePlayerIfPlaying();
        // Shows a progress message while the listener fetches the share image.
        showDialog("正在获取分享图片");
        getListener().onShareMoments();
    }

    @OnClick(R.id.et)
    void gotoTucao() {
        pausePlayerIfPlaying();
        // Logged-in users get a POST carrying the nickname, the first avatar URL and the openid as
        // form-style bytes, so avatarUrls must be non-empty; logged-out users open the same page
        // with no body.
        if (UserCache.isUserLogin(getActivity())) {
            User user = UserCache.user(getActivity());
            Child child = user.family.getChild();
            String param = "nickname=" + child.nickname + "&avatar=" + child.avatarUrls
                    .get(0)
                    + "&openid=" + user.userIdStr;
            getActivity().startActivity(SolvilixWebPageActivity.newPostIntent(getActivity(),
                    "https://support.qq.com/product/YOUR_PRODUCT_ID", param.getBytes()));
    
        } else {
            getActivity().startActivity(SolvilixWebPageActivity.newIntent(getActivity(),
                    "https://support.qq.com/product/YOUR_PRODUCT_ID"));
        }
    }
    
    @Override
    public void openWorkShow(String workId) {
        // Stops playback and finishes this activity so the work-show page replaces it.
        mPlayer.stop();
        getActivity().startActivity(SpeakWorkShowActivity.newIntent(getActivity(), workId, false));
        getActivity().finish();
    }

    @OnClick(R.id.eu)
    void onSpeakClicked() {
        getListener().onOpenVideo();
    }
    
    @Override
    public void openSpeakPage(String videoId) {
        // An active player is only paused, keeping its position; a completed, idle or errored one
        // is stopped.
        if (!(mPlayer.isCompleted() || mPlayer.isIdle() || mPlayer.isError())) {
            pausePlayerIfPlaying();
        } else {
            mPlayer.stop();
        }
        getActivity().startActivity(SpeakActivity.newIntent(getActivity(), videoId));
    }
    
    @Override
    public void showLoginDialog() {
        // Each call builds a new dialog and overwrites mLoginDialog, which showLoginError later
        // uses.
        mLoginDialog = new UserInfoDialog((FairyActivity) getActivity(), new UserInfoDialog.Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {
                // A successful login closes the dialog and retries the unlock through
                // onUnlockByShare.
                mLoginDialog.cancel();
                getListener().onUnlockByShare();
            }

            @Override
            public void onError(String msg) {
                showToast2("登录失败" + msg);
            }
        });
        mLoginDialog.show();
    }
    
    @Override
    public void showLoginError(String msg) {
        // Requires showLoginDialog to have run first; the message goes to the most recent dialog.
        mLoginDialog.fetchUserFamily(msg);
    }

    @OnClick(R.id.ew)
    void shareMomentToUnlock() {
        // Unlike shareMoment, this does not pause playback before fetching the share image.
        showDialog("正在获取分享图片");
        getListener().onShareMoments();
    }

    private void showUnlockShareMomentDialog() {
        // Confirm does nothing; only the cancel callback starts fetching the share image.
        ShareUnlockDialog shareUnlockDialog = new ShareUnlockDialog(
                getActivity(), new ShareUnlockDialog.ShareUnlockListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                showDialog("正在获取分享图片");
                getListener().onShareMoments();
            }
        });
        shareUnlockDialog.show();
    }

    @Override
    public void shareWithChannel(final String sharePic, boolean share2Friend) {
        // Shares the image path with an empty title and description; share2Friend is passed
        // through unchanged.
        mShareManager.shareImage(sharePic, "", "", share2Friend);
    }

    @Override
    public void shareVideoImage(String videoId, String imagePath, String title) {
        ShareContent content = new ShareContent();
        // decodeFile returns null when the image cannot be decoded, which leaves the thumbnail
        // empty.
        content.thumbnail = BitmapFactory.decodeFile(imagePath);
        // The title wraps the video title in a fixed Chinese invitation; the link embeds videoId,
        // and timeline is set to true.
        content.title = "快来和我一起看英文儿歌《" + title + "》吧～";
        content.description = "听儿歌，学英语";
        content.url = "https://www.video-share.example/nursery-rhyme/share?video_id=" + videoId;
        content.timeline = true;
        WechatShare.getInstance(getActivity()).shareWebpage(content);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second back from normal mode exits.
        if (isFullScreen()) {
            onFullScreenChanged(false);
        } else {
            exitPlayer();
        }
    }

    private void exitPlayer() {
        // Removing callbacks first keeps a queued loop replay from calling play after the player
        // is stopped and the activity is finishing.
        if (mLoopHandler != null) {
            mLoopHandler.removeCallbacksAndMessages(null);
        }
        mPlayer.stop();
        getActivity().finish();
        // No enter animation, and R.anim.p for the exit.
        getActivity().overridePendingTransition(0, R.anim.p);
    }

    @Override
    public void resumePlayback() {
        // Restarts only when the player has no current item; otherwise the call does nothing.
        if (mPlayer.getCurrentItem() == null) {
            startPlayback();
        }
    }
}
