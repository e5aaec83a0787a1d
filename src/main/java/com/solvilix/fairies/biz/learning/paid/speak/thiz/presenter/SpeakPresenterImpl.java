/*
 * Runs a speaking lesson split into chapters: a chapter without paragraphs goes to a sentence
 * sub-presenter, and a chapter with paragraphs goes to a word sub-presenter. loadPlan zips four
 * model reads into LoadedData, and every record operation later reads that object. While the
 * learner moves between chapters, dirty recordings are uploaded in the background, and the storage
 * key of each upload is cached per record id. submitRecords uploads whatever is still pending,
 * submits the scores and word entries, moves the local audio to final paths, saves the records,
 * deletes temp files, then finishes with true. saveRecords only saves locally and finishes with
 * false. onCreate must run before loadPlan, because loadPlan does nothing while view is null.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.model.SpeakSentenceModelImpl;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter.SentencePresenter;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter.SentencePresenterImpl;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.view.SpeakSentenceViewImpl;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.model.SpeakModelApi;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.view.SpeakView2;
import com.solvilix.fairies.biz.learning.paid.speak.word.model.SpeakWordModel;
import com.solvilix.fairies.biz.learning.paid.speak.word.presenter.SpeakWordContract;
import com.solvilix.fairies.biz.learning.paid.speak.word.presenter.SpeakWordPresenterImpl;
import com.solvilix.fairies.biz.learning.paid.speak.word.view.SpeakWordViewImpl;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.model.UserBookWordRecord;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class SpeakPresenterImpl extends SBMvpPresenter<SpeakModelApi, SpeakView2> implements SpeakPresenter {

    /**
     * Both sub-presenters are built in onCreate and set to null in onDestroy, so later callbacks
     * check them for null before use.
     */
    private SentencePresenter sentencePresenter;
    private SpeakWordContract wordPresenter;
    private SpeakView2 view;

    private BookContent plan;
    private WeekDateInfo user;

    /**
     * Stays null until loadPlan's zip emits. It is assigned in doOnNext on the io thread, before
     * onSuccess runs on the main thread. fetchSentenceKey and uploadSentence return early on null;
     * submitRecords, saveRecords and checkEmpty read it without a check.
     */
    private LoadedData loaded;
    /**
     * -1 means no chapter is selected yet, so the first selectPage has no previous chapter to
     * upload.
     */
    private int currentIndex = -1;

    /**
     * Maps a record id to the media token key from its last successful upload. The entry is
     * removed when an upload fails, so a stale key is never reused after an error.
     */
    private Map<String, String> wordKeys = new HashMap<>();
    private Map<String, String> sentenceKeys = new HashMap<>();

    @Override
    protected void onCreate() {

        view = getView(SpeakView2.class);
        // Start selects chapter 0; finish saves locally without submitting to the server.
        view.setEventListener(new SpeakEventListener() {
            @Override
            public void onStart() {
                selectPage(0);
            }

            @Override
            public void onFinish() {
                saveRecords();
            }
        });
        // A retry on the failed indicator reloads with the plan and user that the last loadPlan
        // call stored.
        view.setIndicatorListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                loadPlan(plan, user);
            }
        });

        // The index comes from the event; showPage and selectPage check the range themselves.
        registerEventHandler(new ShowPageCallback() {
            @Override
            public Void handle(Integer index) {
                showPage(index);
                return null;
            }
        });

        registerEventHandler(new SelectPageCallback() {
            @Override
            public Void handle(Integer index) {
                selectPage(index);
                return null;
            }
        });

        // Submitting is triggered only through this handler.
        registerEventHandler(new VoidCallback() {
            @Override
            public Void handle(Void aVoid) {
                submitRecords();
                return null;
            }
        });

        // Each sub-presenter gets its view, model and host before create(), and is only started
        // later from loadPlan's onSuccess.
        sentencePresenter = new SentencePresenterImpl();
        sentencePresenter.setView(createView(SpeakSentenceViewImpl.class));
        sentencePresenter.setModel(createModel(SpeakSentenceModelImpl.class));
        sentencePresenter.setHost(getHost());
        sentencePresenter.create();

        wordPresenter = new SpeakWordPresenterImpl();
        wordPresenter.setView(createView(SpeakWordViewImpl.class));
        wordPresenter.setModel(createModel(SpeakWordModel.class));
        wordPresenter.setHost(getHost());
        wordPresenter.create();

    }

    /**
     * fetchSentenceKey pushes this chapter's dirty word recordings in the background, then the
     * sentence presenter is moved to the same index.
     */
    private void showPage(int index) {

        if (index >=0 && index < plan.chapters.size()) {
            BookContent.Chapter chapter = plan.chapters.get(index);
            fetchSentenceKey(chapter);
        }

        showSentencePage(index);
    }

    /**
     * Leaving a chapter uploads its dirty sentence recording first. For example, with currentIndex
     * 2, selectPage(3) uploads chapter 2, sets currentIndex to 3 and shows chapter 3. Calling
     * selectPage(3) again uploads nothing and only re-shows the chapter. An out-of-range index
     * still becomes currentIndex, but nothing is shown.
     */
    private void selectPage(int index) {

        if (currentIndex != index) {
            if (currentIndex >= 0 && currentIndex < plan.chapters.size()) {
                BookContent.Chapter chapter = plan.chapters.get(currentIndex);
                uploadSentence(chapter);
            }

            currentIndex = index;
        }

        if (index >= 0 && index < plan.chapters.size()) {
            BookContent.Chapter chapter = plan.chapters.get(index);
            // A chapter whose paragraphs are null or empty is a sentence page; any paragraphs make
            // it a word page.
            if (chapter.paragraphs == null || chapter.paragraphs.isEmpty()) {
                showSentencePage(index);
            } else {
                showWordPage(index);
            }
        }
    }

    /**
     * Writes both record sets through the model only, without any upload. The dialog shown here is
     * dismissed on either outcome.
     */
    private void saveRecords() {

        if (view == null) return;
        view.showDefaultDialog();
        // zip waits for both saves. The combiner's null result is ignored (onNext is empty), so
        // completion alone ends the screen.
        addSubscription(Observable.zip(getModel().saveSentenceRecord(loaded.sentenceRecord),
                getModel().saveWordRecord(loaded.wordRecord),
                new Func2<SpeakSentenceLearningRecord, SpeakWordLearningRecord, Object>() {
                    @Override
                    public Object call(SpeakSentenceLearningRecord r1, SpeakWordLearningRecord r2) {
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.dismissDialog();
                            view.finishWithResult(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.dismissDialog();
                        }
                        if (view != null && throwable != null) {
                            String message = throwable.getMessage();
                            if (TextUtils.isEmpty(message)) {
                                // A blank exception message is replaced by a fixed fallback text,
                                // so the toast is never empty.
                                message = "未知错误";
                            }
                            view.showToast2(message);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                }));
    }

    /**
     * Records are looked up by chapter id, giving a map of word records for that chapter. A
     * chapter with no word records starts no upload.
     */
    private void fetchSentenceKey(BookContent.Chapter chapter) {

        if (loaded == null) return;
        Map<String, SpeakWordLearningRecord.WordRecord>
                records = loaded.wordRecord.records.get(chapter.id);
        if (records == null) return;
        // There is no observeOn, so the handler runs on the background thread; it only logs, and
        // the upload's side effects update wordKeys and the dirty flags.
        addSubscription(prepareWordUploads(records.values()).subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<Object>() {

                    @Override
                    public void onSuccess(Object o) {
                        log("upload words success (background)");
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        log("upload words failed (background)");
                    }
                }));
    }

    /**
     * Combines the sentence and word pipelines. Both must complete before the screen finishes with
     * true, and an error in either one ends the zip through onFailure.
     */
    private void submitRecords() {

        view.showDefaultDialog();
        addSubscription(Observable.zip(uploadSentenceRecords(), uploadWordRecords(), new Func2<
                SpeakSentenceLearningRecord, SpeakWordLearningRecord, Object>() {
            @Override
            public Object call(SpeakSentenceLearningRecord r1, SpeakWordLearningRecord r2) {
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Object>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.dismissDialog();
                            view.finishWithResult(true);
                        }
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        if (view != null) {
                            view.dismissDialog();
                            String message = exception.getMessage();
                            if (TextUtils.isEmpty(message)) message = "未知错误";
                            view.showToast2(message);
                        }
                    }
                }));
    }

    private Observable<SpeakSentenceLearningRecord> uploadSentenceRecords() {

        // For each sentence record not yet at its final path, a storage key is obtained by reusing
        // the cache or uploading. A page record is then built and submitted one by one. toList
        // holds back the next steps until every submission finishes, and it still emits an empty
        // list when nothing passed the filter, so the rename, save and cleanup still run.
        return Observable.from(loaded.sentenceRecord.records.values())
                .filter(new Func1<SpeakSentenceLearningRecord.SentenceRecord, Boolean>() {
                    @Override
                    public Boolean call(SpeakSentenceLearningRecord.SentenceRecord r) {
                        // skip records already moved to their final path
                        return !TextUtils.equals(r.path, getModel().getRecordUrl(r.id));
                    }
                }).flatMap(new Func1<SpeakSentenceLearningRecord.SentenceRecord, Observable<UserBookPageRecord>>() {
                    @Override
                    public Observable<UserBookPageRecord> call(final SpeakSentenceLearningRecord.SentenceRecord r) {
                        return fetchSentenceRecordKey(r).map(new Func1<String, UserBookPageRecord>() {
                            @Override
                            public UserBookPageRecord call(String key) {
                                UserBookPageRecord record = new UserBookPageRecord();
                                record.recordName = key;
                                record.score = r.score;
                                record.bookPageId = r.id;
                                // The child id is taken from the plan's author field.
                                record.childId = plan.author;
                                return record;
                            }
                        });
                    }
                }).flatMap(new Func1<UserBookPageRecord, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(UserBookPageRecord userBookPageRecord) {
                        return getModel().submitBookPageRecord(userBookPageRecord);
                    }
                }).toList().doOnNext(new Action1<List<JsonElement>>() {
                    @Override
                    public void call(List<JsonElement> jsonElements) {
                        // Walks every sentence record, not only the submitted ones. The path
                        // changes only when the move succeeds, so a record whose move fails still
                        // differs from getRecordUrl and is picked up again on the next submit.
                        for (Map.Entry<String, SpeakSentenceLearningRecord.SentenceRecord>
                                entry : loaded.sentenceRecord.records.entrySet()) {
                            SpeakSentenceLearningRecord.SentenceRecord r = entry.getValue();
                            File file = new File(r.path);
                            File dest = new File(getModel().getRecordUrl(r.id));
                            log("rename record, from: " + file.getAbsolutePath() + " to: " + dest.getAbsolutePath());
                            if (FileUtils.moveFile(file, dest)) {
                                r.path = dest.getAbsolutePath();
                            }
                        }
                    }
                }).flatMap(new Func1<List<JsonElement>, Observable<SpeakSentenceLearningRecord>>() {
                    @Override
                    public Observable<SpeakSentenceLearningRecord> call(List<JsonElement> jsonElements) {

                        // Saved after the moves so that the stored paths are the final locations.
                        return getModel().saveSentenceRecord(loaded.sentenceRecord);
                    }
                }).doOnNext(new Action1<SpeakSentenceLearningRecord>() {
                    @Override
                    public void call(SpeakSentenceLearningRecord r) {
                        if (sentencePresenter != null) {
                            // Temp audio is deleted only after the save has emitted; a failure
                            // earlier in the chain leaves the files in place.
                            File[] files = sentencePresenter.getAudioFiles();
                            for (int i = 0; files != null && i < files.length; i++) {
                                log("remove sentence temp file: " + files[i]
                                        + " result: " + files[i].delete());
                            }
                        }
                    }
                });
    }

    private Observable<SpeakWordLearningRecord> uploadWordRecords() {

        // Word records are nested as chapter id to word id to record, so the outer flatMap
        // flattens them into a single stream of records.
        return Observable.from(loaded.wordRecord.records.values())
                .flatMap(new Func1<Map<String, SpeakWordLearningRecord.WordRecord>, Observable<SpeakWordLearningRecord.WordRecord>>() {
                    @Override
                    public Observable<SpeakWordLearningRecord.WordRecord> call(Map<String, SpeakWordLearningRecord.WordRecord> records) {
                        return Observable.from(records.values());
                    }
                })
                .filter(new Func1<SpeakWordLearningRecord.WordRecord, Boolean>() {
                    @Override
                    public Boolean call(SpeakWordLearningRecord.WordRecord r) {
                        // Words are compared with getRecordPath, while sentences use getRecordUrl.
                        return !TextUtils.equals(r.path, getModel().getRecordPath(r.id));
                    }
                })
                .flatMap(new Func1<SpeakWordLearningRecord.WordRecord, Observable<UserBookWordRecord>>() {
                    @Override
                    public Observable<UserBookWordRecord> call(final SpeakWordLearningRecord.WordRecord r) {
                        log("upload word " + r.id);
                        return fetchWordRecordKey(r).map(new Func1<String, UserBookWordRecord>() {
                            @Override
                            public UserBookWordRecord call(String key) {
                                UserBookWordRecord record = new UserBookWordRecord();
                                record.vocabularyId = r.id;
                                record.recordName = key;
                                return record;
                            }
                        });
                    }
                })
                .toList()
                .flatMap(new Func1<List<UserBookWordRecord>, Observable<?>>() {
                    @Override
                    public Observable<?> call(final List<UserBookWordRecord> wordRecords) {
                        return getModel().submitWordRecords(wordRecords).doOnNext(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {
                                log("upload success");
                                // Only the submitted words are moved. Each one is found again by
                                // its vocabularyId, and a word that getWordRecord cannot find is
                                // skipped.
                                for (UserBookWordRecord wr : wordRecords) {
                                    SpeakWordLearningRecord.WordRecord record = loaded.wordRecord.getWordRecord(wr.vocabularyId);
                                    if (record == null) continue;
                                    File file = new File(record.path);
                                    File dest = new File(getModel().getRecordPath(record.id));
                                    log("rename from " + file.getAbsolutePath() + " to " + dest.getAbsolutePath());
                                    if (FileUtils.moveFile(file, dest)) {
                                        record.path = dest.getAbsolutePath();
                                    }
                                }
                            }
                        });
                    }
                })
                .flatMap(new Func1<Object, Observable<SpeakWordLearningRecord>>() {
                    @Override
                    public Observable<SpeakWordLearningRecord> call(Object object) {
                        log("save word records");
                        return getModel().saveWordRecord(loaded.wordRecord);
                    }
                }).doOnNext(new Action1<SpeakWordLearningRecord>() {
                    @Override
                    public void call(SpeakWordLearningRecord r) {
                        if (wordPresenter != null) {
                            File[] files = wordPresenter.getRecordFiles();
                            for (int i = 0; files != null && i < files.length; i++) {
                                log("remove word temp file: " + files[i]
                                        + " result: " + files[i].delete());
                            }
                        }
                    }
                });
    }

    /**
     * The cached key is reused only when this id has one and the record is not dirty. Otherwise
     * the record is uploaded, and the key that the upload just put into wordKeys is read back.
     */
    private Observable<String> fetchWordRecordKey(final SpeakWordLearningRecord.WordRecord r) {
        if (wordKeys.containsKey(r.id) && !r.dirty) {
            return Observable.just(wordKeys.get(r.id));
        } else {
            return uploadWordRecord(r).map(new Func1<PutObjectResult, String>() {
                @Override
                public String call(PutObjectResult putObjectResult) {
                    return wordKeys.get(r.id);
                }
            });
        }
    }

    /**
     * Works like fetchWordRecordKey, but uses sentenceKeys and the sentence upload.
     */
    private Observable<String> fetchSentenceRecordKey(final SpeakSentenceLearningRecord.SentenceRecord r) {
        if (sentenceKeys.containsKey(r.id) && !r.dirty) {
            return Observable.just(sentenceKeys.get(r.id));
        } else {
            return uploadSentenceRecord(r).map(new Func1<PutObjectResult, String>() {
                @Override
                public String call(PutObjectResult putObjectResult) {
                    return sentenceKeys.get(r.id);
                }
            });
        }
    }

    /**
     * The sentence presenter is addressed by chapter position, not by chapter id.
     */
    private void showSentencePage(int position) {

        if (plan == null || plan.chapters == null) return;
        if (view == null) return;
        if (position >= 0 && position < plan.chapters.size()) {
            sentencePresenter.selectSentence(position);
        }
    }

    /**
     * Builds a lesson from the chapter: its paragraphs become the words, and its id becomes the
     * session id.
     */
    private void showWordPage(int position) {

        if (plan == null || plan.chapters == null) return;
        if (view == null) return;
        if (position >= 0 && position < plan.chapters.size()) {
            BookContent.Chapter chapter = plan.chapters.get(position);
            SpeakWordContract.LessonInfo lesson = new SpeakWordContract.LessonInfo();
            lesson.words = chapter.paragraphs;
            lesson.position = position;
            lesson.sessionId = chapter.id;
            wordPresenter.loadSession(lesson);
        }
    }

    /**
     * The sentence record is keyed by chapter id, and only a dirty record is uploaded. The result
     * is observed on the main thread and only logged.
     */
    private void uploadSentence(final BookContent.Chapter chapter) {

        if (loaded == null) return;
        final SpeakSentenceLearningRecord.SentenceRecord
                r = loaded.sentenceRecord.records.get(chapter.id);
        if (r == null || !r.dirty) {
            // 没有数据或数据已同步
            log("sentence has synced, id: " + chapter.id);
            return;
        }

        log("upload sentence");
        addSubscription(uploadSentenceRecord(r).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectResult putObjectResult) {
                        log("upload sentence success, id: " + chapter.id);
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        log("upload sentence failed, id: " + chapter.id);
                    }
                }));
    }

    /**
     * A fresh media token is fetched for every upload, then the file at r.path is uploaded. On
     * success the token key is cached and dirty is cleared; on failure the cached key is dropped,
     * so fetchSentenceRecordKey uploads again next time.
     */
    private Observable<PutObjectResult> uploadSentenceRecord(final SpeakSentenceLearningRecord.SentenceRecord r) {

        return getModel().fetchMediaToken("fairy_user_upload_sentence_audio", null, "aac")
                .flatMap(new Func1<MediaToken, Observable<PutObjectResult>>() {
                    @Override
                    public Observable<PutObjectResult> call(final MediaToken token) {
                        return getModel().uploadMedia(token, r.path).doOnNext(new Action1<PutObjectResult>() {
                            @Override
                            public void call(PutObjectResult putObjectResult) {
                                sentenceKeys.put(r.id, token.key);
                                r.dirty = false;
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                sentenceKeys.remove(r.id);
                            }
                        });
                    }
                });
    }

    /**
     * Uploads only dirty word records. flatMap does not wait for one upload before starting the
     * next, and one failed upload ends the whole stream.
     */
    private Observable<?> prepareWordUploads(Collection<SpeakWordLearningRecord.WordRecord> records) {

        log("prepare upload word records");
        return Observable.from(records).filter(new Func1<SpeakWordLearningRecord.WordRecord, Boolean>() {
            @Override
            public Boolean call(SpeakWordLearningRecord.WordRecord r) {
                return r.dirty;
            }
        }).flatMap(new Func1<SpeakWordLearningRecord.WordRecord, Observable<PutObjectResult>>() {
            @Override
            public Observable<PutObjectResult> call(SpeakWordLearningRecord.WordRecord r) {
                return uploadWordRecord(r);
            }
        });
    }

    /**
     * Requests the same token arguments as the sentence upload. On success it caches the key in
     * wordKeys and clears dirty; on failure it removes the key.
     */
    private Observable<PutObjectResult> uploadWordRecord(final SpeakWordLearningRecord.WordRecord r) {

        return getModel().fetchMediaToken("fairy_user_upload_sentence_audio", null, "aac")
                .flatMap(new Func1<MediaToken, Observable<PutObjectResult>>() {
                    @Override
                    public Observable<PutObjectResult> call(final MediaToken token) {
                        return getModel().uploadMedia(token, r.path).doOnNext(new Action1<PutObjectResult>() {
                            @Override
                            public void call(PutObjectResult putObjectResult) {
                                log("upload success, id " + r.id);
                                wordKeys.put(r.id, token.key);
                                r.dirty = false;
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                log("upload failed, remove cached key, id " + r.id);
                                wordKeys.remove(r.id);
                            }
                        });
                    }
                });
    }

    /**
     * view is nulled first, so callbacks still in flight that check view do nothing afterwards.
     */
    @Override
    protected void onDestroy() {

        view = null;

        if (sentencePresenter != null) {
            sentencePresenter.destroy();
            sentencePresenter = null;
        }

        if (wordPresenter != null) {
            wordPresenter.destroy();
            wordPresenter = null;
        }
    }

    @Override
    public void loadPlan(BookContent plan, WeekDateInfo user) {

        // plan and user are stored before the view check, so a later retry can reuse them.
        this.plan = plan;
        this.user = user;

        if (view == null) return;
        view.showIndicator();
        // The four reads run together; LoadedData is built only when all four have emitted, and
        // any single error goes to onFailure.
        addSubscription(Observable.zip(getModel().getFamily(), getModel().getScoreRules(),
                getModel().getSentenceRecord(plan), getModel().getWordRecord(plan),
                new Func4<Family, List<ScoreRule>, SpeakSentenceLearningRecord, SpeakWordLearningRecord, LoadedData>() {
                    @Override
                    public LoadedData call(Family f, List<ScoreRule> s,
                                           SpeakSentenceLearningRecord sr, SpeakWordLearningRecord wr) {
                        LoadedData data = new LoadedData();
                        data.family = f;
                        data.scoreRules = s;
                        data.sentenceRecord = sr;
                        data.wordRecord = wr;
                        return data;
                    }
                })
                .doOnNext(new Action1<LoadedData>() {
                    @Override
                    public void call(LoadedData loadedData) {
                        loaded = loadedData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<LoadedData>() {
                    @Override
                    public void onSuccess(LoadedData data) {
                        if (view == null) return;
                        view.hideIndicator();
                        view.playSplash();
                        if (sentencePresenter != null) {
                            // The sentence presenter gets the family, score rules, sentence
                            // records, and the stored user and plan. The word presenter only
                            // receives context; its content arrives later through showWordPage.
                            SentencePresenter.SentenceParams params = new SentencePresenter.SentenceParams();
                            params.family = data.family;
                            params.scoreRules = data.scoreRules;
                            params.trace = SpeakPresenterImpl.this.user;
                            params.book = SpeakPresenterImpl.this.plan;
                            params.learningRecord = data.sentenceRecord;
                            sentencePresenter.start(params);
                        }
                        if (wordPresenter != null) {
                            SpeakWordContract.WordContext context = new SpeakWordContract.WordContext();
                            context.family = data.family;
                            context.record = data.wordRecord;
                            context.audio = SpeakPresenterImpl.this.user;
                            wordPresenter.setWordContext(context);
                        }
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        if (view == null) return;
                        view.resetIndicator();
                        // Unlike the save paths, the message here is shown without a fallback
                        // text.
                        view.showToast2(exception.getMessage());
                    }
                }));
    }

    @Override
    public void checkEmpty() {

        if (view == null) return;
        // When both record maps are empty, the screen finishes with false without a dialog; any
        // record at all shows the save confirmation instead.
        if (loaded.wordRecord.records.isEmpty() && loaded.sentenceRecord.records.isEmpty()) {
            view.finishWithResult(false);
        } else {
            view.showSaveConfirmDialog();
        }
    }

    private static void log(String log) {
        // Every log line uses a single tag, the class name.
        Log.i("SpeakPresenterImpl", log);
    }

    /**
     * Holds the result of the loadPlan zip until the record operations read it.
     */
    private static class LoadedData {
        public Family family;
        public List<ScoreRule> scoreRules;
        public SpeakSentenceLearningRecord sentenceRecord;
        public SpeakWordLearningRecord wordRecord;
    }
}
