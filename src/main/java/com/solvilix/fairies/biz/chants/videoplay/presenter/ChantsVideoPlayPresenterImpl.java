/*
 * Drives card video playback. It takes the card parameters, starts playback, fetches the cover and
 * reads video size and duration off the main thread, then handles sharing, free-video loading,
 * user-book checks and login results. State is shared through cardPlayParams and view: view is
 * fetched in onCreate and nulled in onDestroy, which is why async callbacks check it.
 * setCardPlayParams must follow create, and every action method dereferences cardPlayParams.
 * EventBus delivers share-success and token events between create and destroy.
 */
package com.solvilix.fairies.biz.chants.videoplay.presenter;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.biz.chants.videoplay.model.ChantsVideoPlayModel;
import com.solvilix.fairies.biz.chants.videoplay.view.ChantsVideoPlayView;
import com.solvilix.fairies.common.event.ShareSuccessEvent;
import com.solvilix.fairies.common.event.TokenEvent;
import com.solvilix.fairies.common.event.UnLockVideoEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Capture;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChantsVideoPlayPresenterImpl extends SBMvpPresenter<ChantsVideoPlayModel, ChantsVideoPlayView> implements
        ChantsVideoPlayPresenter, ChantsVideoPlayEventHandler {

    /**
     * Set only by setCardPlayParams. Unlock handling rewrites its unlockType in place.
     */
    private CardPlayParams cardPlayParams;

    private ChantsVideoPlayView view;
    /**
     * Counts successful free-video loads. After six successes it is 6, and 6 > 5 blocks further
     * requests.
     */
    private int freeVideoRequests = 0;
    /**
     * Once set by onOpenVideo it is never cleared, so every later onResume resumes playback.
     */
    private boolean resumeAfterLogin = false;

    @Override
    public void onResume() {
        // unlockType holds the literal string "NULL" when the card is unlocked. A share made while
        // away unlocks the card, so playback restarts here.
        if (!cardPlayParams.unlockType.equals("NULL") && getModel().isVideoUnlocked(cardPlayParams.id)) {
            cardPlayParams.unlockType = "NULL";
            view.startCardPlay(cardPlayParams);
        }
        // Type 546 with a logged-in user refreshes the user book with redub false, so a FINISHED
        // stage only shows the redub text here.
        if (cardPlayParams.type == 546 && getModel().isLoggedIn()) {
            loadUserBook(cardPlayParams.id, false);
        }

        if (resumeAfterLogin) {
            view.resumePlayback();
        }
    }

    @Override
    public void setCardPlayParams(CardPlayParams params) {
        // Before create or after destroy the params are dropped, and cardPlayParams keeps its
        // earlier value.
        if (view != null) {
            // Same unlock normalisation as onResume, done before playback starts so the view sees
            // the unlocked state.
            if (!params.unlockType.equals("NULL") && getModel().isVideoUnlocked(params.id)) {
                params.unlockType = "NULL";
            }

            cardPlayParams = params;
            view.startCardPlay(params);
            loadCardPlay(params);
        }
    }

    private void loadCardPlay(CardPlayParams params) {
        downloadVideoIfMissing(params.coverPath, params.coverUrls);
        loadVideoSize();
    }

    /**
     * Only when path is missing, fetches the given URLs into path through submitRecords. The
     * success hook is empty, so the result is only the file on disk.
     */
    private void downloadVideoIfMissing(String path, List<String> imageUrls) {
        File videoImageFile = new File(path);
        if (!videoImageFile.exists()) {
            getModel().submitRecords(imageUrls, path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<String>() {
                        @Override
                        public void onSuccess(String data) {
                            onDownloaded(data);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            super.onFailure(error);
                        }

                        public void onDownloaded(String filePath) {

                        }
                    });
        }
    }

    /**
     * The id is appended unencoded as the video_id query value.
     */
    private String buildVideoUrl(String id) {
        String baseUrl = "https://www.app.example/fennec/imageb/nursery-rhyme";
        return baseUrl + "?video_id=" + id;
    }
    
    private void loadVideoSize() {
        List<String> videoUrls = cardPlayParams.videoUrls;

        // Each URL is probed in turn on the io thread and its result is applied as it arrives, so
        // a later URL's size and duration overwrite an earlier one's.
        Observable.from(videoUrls).map(new Func1<String, int[]>() {
            @Override
            public int[] call(String s) {
                return extractVideoSize(Uri.parse(s));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<int[]>() {
                    @Override
                    public void onSuccess(int[] data) {
                        applyVideoSize(data);
                    }

                    public void applyVideoSize(int[] data) {
                        if (view == null) {
                            return;
                        }
                        int width = data[0];
                        int height = data[1];
                        int duration = data[2];

                        // A failed probe returns zeros, and this check skips those, leaving the
                        // view unchanged.
                        if (width > 0 && height > 0) {
                            view.animateVideoHeight(width, height);
                        }

                        if (duration > 0) {
                            view.showDuration(formatDuration(duration));
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                    }
                });
    }


    /**
     * Returns {width, height, durationMs}. Any failure gives {0, 0, 0}, whether it is an
     * unreachable source or a missing key whose null makes parseInt throw. The retriever is
     * released on every path.
     */
    private int[] extractVideoSize(Uri uri) {
        MediaMetadataRetriever retriever = null;

        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return new int[]{videoWidth, videoHeight, duration};
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        return new int[]{0, 0, 0};
    }
    
    @Override
    protected void onCreate() {
        // The view reports user actions back to this presenter through the listener set here.
        view = getView(ChantsVideoPlayView.class);
        view.setEventListener(this);
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        // Playback pauses while the view is still reachable. Nulling it afterwards makes pending
        // callbacks return early.
        if (view != null) {
            view.pausePlayback();
        }
        EventBusUtil.unregister(this);
        view = null;
    }

    @Override
    public void onShareFriends() {
        getModel().logShareFriendsEvent(cardPlayParams.id);
        showShareImage();
    }

    @Override
    public void onShareMoments() {
        getModel().logShareMomentsEvent(cardPlayParams.id);
        // The false flag is passed through to shareWithChannel.
        loadCapture(false);
    }

    @Override
    public void onUnlockByShare() {
        loadUserBook(cardPlayParams.id, true);
    }

    /**
     * Fetches capture info for the card's URL, then reuses a cached file named after the capture
     * or downloads it. Only then is the local path handed to the view. The dialog is dismissed on
     * both success and failure.
     */
    private void loadCapture(final boolean share) {
        getModel().getVideoCapture(buildVideoUrl(cardPlayParams.id)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Capture, Observable<String>>() {
                    @Override
                    public Observable<String> call(Capture capture) {
                        List<String> url = new ArrayList<String>();
                        url.add(capture.url);
                        String filePath = getModel().getCachedVideoPath(capture.name);
                        File videoImageFile = new File(filePath);
                        if (videoImageFile.exists()) {
                            return Observable.just(filePath);
                        }
                        return getModel().submitRecords(url, filePath);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String data) {
                        onCaptureReady(data);
                    }

                    public void onCaptureReady(String data) {
                        if (view == null) {
                            return;
                        }
                        view.dismissDialog();
                        view.shareWithChannel(data, share);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        if (view != null) {
                            view.dismissDialog();
                        }
                    }
                });
    }

    /**
     * When the cover file already exists it is shared at once. Otherwise it is downloaded first,
     * and the share still uses coverPath rather than the returned path.
     */
    private void showShareImage() {
        File videoImageFile = new File(cardPlayParams.coverPath);
        if (videoImageFile.exists()) {
            view.shareVideoImage(cardPlayParams.id, cardPlayParams.coverPath, cardPlayParams.title);
        } else {
            getModel().submitRecords(cardPlayParams.coverUrls, cardPlayParams.coverPath).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<String>() {
                        @Override
                        public void onSuccess(String data) {
                            onImageReady(data);
                        }

                        public void onImageReady(String path) {
                            view.shareVideoImage(cardPlayParams.id, cardPlayParams.coverPath, cardPlayParams.title);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            super.onFailure(error);
                        }
                    });
        }
    }

    @Override
    public void loadFreeVideo() {
        // Checked before the request and incremented only on success, so failed calls never use up
        // the limit.
        if (freeVideoRequests > 5) return;
        getModel().getFreeVideo(cardPlayParams.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<FreeVideo>() {
                    @Override
                    public void onSuccess(FreeVideo data) {
                        super.onSuccess(data);
                        onFreeVideoLoaded(data);
                    }

                    public void onFreeVideoLoaded(FreeVideo freeVideo) {
                        freeVideoRequests += 1;
                        // The view gets both the remote URLs and the local path derived from the
                        // video name.
                        String filePath = getModel().getSavedVideoPath(freeVideo.videoName);
                        view.prepareVideo(freeVideo.videoUrls, filePath);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                    }
                });
    }

    /**
     * Adds 500 ms so seconds round to nearest. For example, 125600 ms becomes 126 s, shown as
     * "02:06", and 3725000 ms becomes 1 h 2 min 5 s, shown as "1:02:05". Negative input shows
     * "00:00".
     */
    private String formatDuration(long duration) {
        if (duration < 0) {
            duration = 0;
        }

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        duration = duration + 500;
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / 1000 / 60) % 60;
        long hours = duration / 1000 / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format(
                "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Outcomes: FINISHED without redub shows the redub text, FINISHED with redub opens the work
     * show, any other stage with redub opens the speak page, and any other stage without redub
     * only hides the indicator.
     */
    private void loadUserBook(String bookId, final boolean redub) {
        view.showIndicator();
        getModel().getFreeUserBook(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<FreeUserBook>() {
                    @Override
                    public void onSuccess(FreeUserBook data) {
                        onUserBookLoaded(data);
                    }

                    public void onUserBookLoaded(FreeUserBook userBook) {
                        super.onSuccess(userBook);
                        if (view == null) {
                            return;
                        }
                        view.hideIndicator();

                        if (userBook.stage.equals("FINISHED") && !redub) {
                            view.showRedubText();
                        } else if (userBook.stage.equals("FINISHED") && redub) {
                            view.openWorkShow(cardPlayParams.id);
                        } else if (redub){
                            view.openSpeakPage(cardPlayParams.id);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        if (view != null) {
                            view.hideIndicator();
                        }
                    }
                });
    }

    @Override
    public void onVideoPlayed() {
        getModel().logVideoPlayEvent(cardPlayParams.id);
    }

    /**
     * unlockType is not changed here; onResume sees the unlock through isVideoUnlocked.
     */
    public void onEventMainThread(ShareSuccessEvent event) {
        // Only a locked card is saved and broadcast. Shares of cards already unlocked are ignored.
        if (!cardPlayParams.unlockType.equals("NULL")) {
            getModel().saveUnlockedVideo(cardPlayParams.id);
            // 解锁视频
            EventBusUtil.post(new UnLockVideoEvent(cardPlayParams.id));
        }
    }

    @Override
    public void onOpenVideo() {
        // The open is recorded through the model whether or not the user is logged in.
        getModel().openVideo(cardPlayParams.id);
        if (getModel().isLoggedIn()) {
            resumeAfterLogin = true;
            view.openSpeakPage(cardPlayParams.id);
        } else {
            view.showLoginDialog();
        }
    }

    /**
     * After destroy the view is null and the token error is dropped.
     */
    public void onEventMainThread(TokenEvent event) {
        if (view != null) {
            view.showLoginError(event.getValue());
        }
    }
}
