/*
 * Runs a review quiz over a book's items. start shows a splash; the splash's end calls onNext,
 * which shows the first question. Each question pairs the item's meanings with one distractor
 * taken from another item. A correct answer, once its sound ends, moves on. After the last item,
 * every recorded answer is posted, and the screen closes once all posts complete. currentIndex,
 * answers and isWeekly are shared between the listener callbacks and the question flow.
 */
package com.solvilix.fairies.biz.learning.paid.review.presenter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.review.model.ReviewModel;
import com.solvilix.fairies.biz.learning.paid.review.view.ReviewView;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReviewPresenterImpl extends SBMvpPresenter<ReviewModel, ReviewView> implements ReviewPresenter {
    /**
     * Picks distractors and shuffles choices; it is seeded in onCreate, so it is null before then.
     */
    private Random random;
    private ReviewView view;
    private WeekDateInfo trace;
    private ReviewBook book;
    /**
     * Index of the question on screen; -1 means none yet, so the first showNextQuestion moves to
     * 0.
     */
    private int currentIndex = -1;
    /**
     * Holds each item's first answer only, and these are what submitAnswers posts.
     */
    private Map<ReviewBook.ReviewItem, Boolean> answers = new HashMap<>();

    /**
     * Set in start from the first item and used to choose the weekly or daily audio, text and
     * event names.
     */
    private boolean isWeekly = false;

    @Override
    protected void onCreate() {
        view = getView(ReviewView.class);
        view.setEventListener(new ReviewEventListener() {
            @Override
            public void onAnswer(boolean correct) {
                // Guards against an answer arriving before any question is shown, while
                // currentIndex is still -1.
                if (currentIndex >= 0 && currentIndex < book.items.size()) {
                    ReviewBook.ReviewItem item = book.items.get(currentIndex);
                    // A retry after a wrong pick does not overwrite the first result, so an item
                    // first answered wrong is posted as wrong.
                    if (!answers.containsKey(item))
                        answers.put(item, correct);
                }

                // A wrong answer leaves the same question up so the user can try again.
                if (correct) {
                    showNextQuestion();
                }
            }

            @Override
            public void onNext() {
                showNextQuestion();
            }

            @Override
            public void onPromptClick(boolean correct) {
                if (trace != null && getModel() != null) {
                    // The event value is the 1-based question number; for example, currentIndex 0
                    // logs "1".
                    getModel().logEvent(isWeekly ? "review_weekly_click" : "review_daily_click",
                            String.valueOf(currentIndex + 1), trace);
                }
                // 选对后禁止再点击选项
                if (correct && view != null) {
                    view.disableChoices();
                }
            }
        });
        random = new Random(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // Stopping the view releases the splash and audio; view is then cleared, so later
        // callbacks and submit results do nothing.
        if (view != null) {
            view.stop();
            view = null;
        }
    }

    @Override
    public void start(ReviewBook book, WeekDateInfo trace) {
        this.book = book;
        this.trace = trace;

        if (view != null) {
            // 显示开始屏
            if (!this.book.items.isEmpty()) {
                ReviewBook.ReviewItem item = this.book.items.get(0);
                // The whole session counts as weekly when the first item's weekday is "FRIDAY".
                isWeekly = TextUtils.equals(item.weekday, "FRIDAY");

                ReviewView.SplashInfo splashInfo = new ReviewView.SplashInfo();
                splashInfo.audio = getModel().createAudio(
                        isWeekly ?
                        "audio/sound_review_a_week.aac" :
                        "audio/sound_review_yesterday.aac");
                splashInfo.text = isWeekly ? "回顾一周" : "回顾一下";
                view.showSplash(splashInfo);
            }

            if (this.trace != null) {
                getModel().logEvent(isWeekly ? "review_weekly" : "review_daily",
                        isWeekly ? "review_weekly_enter" : "review_daily_enter", this.trace);
            }
        }
    }

    private void showNextQuestion() {
        if (view != null) {
            // Moves one past the current question; from the initial -1 this gives index 0.
            int index = currentIndex + 1;
            if (index < 0)
                return;
            // Past the last item: log completion, then post the answers.
            if (index >= book.items.size()) {
                if (trace != null) {
                    getModel().logEvent(isWeekly ? "review_weekly" : "review_daily",
                            isWeekly ? "review_weekly_complete" : "review_daily_complete", trace);
                }

                submitAnswers();
            } else {
                ReviewBook.ReviewItem item = book.items.get(index);
                ReviewView.QuestionInfo question = new ReviewView.QuestionInfo();
                question.word = item.word;
                question.audio = new MediaItem.MediaItemBuilder()
                        .localFile(getModel().getStoragePath(), MediaFileNames.toFileName(item.wordAudio))
                        .urls(item.example)
                        .build();

                // 找出另一个干扰项，与正确答案不同
                int otherIndex = random.nextInt(book.items.size());
                // Worked case: with 5 items and index 4, a draw of 4 becomes (4+1)%5 = 0. With 1
                // item every draw wraps back to 0, which equals index.
                if (otherIndex == index) otherIndex = (otherIndex + 1) % book.items.size();

                // 两个选项
                question.choices.add(new ReviewView.ChoiceOption(
                        true,
                        getModel().getAudioPath(item.choiceAudio),
                        item.meanings));
                // A single-item book has no other item, so no distractor is added.
                if (otherIndex != index) {
                    ReviewBook.ReviewItem other = book.items.get(otherIndex);
                    question.choices.add(new ReviewView.ChoiceOption(
                            false,
                            getModel().getAudioPath(other.choiceAudio),
                            other.meanings));
                }

                // Shuffling with the seeded random places the correct choice in the left or right
                // slot at random.
                Collections.shuffle(question.choices, random);

                view.showQuestion(question);
                // Updated only after the question is shown, so onAnswer and onPromptClick refer to
                // this item.
                currentIndex = index;
            }
        }
    }

    private void submitAnswers() {
        if (view != null) {
            // The dialog stays up until every post completes or one fails.
            view.showDefaultDialog();

            // One postReview runs per recorded answer, on the io scheduler, with results handled
            // on the main thread. With no recorded answers the stream completes at once and the
            // review finishes. The subscription is registered through addSubscription.
            this.addSubscription(
                    Observable.from(answers.entrySet())
                            .flatMap(new Func1<Map.Entry<ReviewBook.ReviewItem, Boolean>, Observable<JsonElement>>() {
                                @Override
                                public Observable<JsonElement> call(Map.Entry<ReviewBook.ReviewItem, Boolean> entry) {
                                    return getModel().postReview(entry.getKey().id, book.id, entry.getValue());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SBRespHandler<JsonElement>() {
                                @Override
                                public void onCompleted() {
                                    // onCompleted runs only after all posts succeed; it closes the
                                    // screen with RESULT_OK through finishReview.
                                    if (view != null) {
                                        view.dismissDialog();
                                        view.finishReview();
                                    }
                                }

                                @Override
                                public void onFailure(RespException error) {
                                    // On failure the dialog closes and the message is shown, but
                                    // the screen stays open.
                                    if (view != null) {
                                        view.dismissDialog();
                                        view.showToast2(error.getMessage());
                                    }
                                }
                            }));
        }
    }
}
