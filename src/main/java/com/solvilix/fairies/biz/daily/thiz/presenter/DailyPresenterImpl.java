/*
 * Fetches a UserDailyTask through the model, rewrites a SONG stage, and renders the stage list.
 * Each item's expanded and locked flags come from the task's current stage. Taps reach
 * handleAction as stage keys and open the matching screen with code 4626, 280 or 1317.
 * onActionResult maps that code back to a stage for a nested achievement presenter. A
 * StageNavigator event re-enters handleAction and re-renders. Task-dependent calls need a
 * successful setup first, and async callbacks check view because onDestroy nulls it.
 */
package com.solvilix.fairies.biz.daily.thiz.presenter;

import android.text.TextUtils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.achievement.model.DailyAchievementModelImpl;
import com.solvilix.fairies.biz.daily.achievement.presenter.DailyAchievementPresenter;
import com.solvilix.fairies.biz.daily.achievement.presenter.DailyAchievementPresenterContract;
import com.solvilix.fairies.biz.daily.achievement.presenter.StageNavigator;
import com.solvilix.fairies.biz.daily.achievement.view.DailyAchievementViewImpl;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.daily.thiz.adapter.DailyAdapter;
import com.solvilix.fairies.biz.daily.thiz.model.DailyModel;
import com.solvilix.fairies.biz.daily.thiz.view.DailyView;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.model.BookInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.event.ContinueYesterdayDailyTask;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.BookPagePair;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserVocabulary;
import com.solvilix.fairies.common.model.VocabularyPair;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DailyPresenterImpl extends SBMvpPresenter<DailyModel, DailyView> implements DailyPresenter {

    /**
     * Holds the TaskInfo and week from the last setup call, so the indicator's failure retry can
     * call setup again with the same arguments.
     */
    private TaskInfo activity;
    private WeekDateInfo account;
    /**
     * Null until the first successful fetch, and replaced on each later success. The handlers that
     * read it assume it is loaded.
     */
    private UserDailyTask dailyTask;

    private DailyView view;
    /**
     * Drives the achievement panel. It is created in onCreate and destroyed in onDestroy, so it
     * exists only between the two.
     */
    private DailyAchievementPresenterContract achievementPresenter;

    @Override protected void onCreate() {
        view = getView(DailyView.class);
        view.setEventListener(new DailyEventListener() {
            @Override public void onAction(String key) {
                handleAction(key);
            }
        });
        view.setIndicatorListener(new IndicatorListener() {
            // Retry after a failed load reruns the whole fetch with the last setup arguments.
            @Override public void onHandleFailure() {
                setup(activity, account);
            }
        });

        registerEventHandler(new StageNavigator() {
            @Override public Void navigate(String stage) {
                // An empty or null stage is ignored. Otherwise the stage's screen opens and the
                // list is redrawn from the current dailyTask.
                if (!TextUtils.isEmpty(stage)) {
                    handleAction(stage);
                    renderList();
                }
                return null;
            }
        });

        achievementPresenter = new DailyAchievementPresenter();
        achievementPresenter.setView(createView(DailyAchievementViewImpl.class));
        achievementPresenter.setModel(createModel(DailyAchievementModelImpl.class));
        achievementPresenter.setHost(getHost());
        achievementPresenter.create();
    }

    @Override public void onChooseReview(boolean goOnLearning) {
        // Ignored before a task has loaded, after destroy, or before onCreate.
        if (view == null ||
                dailyTask == null ||
                achievementPresenter == null) {
            return;
        }
        // Continuing marks REVIEW finished through the achievement presenter. Declining posts a
        // ContinueYesterdayDailyTask with the task's dayNumber and closes the page.
        if (goOnLearning) {
            achievementPresenter.finishStage("REVIEW", dailyTask);
        } else {
            EventBusUtil.post(new ContinueYesterdayDailyTask(dailyTask.dayNumber));

            view.closePage();
        }
    }

    /**
     * Handles four keys (BOOK, SPEAKING, REVIEW, REPORT); any other key does nothing. Every branch
     * reads dailyTask, so it must be loaded.
     */
    private void handleAction(String key) {
        if (view == null) {
            return;
        }
        // 点击读绘本
        if (TextUtils.equals(key, "BOOK")) {
            BookInfo book = new BookInfo();
            book.title = dailyTask.bookPair.book.title;
            book.audioUrls = dailyTask.bookPair.book.videoUrls;
            book.encryptedUrl = dailyTask.bookPair.book.videoName;
            // 4626 is the code onActionResult maps back to BOOK.
            view.startBook(book, account, 4626);
        }
        // 点击开口说
        else if (TextUtils.equals(key, "SPEAKING")) {
            //后台线程拼内容，结束后在主线程打开口语练习
            addSubscription(buildSpeakingObservable().subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Action1<BookContent>() {
                                @Override public void call(BookContent content) {
                                    // The content is built asynchronously and may arrive after
                                    // onDestroy; the check skips opening the screen then. 280 maps
                                    // back to SPEAKING.
                                    if (view != null) {
                                        view.startSpeak(content, account, 280);
                                    }
                                }
                            }));
        } else if (TextUtils.equals(key, "REVIEW")) {
            //组装复习内容，显示复习
            startReview();

        } else if (TextUtils.equals(key, "REPORT")) {
            // 点击日报
            view.startRelax(activity.title, dailyTask.dayNumber, activity.description, account);
        }
    }

    private void startReview() {
        if (view == null) {
            return;
        }
        // With no review vocabulary, the confirm screen opens instead of a review.
        if (dailyTask.reviewUserVocabularies == null || dailyTask.reviewUserVocabularies.isEmpty()) {
            view.showConfirmTask();
        } else {
            addSubscription(buildReviewObservable().subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Action1<ReviewBook>() {
                                @Override public void call(ReviewBook review) {
                                    if (view != null) {
                                        // 1317 maps back to REVIEW in onActionResult.
                                        view.startReview(review, account, 1317);
                                    }
                                }
                            }));
        }
    }

    private Observable<BookContent> buildSpeakingObservable() {
        // Emits one Chapter per BookPagePair in list order. toList then gathers them so a single
        // BookContent is emitted. Example: three page pairs with 2, 0 and null vocabulary pairs
        // give three chapters with 2, 0 and 0 paragraphs.
        return Observable.from(dailyTask.bookPair.bookPagePairs)
                .map(new Func1<BookPagePair, BookContent.Chapter>() {
                    @Override public BookContent.Chapter call(BookPagePair bookPagePair) {
                        BookContent.Chapter chapter = new BookContent.Chapter();
                        chapter.coverUrl = bookPagePair.bookPage.audioUsName;
                        chapter.tags = bookPagePair.bookPage.audioUsUrls;
                        chapter.words = bookPagePair.bookPage.pictureUrls;
                        chapter.subtitle = bookPagePair.bookPage.pictureName;
                        chapter.id = bookPagePair.bookPage.id;
                        chapter.title = bookPagePair.bookPage.sentenceJson;
                        chapter.summary = bookPagePair.bookPage.sentence;

                        // The null check sits in the loop condition, so a null vocabulary list
                        // yields a chapter with no paragraphs.
                        for (int i = 0; bookPagePair.vocabularyPairs != null
                                && i < bookPagePair.vocabularyPairs.size(); i++) {
                            VocabularyPair vocabularyPair = bookPagePair.vocabularyPairs.get(i);
                            BookContent.Paragraph paragraph = new BookContent.Paragraph();
                            paragraph.text = vocabularyPair.vocabulary.word;
                            paragraph.translation = vocabularyPair.vocabulary.audioUsName;
                            paragraph.imageUrls = vocabularyPair.vocabulary.audioUsUrls;
                            paragraph.keywords = vocabularyPair.vocabulary.pictureUrls;
                            paragraph.note = vocabularyPair.vocabulary.pictureName;
                            paragraph.id = vocabularyPair.vocabulary.id;
                            chapter.paragraphs.add(paragraph);
                        }
                        return chapter;
                    }
                })
                .toList()
                .map(new Func1<List<BookContent.Chapter>, BookContent>() {
                    @Override public BookContent call(List<BookContent.Chapter> chapters) {
                        BookContent bookContent = new BookContent();
                        bookContent.chapters = chapters;
                        bookContent.author = activity.link;
                        // Without a book, the title stays unset; author still comes from the
                        // TaskInfo's link.
                        if (dailyTask.bookPair.book != null) {
                            bookContent.title = dailyTask.bookPair.book.id;
                        }
                        return bookContent;
                    }
                });
    }

    private Observable<ReviewBook> buildReviewObservable() {
        logInfo("getExercise review user vocabularies: " + dailyTask.reviewUserVocabularies);
        // Only called from startReview after the list was checked non-empty. Each UserVocabulary
        // becomes one ReviewItem stamped with the task's dayNumber, and all items go into one
        // ReviewBook whose id is the TaskInfo's link.
        return Observable.from(dailyTask.reviewUserVocabularies)
                .map(new Func1<UserVocabulary, ReviewBook.ReviewItem>() {
                    @Override public ReviewBook.ReviewItem call(UserVocabulary userVocabulary) {
                        ReviewBook.ReviewItem reviewItem = new ReviewBook.ReviewItem();
                        reviewItem.id = userVocabulary.vocabulary.id;
                        reviewItem.word = userVocabulary.vocabulary.word;
                        reviewItem.wordAudio = userVocabulary.vocabulary.audioUsName;
                        reviewItem.example = userVocabulary.vocabulary.audioUsUrls;
                        reviewItem.meanings = userVocabulary.vocabulary.pictureUrls;
                        reviewItem.weekday = dailyTask.dayNumber;
                        reviewItem.choiceAudio = userVocabulary.vocabulary.pictureName;
                        return reviewItem;
                    }
                })
                .toList()
                .map(new Func1<List<ReviewBook.ReviewItem>, ReviewBook>() {
                    @Override public ReviewBook call(List<ReviewBook.ReviewItem> reviewItems) {
                        ReviewBook reviewBook = new ReviewBook();
                        reviewBook.items = reviewItems;
                        reviewBook.id = activity.link;
                        return reviewBook;
                    }
                });
    }

    @Override protected void onDestroy() {
        // The nested presenter is torn down first. Nulling view then makes every pending callback
        // and later entry point return early.
        achievementPresenter.destroy();
        view = null;
    }

    @Override public void setup(TaskInfo activity, WeekDateInfo account) {
        // The arguments are stored before the view check, so a later retry reuses them even if
        // this call returns early.
        this.activity = activity;
        this.account = account;
        if (view == null) {
            logError("init: daily view is null");
            return;
        }
        view.showIndicator();
        // normalizeStage runs in doOnNext before the switch to the main thread, so the task is
        // already rewritten when onTaskLoaded renders it.
        addSubscription(getModel().fetchTask(this.activity.name).doOnNext(new Action1<UserDailyTask>() {
            @Override public void call(UserDailyTask task) {
                normalizeStage(task);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<UserDailyTask>() {
            @Override public void onSuccess(UserDailyTask result) {
                onTaskLoaded(result);
            }

            void onTaskLoaded(UserDailyTask dailyTask) {
                if (view != null) {
                    view.hideIndicator();
                }
                // The parameter shadows the field, so the outer instance is named explicitly.
                DailyPresenterImpl.this.dailyTask = dailyTask;
                renderList();
            }

            @Override public void onFailure(RespException error) {
                if (view != null) {
                    // On failure the previous dailyTask, if any, is kept, and the error message is
                    // shown.
                    view.resetIndicator();
                    view.showToast2(error.getMessage());
                }
            }
        }));
    }

    private void normalizeStage(UserDailyTask dailyTask) {
        // SONG is replaced by BOOK when dayNumber is MONDAY and by REVIEW on any other day. For
        // example, SONG on TUESDAY becomes REVIEW.
        if (TextUtils.equals(dailyTask.stage, "SONG")){
            dailyTask.stage = TextUtils.equals(dailyTask.dayNumber, "MONDAY") ? "BOOK" : "REVIEW";
        }
    }

    @Override public void onActionResult(int resultCode) {
        // Codes other than the three this presenter launches with return without showing a stage.
        if (view == null || dailyTask == null) {
            return;
        }
        String type = null;
        switch (resultCode) {
            case 4626:
                type = "BOOK";
                break;
            case 280:
                type = "SPEAKING";
                break;
            case 1317:
                type = "REVIEW";
                break;
            default:
                return;
        }
        achievementPresenter.showStage(type, dailyTask);
    }

    private void renderList() {
        if (view == null) {
            return;
        }
        // Items are added in a fixed order: review (skipped on Monday), book (only with a book),
        // speaking (only with page pairs), then report always last. Example: Monday with a book
        // and pages at stage SPEAKING gives book, speaking (expanded), report.
        List<DailyAdapter.AdapterItem> dailyItems = new ArrayList<>();
        // 在周一的时候不需要显示复习
        if (!TextUtils.equals(dailyTask.dayNumber, "MONDAY")) {
            logInfo("render review");
            DailyAdapter.AdapterItem item = new DailyAdapter.AdapterItem();
            item.expanded = TextUtils.equals(dailyTask.stage, "REVIEW");
            item.coverRes = R.drawable.h2;
            // Friday gets a different title from the other days.
            item.title = TextUtils.equals(dailyTask.dayNumber, "FRIDAY") ? "回顾一周" : "回顾一下";
            item.subtitle = "REVIEW";
            item.locked = isStageLocked("REVIEW");
            dailyItems.add(item);
        }
        if (dailyTask.bookPair != null && dailyTask.bookPair.book != null) {
            logInfo("render book");
            DailyAdapter.AdapterItem item = new DailyAdapter.AdapterItem();
            item.expanded = TextUtils.equals(dailyTask.stage, "BOOK");
            item.coverRes = R.drawable.ex;
            item.title = "读绘本";
            item.subtitle = "BOOK";
            item.locked = isStageLocked("BOOK");
            dailyItems.add(item);
        }
        if (dailyTask.bookPair != null && dailyTask.bookPair.bookPagePairs != null) {
            logInfo("render speak");
            DailyAdapter.AdapterItem item = new DailyAdapter.AdapterItem();
            item.expanded = TextUtils.equals(dailyTask.stage, "SPEAKING");
            item.coverRes = R.drawable.hh;
            item.title = "练口语";
            item.subtitle = "SPEAKING";
            item.locked = isStageLocked("SPEAKING");
            dailyItems.add(item);
        }
        DailyAdapter.AdapterItem lastItem = new DailyAdapter.AdapterItem();
        // Report is expanded exactly when the task is finished, and locked exactly when it is not.
        lastItem.expanded = dailyTask.isFinished();
        lastItem.coverRes = R.drawable.gz;
        lastItem.title = "轻松一下";
        lastItem.subtitle = "REPORT";
        // 在还没完成日报之前为锁定状态
        lastItem.locked = !lastItem.expanded;
        dailyItems.add(lastItem);

        DailyView.ViewState viewState = new DailyView.ViewState();
        viewState.items = dailyItems;
        // The list title is the raw dayNumber string.
        viewState.title = dailyTask.dayNumber;
        view.showTask(viewState);
    }

    private boolean isStageLocked(String type) {
        // A stage is locked when its code from LearningUtil is greater than the current stage's
        // code. The current stage and any with a lower or equal code stay unlocked.
        return LearningUtil.typeToCode(type) > LearningUtil.typeToCode(dailyTask.stage);
    }

    private static void logInfo(String message) {
        Log.i("DailyPresenterImpl", message);
    }

    private static void logError(String error) {
        Log.e("DailyPresenterImpl", error);
    }
}
