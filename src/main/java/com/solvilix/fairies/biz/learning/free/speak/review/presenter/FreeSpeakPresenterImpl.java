/*
 * Drives a sentence-by-sentence speaking review of a book. loadBook fetches the learning record,
 * score rules and family in parallel, then builds the pager pages and shows the first sentence.
 * View callbacks are routed to private handlers that move between sentences, record, play back and
 * store engine scores in the shared learningRecord, keyed by section key. Moving forward is
 * refused until the current sentence counts as recorded, and leaving a sentence uploads its
 * changed recording when the user is logged in. Finishing the last sentence submits all records
 * for logged-in users, then reports a star rating through an IntegerCallback. loadBook must
 * succeed before the other handlers are useful, since they read book, learningRecord and
 * scoreRules.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.achievement.presenter.IntegerCallback;
import com.solvilix.fairies.biz.learning.free.speak.review.model.FreeSpeakReviewModel;
import com.solvilix.fairies.biz.learning.free.speak.review.view.FreeSpeakReviewView;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.event.FreeSpeakEvent;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.action.NotFoundAction;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class FreeSpeakPresenterImpl extends SBMvpPresenter<FreeSpeakReviewModel, FreeSpeakReviewView>
        implements FreeSpeakPresenter {

    /**
     * Obtained in onCreate and set to null in onDestroy, which is why almost every handler checks
     * it before touching the UI.
     */
    private FreeSpeakReviewView view;
    private ReviewFreeBook book;
    /**
     * -1 means no sentence has been shown yet. Only showSentence updates it, and only after the
     * item was accepted; moveToPrevious, moveToNext and switchSentence compute neighbours from it.
     */
    private int currentIndex = -1;
    /**
     * Set by onRecognized; refresh uses it to decide between asking for exit confirmation and
     * closing directly.
     */
    private boolean hasRecorded = false;

    /**
     * Maps a sentence record id to the media token key of its last successful upload. uploadAudio
     * adds the key on success and removes it on error, and getAudioKey reuses it while the record
     * is not dirty.
     */
    private Map<String, String> audioKeys = new HashMap<>();
    /**
     * Assigned by fetchRecord during loadBook. Its records map is keyed by section key and holds
     * each sentence's score, rating, file path, dirty flag and attempt count.
     */
    private SpeakSentenceLearningRecord learningRecord;
    /**
     * Set by fetchScoreRules; LearningUtil.starsForScore uses it to turn engine scores and
     * averages into star ratings.
     */
    private List<ScoreRule> scoreRules;
    /**
     * Stays null for guests or when the family request is resumed by NotFoundAction; it only
     * supplies the child avatar data in loadBook.
     */
    private Family family;

    @Override
    protected void onCreate() {
        view = getView(FreeSpeakReviewView.class);
        // Each listener callback forwards to a handler in this class, and the names do not line up
        // one to one: pauseReview moves to the previous sentence, finishReview to the next one,
        // startReview saves and closes, and setStage plays a stored recording.
        view.setEventListener(new FreeSpeakReviewPresenter() {
            @Override
            public void setProgress(int page) {
                switchSentence(page);
            }

            @Override
            public void showResult(FreeSpeakReviewView.ReviewItem item) {
                playRecord(item.index);
            }

            @Override
            public void onEngineResult(EngineResult result, FreeSpeakReviewView.MicData data) {
                onRecognized(result, data);
            }

            @Override
            public void onEngineError(EngineError error, FreeSpeakReviewView.MicData data) {
                showEngineError(error);
            }

            @Override
            public void startReview() {
                syncRecords();
            }

            @Override
            public void pauseReview() {
                moveToPrevious();
            }

            @Override
            public void finishReview() {
                moveToNext();
            }

            @Override
            public void showQuestion(FreeSpeakReviewView.ReviewItem item) {
                onRecordRequested(item.index);
            }

            @Override
            public void showRecord(FreeSpeakReviewView.ReviewItem item) {
                resetSentence(item.index);
            }

            @Override
            public void setDuration(long timeout) {
                onRecordProgress(timeout);
            }

            @Override
            public void showFeedback(FreeSpeakReviewView.ReviewItem item) {
                // The qualified call is needed because the anonymous listener has its own
                // showRecord(ReviewItem); an unqualified call would recurse into the listener
                // method.
                FreeSpeakPresenterImpl.this.showRecord(item);
            }

            @Override
            public void setStage(int position) {
                playSentence(position);
            }
        });
        // Registration lets onEventMainThread receive LoginEvent; onDestroy undoes it.
        EventBusUtil.register(this);
    }

    private void resetSentence(int index) {
        // The index is only range-checked; the reset itself unlocks the view and stops any
        // recording in progress.
        if (view == null || book == null || index < 0 || index >= book.sections.size()) return;
        view.setLocked(false);
        view.stopRecording();
    }

    private void onRecordProgress(long duration) {
        // Only durations of 30000 ms or more show the timeout, the same cap startRecording puts on
        // MicData; for example 29999 returns silently.
        if (duration < 30 * 1000) return;
        if (view == null) return;
        view.showRecordTimeout();
    }

    private void showRecord(FreeSpeakReviewView.ReviewItem item) {
        if (view == null) return;
        view.playAudioWithAnimation(item.audio);
    }

    private void switchSentence(int position) {
        if (view == null) return;
        // The sentence being left is uploaded before the move is attempted, so the upload starts
        // even if showSentence then refuses to move forward; uploadRecord itself skips guests and
        // clean records.
        if (currentIndex >= 0 && currentIndex < book.sections.size()) {
            // upload previous sentence audio
            ReviewFreeBook.BookSection section = book.sections.get(currentIndex);
            uploadRecord(section);
        }
        showSentence(position);
    }

    private void showEngineError(EngineError error) {
        if (view == null) return;
        view.setLocked(false);
        // One specific engine error code gets its own toast, any other code the generic engine
        // message; both paths unlock the view first so the user can act again.
        if (error.code == 1317) {
            view.showToast2("录音太短了");
        } else {
            view.showToast2("口语引擎出错啦");
        }
    }

    private void playSentence(int position) {
        if (book == null || book.sections == null) return;
        if (view == null) return;
        if (position < 0 || position >= book.sections.size()) return;
        view.setLocked(false);
        // Plays the user's stored recording; playRecord does nothing if that sentence has no
        // record yet.
        playRecord(position);
    }

    private void moveToPrevious() {
        if (book == null || book.sections == null) return;
        if (view == null) return;
        // At the first sentence, or before any is shown, nothing happens.
        if (currentIndex - 1 >= 0) {
            showSentence(currentIndex - 1);
        }
    }

    private void moveToNext() {
        if (book == null || book.sections == null) return;
        if (view == null) return;
        // Stepping past the last section completes the review instead of showing a page; with 5
        // sections and currentIndex 4, 4 + 1 >= 5 calls completeReview.
        if (currentIndex + 1 >= book.sections.size()) {
            completeReview();
            return;
        }
        showSentence(currentIndex + 1);
    }

    private void completeReview() {
        // Playback and recording are stopped before anything else. Guests only get the star
        // rating; nothing is uploaded or saved for them.
        view.stopAll();

        getModel().trackFreeBook("Complete", book.bookId);
        if (!getModel().isLoggedIn()) {
            updateAchievement();
            return;
        }

        view.showDefaultDialog();

        // Runs on the io thread: every record not yet at its permanent path is uploaded, or its
        // cached key reused, and submitted as a page record. toList waits for all submissions
        // before files are moved, the record saved, finished records refreshed, the event posted
        // and temp files removed.
        addSubscription(
                Observable.from(learningRecord.records.values())
                        .filter(new Func1<SpeakSentenceLearningRecord.SentenceRecord, Boolean>() {
                            @Override
                            public Boolean call(SpeakSentenceLearningRecord.SentenceRecord record) {
                                // A record whose path already equals the model's record key was
                                // moved by an earlier completion and is not submitted again; a new
                                // recording still points at the name from getRecordingName.
                                return !TextUtils.equals(
                                        record.path, getModel().getRecordKey(record.id));
                            }
                        })
                        .flatMap(new Func1<SpeakSentenceLearningRecord.SentenceRecord, Observable<FreeUserBookPageRecord>>() {
                            @Override
                            public Observable<FreeUserBookPageRecord> call(final SpeakSentenceLearningRecord.SentenceRecord record) {
                                // The page record pairs the upload key with the raw engine score
                                // and uses the section key as page id.
                                return getAudioKey(record)
                                        .map(new Func1<String, FreeUserBookPageRecord>() {
                                            @Override
                                            public FreeUserBookPageRecord call(String key) {
                                                FreeUserBookPageRecord r = new FreeUserBookPageRecord();
                                                r.recordName = key;
                                                r.score = record.score;
                                                r.bookPageId = record.id;
                                                return r;
                                            }
                                        });
                            }
                        })
                        .flatMap(new Func1<FreeUserBookPageRecord, Observable<JsonElement>>() {
                            @Override
                            public Observable<JsonElement> call(FreeUserBookPageRecord record) {
                                return getModel().submitPageRecord(record);
                            }
                        })
                        .toList()
                        .doOnNext(new Action1<List<JsonElement>>() {
                            @Override
                            public void call(List<JsonElement> jsonElements) {
                                // Each recording is moved to its record key path; if a move fails,
                                // record.path keeps pointing at the old file and that record is
                                // filtered in again on the next completion.
                                if (getModel().isLoggedIn()) {
                                    for (Map.Entry<String, SpeakSentenceLearningRecord.SentenceRecord> entry : learningRecord.records.entrySet()) {
                                        SpeakSentenceLearningRecord.SentenceRecord record = entry.getValue();
                                        File from = new File(record.path);
                                        File to = new File(getModel().getRecordKey(record.id));
                                        logDebug("rename record, from: " + from.getAbsolutePath()
                                                + " to: " + to.getAbsolutePath());
                                        if (FileUtils.moveFile(from, to)) {
                                            record.path = to.getAbsolutePath();
                                        }
                                    }
                                }
                            }
                        })
                        .flatMap(new Func1<List<JsonElement>, Observable<SpeakSentenceLearningRecord>>() {
                            @Override
                            public Observable<SpeakSentenceLearningRecord> call(List<JsonElement> jsonElements) {
                                // Saved after the moves so the stored paths point at the moved
                                // files.
                                return getModel().saveLearningRecord(learningRecord);
                            }
                        })
                        .flatMap(new Func1<SpeakSentenceLearningRecord, Observable<String>>() {
                            @Override
                            public Observable<String> call(SpeakSentenceLearningRecord record) {
                                // Either the book's own key or the id of the fetched FreeUserBook,
                                // see getBookId.
                                return getBookId();
                            }
                        })
                        .flatMap(new Func1<String, Observable<JsonElement>>() {
                            @Override
                            public Observable<JsonElement> call(String key) {
                                return getModel().fetchFinishedRecords(key);
                            }
                        })
                        .doOnNext(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {
                                // Posted once for each result of fetchFinishedRecords, carrying
                                // the book id.
                                EventBusUtil.post(new FreeSpeakEvent(book.bookId));
                            }
                        })
                        .doOnNext(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement result) {
                                // remove temp recording files
                                File[] recordings = getModel().listRecordingFiles();
                                for (int i = 0; recordings != null && i < recordings.length; i++) {
                                    logDebug("remove temp file: " + recordings[i] + " result: " + recordings[i].delete());
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {

                            @Override
                            public void onCompleted() {
                                // The star rating is only computed when the whole chain succeeds;
                                // on failure the dialog closes with a message and the page stays
                                // open.
                                if (view != null) {
                                    view.dismissDialog();
                                    updateAchievement();
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                if (view != null) {
                                    view.dismissDialog();
                                    String msg = error.getMessage();
                                    if (TextUtils.isEmpty(msg)) {
                                        // Fallback text for an exception that carries no message.
                                        msg = "未知错误";
                                    }
                                    view.showToast2(msg);
                                }
                            }
                        })
        );
    }

    /**
     * A dirty record is uploaded again. After the upload the key is read back from audioKeys,
     * which uploadAudio's doOnNext has filled before this map runs.
     */
    private Observable<String> getAudioKey(final SpeakSentenceLearningRecord.SentenceRecord record) {
        // use cached key directly when the sentence is not modified
        if (audioKeys.containsKey(record.id) && !record.dirty) {
            return Observable.just(audioKeys.get(record.id));
        }
        return uploadAudio(record)
                .map(new Func1<PutObjectResult, String>() {
                    @Override
                    public String call(PutObjectResult putObjectResult) {
                        return audioKeys.get(record.id);
                    }
                });
    }

    private Observable<String> getBookId() {
        // A non-empty bookKey is used as is; otherwise the user book is fetched and its id serves
        // as key.
        if (!TextUtils.isEmpty(book.bookKey)) {
            return Observable.just(book.bookKey);
        }
        return getModel().fetchFreeUserBook(book.bookId)
                .map(new Func1<FreeUserBook, String>() {
                    @Override
                    public String call(FreeUserBook freeUserBook) {
                        return freeUserBook.id;
                    }
                });
    }

    /**
     * Averages the raw scores of all records and converts the average to stars with scoreRules;
     * for example scores 80 and 60 give 140 / 2 = 70, which starsForScore then maps. The result
     * goes to the IntegerCallback on the main thread and is dropped if none is registered.
     */
    private void updateAchievement() {
        addSubscription(
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        try {
                            float score = 0;
                            for (SpeakSentenceLearningRecord.SentenceRecord r : learningRecord.records.values()) {
                                score += r.score;
                            }
                            int count = learningRecord.records.values().size();
                            // With no records, 0 stars are reported directly; otherwise 0 / 0 in
                            // float division would give NaN.
                            int stars = count == 0 ? 0 : LearningUtil.starsForScore(scoreRules, score / count);
                            subscriber.onNext(stars);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                IntegerCallback callback = getCallback(IntegerCallback.class);
                                if (callback != null) callback.onResult(integer);
                            }
                        })
        );
    }

    /**
     * The page closes only after the save completes; on error the dialog closes, a message is
     * shown and the page stays open.
     */
    private void syncRecords() {
        if (view == null) return;
        view.showDefaultDialog();
        addSubscription(getModel().saveLearningRecord(learningRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpeakSentenceLearningRecord>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.dismissDialog();
                            view.finishPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.dismissDialog();
                        if (view != null && e != null) {
                            String msg = e.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "未知错误";
                            }
                            view.showToast2(msg);
                        }
                    }

                    // The saved record is not needed; only completion matters.
                    @Override
                    public void onNext(SpeakSentenceLearningRecord record) {

                    }
                }));
    }

    private void onRecognized(EngineResult result, FreeSpeakReviewView.MicData data) {
        if (view == null || book == null) return;
        if (result == null) {
            view.showToast2("口语引擎出错啦");
            return;
        }

        // data.position comes from the MicData built in startRecording; results for positions
        // outside the book are ignored.
        if (data.position < 0 || data.position >= book.sections.size()) return;

        view.setLocked(false);

        // record this sentence learning record
        hasRecorded = true;
        ReviewFreeBook.BookSection section = book.sections.get(data.position);
        // The first attempt at a sentence creates its record with a count of zero.
        SpeakSentenceLearningRecord.SentenceRecord record = learningRecord.records.get(section.key);
        if (record == null) {
            record = new SpeakSentenceLearningRecord.SentenceRecord();
            record.id = section.key;
            record.recordCount = 0;
            learningRecord.records.put(section.key, record);
        }

        FreeSpeakReviewView.ReviewGrade g = new FreeSpeakReviewView.ReviewGrade();
        g.position = data.position;
        g.score = LearningUtil.starsForScore(scoreRules, result.score);

        // score keeps the raw engine value and rating the star value; path takes MicData.id, the
        // recording name, so playback and upload use that file.
        record.score = result.score;
        record.rating = g.score;
        record.path = data.id;

        logDebug("score: " + result.score + " grade: " + g.score);

        // dirty marks the record for uploadRecord and getAudioKey; recordCount counts attempts.
        record.dirty = true;
        record.recordCount += 1;

        // A first attempt rated 0 stars hides the voice button and blocks next; a second attempt
        // unlocks both whatever its rating.
        g.voiceHidden = !isRecorded(record);
        g.hasNext = isRecorded(record);
        view.showGrade(g);
    }

    /**
     * True when the rating is above zero or there was more than one attempt: rating 0 with
     * recordCount 2 counts, rating 0 with recordCount 1 does not. Null gives false.
     */
    private static boolean isRecorded(SpeakSentenceLearningRecord.SentenceRecord record) {
        return record != null && (record.rating > 0 || record.recordCount > 1);
    }

    private void playRecord(int position) {
        if (view == null || book == null) return;

        if (position < 0 || position >= book.sections.size()) return;

        // play the recording
        ReviewFreeBook.BookSection section = book.sections.get(position);
        // Without a record there is nothing to play, and the call does nothing.
        SpeakSentenceLearningRecord.SentenceRecord record = learningRecord.records.get(section.key);
        if (record != null) {
            MediaItem item = new MediaItem.MediaItemBuilder()
                    .filePath(record.path)
                    .build();
            view.playAudio(item);
        }
    }

    private void onRecordRequested(int index) {
        if (view == null || book == null) return;
        if (index < 0 || index >= book.sections.size()) return;
        if (getModel() != null) {
            // The tracking label is currentIndex + 1, the one-based position of the sentence on
            // screen.
            getModel().trackPressButton(String.valueOf(currentIndex + 1), book.bookId);
        }
        startRecording(index);
    }

    private void startRecording(int index) {
        if (view == null || book == null) return;

        if (index < 0 || index >= book.sections.size()) return;

        ReviewFreeBook.BookSection section = book.sections.get(index);
        FreeSpeakReviewView.MicData data = new FreeSpeakReviewView.MicData();
        // The recording name is derived from the section key, and the 30 s cap matches
        // onRecordProgress. The view stays locked until a result, error, reset or playSentence
        // unlocks it.
        data.id = getModel().getRecordingName(section.key);
        data.duration = 30 * 1000;
        data.text = section.name;
        data.position = index;
        view.setLocked(true);
        view.startRecording(data);
    }

    private void showSentence(int index) {
        if (book == null || book.sections == null) return;
        if (view == null) return;

        if (index < 0 || index >= book.sections.size()) return;

        // Showing the sentence already on screen does nothing.
        if (index == currentIndex) return;

        if (currentIndex >= 0 && currentIndex < book.sections.size()) {
            // Only forward moves are gated: if the current sentence is not recorded, the view is
            // sent back to the current page and currentIndex stays unchanged. Moving backwards is
            // never blocked here.
            if (currentIndex < index) {
                // if current sentence has not recorded, let him record first
                ReviewFreeBook.BookSection section = book.sections.get(currentIndex);
                SpeakSentenceLearningRecord.SentenceRecord record = learningRecord.records.get(section.key);
                if (record == null || !isRecorded(record)) {
                    view.showPage(currentIndex);
                    return;
                }
            }
        }

        ReviewFreeBook.BookSection section = book.sections.get(index);
        FreeSpeakReviewView.ReviewItem item = new FreeSpeakReviewView.ReviewItem();
        // The model sentence audio is cached locally under a file name built from the section
        // summary, with the section items as source URLs.
        item.audio = new MediaItem.MediaItemBuilder()
                .localFile(getModel().getSpeakCacheDir(), MediaFileNames.toFileName(section.summary))
                .urls(section.items)
                .build();
        item.sentence = section.imageUrl;
        item.index = index;
        item.prompt = String.format("%s/%s", index + 1, book.sections.size());

        SpeakSentenceLearningRecord.SentenceRecord record = learningRecord.records.get(section.key);
        item.hasNext = isRecorded(record);
        // hasNext is false for a null record, so record.path is only read for an existing record;
        // the voice button also needs the file to exist on disk.
        item.voiceVisible = item.hasNext && new File(record.path).exists();

        // Progress shows the star rating, or 0 for a sentence never recorded.
        item.progress = record == null ? 0 : record.rating;
        item.hasPrev = index != 0;
        view.showItem(item);
        // currentIndex changes last, after the view was given the new item.
        currentIndex = index;
    }

    private void uploadRecord(final ReviewFreeBook.BookSection section) {
        // Guests keep recordings local only. The upload runs in the background: a failure is only
        // logged, and the record stays dirty so completeReview uploads it again.
        if (!getModel().isLoggedIn()) return;

        SpeakSentenceLearningRecord.SentenceRecord record = learningRecord.records.get(section.key);
        if (record == null || !record.dirty) {
            logDebug("sentence has synced, id: " + section.key);
            return;
        }

        addSubscription(
                uploadAudio(record)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectResult putObjectResult) {
                                logDebug("upload sentence success, id: " + section.key);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                logDebug("upload sentence failed, id: " + section.key);
                            }
                        })
        );
    }

    private Observable<PutObjectResult> uploadAudio(final SpeakSentenceLearningRecord.SentenceRecord record) {
        // A media token for an aac upload is fetched first, then the file at record.path is
        // uploaded with it. Success stores the token key and clears dirty; an error removes the
        // cached key so getAudioKey will not reuse it.
        return getModel().fetchMediaToken("fairy_user_upload_sentence_audio", null, "aac")
                .flatMap(new Func1<MediaToken, Observable<PutObjectResult>>() {
                    @Override
                    public Observable<PutObjectResult> call(final MediaToken token) {
                        return getModel().uploadRecording(token, record.path)
                                .doOnNext(new Action1<PutObjectResult>() {
                                    @Override
                                    public void call(PutObjectResult putObjectResult) {
                                        audioKeys.put(record.id, token.key);
                                        record.dirty = false;
                                    }
                                })
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        logDebug("upload failed, remove cached key, id " + record.id);
                                        audioKeys.remove(record.id);
                                    }
                                });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the view makes pending subscribers that check view skip their UI
        // work.
        EventBusUtil.unregister(this);
        if (view != null) {
            view.release();
            view = null;
        }
    }

    @Override
    public void refresh() {
        // Guests, an empty record map, or a session with no new recording close the page at once;
        // confirmation is asked only when this session recorded and records exist.
        if (view == null) return;
        if (!getModel().isLoggedIn()) {
            view.finishPage();
            return;
        }
        if (learningRecord.records.isEmpty()) {
            view.finishPage();
        } else if (hasRecorded) {
            view.confirmExit();
        } else {
            view.finishPage();
        }
    }

    private Observable<SpeakSentenceLearningRecord> fetchRecord(ReviewFreeBook book) {
        return getModel().loadLearningRecord(book.bookId)
                .doOnNext(new Action1<SpeakSentenceLearningRecord>() {
                    @Override
                    public void call(SpeakSentenceLearningRecord record) {
                        // The doOnNext steps in these fetch methods store their results in fields,
                        // so by the time zip combines them the fields are already set.
                        learningRecord = record;
                    }
                });
    }

    private Observable<List<ScoreRule>> fetchScoreRules() {
        return getModel().fetchScoreRules()
                .doOnNext(new Action1<List<ScoreRule>>() {
                    @Override
                    public void call(List<ScoreRule> scoreRules) {
                        FreeSpeakPresenterImpl.this.scoreRules = scoreRules;
                    }
                });
    }

    private Observable<Family> fetchFamily() {
        if (!getModel().isLoggedIn()) {
            // Guests get a single null item, so zip still receives one value from each of its
            // three sources.
            return Observable.just(null);
        }
        return getModel().fetchFamily()
                .onErrorResumeNext(new NotFoundAction())
                .doOnNext(new Action1<Family>() {
                    @Override
                    public void call(Family family) {
                        FreeSpeakPresenterImpl.this.family = family;
                    }
                });
    }

    @Override
    public void loadBook(ReviewFreeBook book) {
        // The book is stored even when there is no view.
        this.book = book;
        if (view == null) return;
        view.showIndicator();
        addSubscription(
                Observable.zip(fetchRecord(book), fetchScoreRules(), fetchFamily(), new Func3<SpeakSentenceLearningRecord, List<ScoreRule>, Family, Void>() {
                    @Override
                    public Void call(SpeakSentenceLearningRecord record, List<ScoreRule> rules, Family family) {
                        if (getModel() != null) {
                            getModel().clearCache();
                        }
                        return null;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                view.hideIndicator();

                                FreeSpeakReviewView.ReviewData reviewData = new FreeSpeakReviewView.ReviewData();
                                List<ImagePagerAdapter.PageItem> pages = new ArrayList<>();
                                // Each section becomes a pager page, with its keywords as headers
                                // and the model's recording path for its videoUrl as url.
                                for (ReviewFreeBook.BookSection section : FreeSpeakPresenterImpl.this.book.sections) {
                                    ImagePagerAdapter.PageItem page = new ImagePagerAdapter.PageItem();
                                    page.headers = section.keywords;
                                    page.url = getModel().getRecordingPath(section.videoUrl);
                                    pages.add(page);
                                }
                                reviewData.items = pages;
                                // The child avatar data is added only when a family with a child
                                // was loaded.
                                if (FreeSpeakPresenterImpl.this.family != null && FreeSpeakPresenterImpl.this.family.getChild() != null) {
                                    Child child = FreeSpeakPresenterImpl.this.family.getChild();
                                    reviewData.lines = child.avatarUrls;
                                    reviewData.title = getModel().getRecordingPath(child.avatarName);
                                }
                                view.showReviewData(reviewData);

                                // With currentIndex still -1, the forward gate in showSentence is
                                // skipped and the first sentence is shown.
                                showSentence(0);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // On failure the indicator is reset and the error message is
                                // shown; no sentence is displayed.
                                view.resetIndicator();
                                view.showToast2(error.getMessage());
                            }
                        })
        );
    }

    /**
     * A login advances to the next sentence; on the last sentence this runs completeReview, now as
     * a logged-in user, so the records are uploaded.
     */
    public void onEventMainThread(LoginEvent event) {
        moveToNext();
    }

    private static void logDebug(String message) {
        Log.i("FreeSpeakPresenterImpl", message);
    }
}
