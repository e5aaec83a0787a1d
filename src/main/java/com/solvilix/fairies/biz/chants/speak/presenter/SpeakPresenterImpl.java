/*
 * Drives the speak screen: it loads a book's pages and the user's copy, shows one page at a time,
 * records and uploads a sentence per page, then reports the book finished. Control enters through
 * loadBook and through view events routed by the listener set in onCreate. RxJava chains do
 * network work on the io scheduler and deliver results on the main thread. Three maps keyed by
 * page index share upload state, and once finishing is requested, each upload that ends while the
 * view exists calls finishBook again until allUploaded passes.
 */
package com.solvilix.fairies.biz.chants.speak.presenter;

import android.support.v4.util.ArrayMap;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.chants.speak.model.SpeakModelContract;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract.RecordInfo;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract.SentenceItem;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.SpeakBookPage;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeakPresenterImpl extends SBMvpPresenter<SpeakModelContract, SpeakViewContract>
        implements SpeakPresenter {

    /**
     * Set from getView in onCreate and nulled in onDestroy; asynchronous callbacks check it before
     * use.
     */
    private SpeakViewContract view;

    /**
     * True when a page's latest upload succeeded and false when it failed; showPage counts true as
     * a recording, and allUploaded blocks finishing on any false.
     */
    private Map<Integer, Boolean> uploadResults = new ArrayMap<>();
    /**
     * False from the start of an upload until it ends; allUploaded treats any false entry as
     * still uploading.
     */
    private Map<Integer, Boolean> uploadStates = new ArrayMap<>();
    /**
     * Holds the record saved for each page after a successful upload; uploading the same page
     * again overwrites it.
     */
    private Map<Integer, FreeUserBookPageRecord> pageRecords = new ArrayMap<>();

    /**
     * Null until loadBook's first request returns, and many methods return early while it is null.
     */
    private List<SpeakUserBookPage> pages;
    private int currentIndex = 0;
    private String bookId = "";
    private String userBookId = "";

    /**
     * Set by the first finishBook and never cleared, so every later upload end retries finishing.
     */
    private boolean finishRequested = false;
    /**
     * Starts true and is cleared by loadBook if any page has no userBookPage; it is passed to
     * showSentence with each page.
     */
    private boolean allPagesRecorded = true;

    @Override
    protected void onCreate() {
        // onCreate must run before loadBook, or showPage finds no view and shows nothing.
        view = getView(SpeakViewContract.class);
        view.setEventListener(new SpeakViewListener() {
            @Override public void onRecordFinished(RecordInfo info) {
                uploadRecord(info);
            }

            @Override public void onPlayRecordedPage(SentenceItem sentenceItem) {
                playSentence(sentenceItem.index);
            }

            @Override public void onPreviousPage() {
                if (currentIndex == 0) return;
                // showPage takes the target index, so currentIndex is updated after it; for
                // example, index 2 shows page 1 and then becomes 1.
                showPage(currentIndex - 1);
                currentIndex--;
            }

            @Override public void onNextPage() {
                // With 5 pages, index 4 is the last one, so this returns.
                if (currentIndex >= pages.size() - 1) return;
                showPage(currentIndex + 1);
                currentIndex++;
            }

            @Override public void onRecordProgress(long time) {

            }

            @Override public void onSentenceSelected(SentenceItem sentenceItem) {

            }

            @Override public void onPlayAudio(int status) {
                // The value passed in is used as the page index to record.
                recordPage(status);
            }

            @Override public void onRecordPage(int id) {
                stopRecording(id);
            }

            @Override public void onFinish() {
                finishBook();
            }
        });
    }

    // 获取书籍
    @Override public void loadBook(final String bookId) {
        // Kept for finishBook, which opens the work show and records the book as closed under this
        // id.
        this.bookId = bookId;
        // Pages are fetched first, and flatMap then fetches the user's book. Both run on io, so
        // pages is assigned off the main thread.
        getModel().getUserBookPages(bookId).flatMap(new Func1<List<SpeakUserBookPage>, Observable<FreeUserBook>>() {
            public Observable<FreeUserBook> call(List<SpeakUserBookPage> speakUserBookPages) {
                pages = speakUserBookPages;
                for (SpeakUserBookPage page: pages) {
                    if (page.userBookPage == null) allPagesRecorded = false;
                }
                return getModel().getFreeUserBook(bookId);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<FreeUserBook>() {
                    @Override public void onSuccess(FreeUserBook freeUserBook) {
                        super.onSuccess(freeUserBook);
                        userBookId = freeUserBook.id;
                        // The first page is shown only after both requests succeed and userBookId
                        // is known; if either fails, no page is shown.
                        showPage(currentIndex);
                    }

                    @Override public void onFailure(RespException error) {
                        super.onFailure(error);
                    }
                });
        // Runs right away, without waiting for the loads above.
        getModel().recordBookOpened(bookId);
    }

    // 展示页面
    private void showPage(int index) {
        if (view == null || pages == null || pages.size() == 0) return;

        SpeakUserBookPage page = pages.get(index);
        SpeakBookPage bookPage = page.bookPage;
        SpeakUserBookPage.UserBookPage userBookPage = page.userBookPage;

        SpeakViewContract.SentenceItem sentenceItem = new SpeakViewContract.SentenceItem();
        // The user audio points to a local file in the record directory, named from audioUsName,
        // with the first US audio URL; each URL list needs at least one entry.
        sentenceItem.userAudio = new MediaItem.MediaItemBuilder()
                .localFile(getModel().getRecordDir(), MediaFileNames.toFileName(bookPage.audioUsName))
                .url(bookPage.audioUsUrls.get(0))
                .build();
        sentenceItem.definition = bookPage.definition;
        sentenceItem.pictureUrl = bookPage.pictureUrls.get(0);
        sentenceItem.audioUrl = getModel().getCachedFilePath(bookPage.audioUsName);
        sentenceItem.sentence = bookPage.sentence;
        sentenceItem.index = index;
        sentenceItem.total = pages.size();
        // True if the server already holds at least one record URL or this session's upload
        // succeeded; the null check covers pages with no upload yet.
        sentenceItem.hasUserRecording = hasRecord(userBookPage)
                || (uploadResults.get(index) != null && uploadResults.get(index));
        // The user must record before moving on: with 5 pages, a recorded page 2 gets true, while
        // page 4 or any unrecorded page gets false.
        sentenceItem.hasNext = sentenceItem.hasUserRecording && index != pages.size() - 1;
        sentenceItem.hasPrevious = index <= 0 ? false: true;

        view.showSentence(sentenceItem, allPagesRecorded);
    }

    private boolean hasRecord(SpeakUserBookPage.UserBookPage userBookPage) {
        if (userBookPage == null || userBookPage.recordUrls == null ||
                userBookPage.recordUrls.size() == 0) return false;
        return true;
    }

    private void recordPage(int index) {
        if (view == null || pages == null || index < 0 || index >= pages.size()) return;

        startRecording(index);
    }

    private void startRecording(int index) {
        if (view == null || pages == null || index < 0 || index >= pages.size()) return;

        SpeakBookPage page = pages.get(index).bookPage;
        RecordInfo recordInfo = new RecordInfo();
        // The path is keyed by page id; playSentence and uploadRecord use the same file.
        recordInfo.audioPath = getModel().getAudioPath(page.id);
        // Sets the duration field to 30,000 ms, which is 30 seconds.
        recordInfo.durationMs = 30_000L;
        recordInfo.pageIndex = index;

        // The filled info is handed to the view's onRecordFinished.
        view.onRecordFinished(recordInfo);
    }

    private void stopRecording(int index) {
        if (view == null || pages == null || index < 0 || index >= pages.size()) return;
        view.stopRecording();
    }

    // 录音上传
    private void uploadRecord(final RecordInfo info) {
        if (view == null || pages == null || info == null) return;
        final int pageIndex = info.pageIndex;
        // A missing audio file ends the upload silently, with no state change.
        if (pageIndex < 0 || pageIndex >= pages.size() || !new File(info.audioPath).exists()) return;

        final FreeUserBookPageRecord record = new FreeUserBookPageRecord();
        MediaItem audio = new MediaItem.MediaItemBuilder()
                .filePath(info.audioPath)
                .build();

        // Tells the view whether this is the last page.
        view.showRetryState(pageIndex == pages.size() - 1);
        view.playUserAudio(audio);
        // Marked as in flight before the chain starts, so a finishBook call during the upload
        // waits for it.
        uploadStates.put(pageIndex, false);
        // Three steps run in sequence: get a media token, upload the file, then save the page
        // record. The record is filled across these steps, and its recordName comes from the token
        // key.
        getModel().getMediaToken("fairy_user_upload_sentence_audio", null, "aac")
                .flatMap(new Func1<MediaToken, Observable<PutObjectResult>>() {
                    @Override
                    public Observable<PutObjectResult> call(MediaToken mediaToken) {
                        record.recordName = mediaToken.key;
                        return getModel().uploadAudio(mediaToken, info.audioPath);
                    }
                })
                .flatMap(new Func1<PutObjectResult, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(PutObjectResult putObjectResult) {
                        // The page id is read from pages when the upload completes.
                        record.bookPageId = pages.get(pageIndex).bookPage.id;
                        record.score = 0;
                        return getModel().uploadPageRecord(record);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement object) {
                        super.onSuccess(object);
                        // Marks the upload as ended and successful, keeps the record, and retries
                        // finishing if it was requested.
                        uploadStates.put(pageIndex, true);
                        uploadResults.put(info.pageIndex, true);
                        pageRecords.put(info.pageIndex, record);
                        if (finishRequested && view != null) finishBook();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        // The upload is over: finishing now reports the failure instead of waiting.
                        uploadStates.put(pageIndex, true);
                        // A false result makes allUploaded block finishing with a toast until this
                        // page uploads successfully.
                        uploadResults.put(info.pageIndex, false);
                        if (finishRequested && view != null) finishBook();
                    }
                });
    }

    private void playSentence(int index) {
        SpeakUserBookPage page = pages.get(index);
        SpeakBookPage bookPage = page.bookPage;
        // Plays the local recording from the same per-page path that startRecording writes.
        String audioPath = getModel().getAudioPath(bookPage.id);

        MediaItem audio = new MediaItem.MediaItemBuilder().filePath(audioPath).build();
        view.playUserAudio(audio);
    }

    // 结束绘本
    private void finishBook() {
        // Set before the check so that a pending upload's end calls this method again.
        finishRequested = true;
        if (allUploaded()) {
            // Reports the user book as FINISHED; the work show for bookId opens only if the report
            // succeeds.
            getModel().reportPageProgress(userBookId, "FINISHED")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override public void onSuccess(JsonElement object) {
                            super.onSuccess(object);
                            if (view != null) view.openWorkShow(bookId);
                        }

                        @Override public void onFailure(RespException error) {
                            super.onFailure(error);
                        }
                    });
            // Runs as soon as the report starts, without waiting for its result.
            getModel().recordBookClosed(bookId);
        }
    }

    // 确认所有录音都已经上传成功
    private boolean allUploaded() {
        // First pass: any in-flight upload shows a dialog with its 1-based number, so key 2 shows
        // 3, and finishing stops.
        for (Map.Entry<Integer, Boolean> entry: uploadStates.entrySet()) {
            if (!entry.getValue()) {
                view.showDialog("正在上传第" + (entry.getKey() + 1) + "句");
                return false;
            }
        }
        view.dismissDialog();

        // Second pass: runs only when nothing is in flight, and any failed upload shows a toast
        // naming the sentence.
        for (Map.Entry<Integer, Boolean> entry: uploadResults.entrySet()) {
            if (!entry.getValue()) {
                view.showToast2("第" + (entry.getKey() + 1) + "句上传失败,请重新上传");
                return false;
            }
        }
        return true;
    }

    @Override protected void onDestroy() {
        // Releases audio and drops the view, so pending callbacks skip their view work.
        if (view != null) {
            view.releaseAudio();
            view = null;
        }
    }

    @Override
    public void onRecordPermissionGranted() {

    }

    @Override
    public void onRecordPermissionDenied() {

    }

}
