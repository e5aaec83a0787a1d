/*
 * Drives the screen shown after one stage of a daily task ends, then moves the learner to the next
 * stage. showStage stores the stage and task, builds a ViewState with a title and a sound chosen
 * per stage, and for SPEAKING first averages the book's sentence ratings. submitStage runs from
 * the view's submit event or from finishStage. It picks the next stage, applying Monday and Friday
 * skips, then either navigates at once or first posts the new stage to the server. The view is set
 * in onCreate and cleared in onDestroy. stageName and dailyTask must be set before any submit.
 */
package com.solvilix.fairies.biz.daily.achievement.presenter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.daily.achievement.model.DailyAchievementModel;
import com.solvilix.fairies.biz.daily.achievement.view.DailyAchievementView;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.LearningUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 模块完成界面
 */
public class DailyAchievementPresenter extends
                                       SBMvpPresenter<DailyAchievementModel, DailyAchievementView>
                                       implements DailyAchievementPresenterContract {

  /**
   * Null before onCreate and after onDestroy; every asynchronous callback checks it before
   * touching the screen.
   */
  private DailyAchievementView view;
  private String stageName;
  private UserDailyTask dailyTask;

  @Override
  protected void onCreate() {
    view = getView(DailyAchievementView.class);
    view.setEventListener(new AchievementEventListener() {
      @Override
      public void onSubmit() {
        submitStage();
      }
    });
  }

  private void submitStage() {
    // view is null after onDestroy, so a late submit does nothing.
    if (view == null) {
      return;
    }
    // nextStage may move past this candidate; stage keeps the candidate so the weekday checks
    // below test it.
    final String stage = LearningUtil.nextType(stageName);// 下一个模块

    String nextStage = stage;

    // On Monday a REVIEW candidate is skipped by asking for the stage after it. On Friday a BOOK
    // candidate is replaced by REPORT.
    if (TextUtils.equals(dailyTask.dayNumber, "MONDAY")
        && TextUtils.equals(stage, "REVIEW")) {// 周一无复习
      nextStage = LearningUtil.nextType(stage);
    } else if (TextUtils.equals(stage, "BOOK")
               && TextUtils.equals(dailyTask.dayNumber, "FRIDAY")) {// 周五无新课
      nextStage = "REPORT";
    }
    // 非当前进度的模块无需提交,直接跳转
    if (!TextUtils.equals(stageName, dailyTask.stage)) {
      StageNavigator navigator = getCallback(StageNavigator.class);
      if (navigator != null) {
        navigator.navigate(nextStage);
      }
      // 通知外层跳转界面
      view.setContentVisible(false);
      return;
    }

    view.showIndicator();//正常逻辑
    // A final copy is needed because the anonymous handler below reads it.
    final String nextStageTmp = nextStage;
    addSubscription(((DailyAchievementModel) getModel()).updateStage(dailyTask.id, nextStage)

        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<JsonElement>() {

          @Override
          public void onSuccess(JsonElement data) {
            handleSuccess(data);
          }

          public void handleSuccess(JsonElement data) {
            if (view != null) {
              view.hideIndicator();
              view.setContentVisible(false);
              // The task's stage is updated only after the server accepts it, so a later submit
              // compares against the new progress.
              dailyTask.stage = nextStageTmp;// 更新当前状态
              StageNavigator navigator = getCallback(StageNavigator.class);
              if (navigator != null) {
                navigator.navigate(nextStageTmp);
              }
            }
          }

          // On failure the content stays visible and dailyTask.stage is unchanged, so the user can
          // submit again.
          @Override
          public void onFailure(RespException error) {
            if (view != null) {
              view.hideIndicator();
              view.showToast2(error.getMessage());
            }
          }
        }));
  }

  @Override
  protected void onDestroy() {
    // Audio is stopped while the view is still reachable; afterwards view is nulled and late
    // callbacks do nothing.
    if (view != null) {
      view.stopAudio();
    }
    view = null;
  }

  @Override
  public void showStage(final String stage, UserDailyTask dailyTask) {
    this.stageName = stage;
    this.dailyTask = dailyTask;
    if (view != null) {
      view.setContentVisible(true);
      final DailyAchievementView.ViewState state = new DailyAchievementView.ViewState();
      // The congratulation title appears only when the task marks this stage finished; otherwise
      // the title is empty.
      boolean stageFinished = this.dailyTask.isFinishStage(this.stageName);
      state.title = stageFinished ? "恭喜你完成了今天的课程!" : "";
      if (TextUtils.equals(stage, "SONG")) {
        state.mediaItem = getModel().createPlayer("audio/sound_finish_song.aac");
      } else if (TextUtils.equals(stage, "REVIEW")) {
        state.mediaItem =
          stageFinished ? getModel().createPlayer("audio/sound_finish_all.aac")
                        : getModel().createPlayer("audio/sound_finish_review.aac");
      } else if (TextUtils.equals(stage, "BOOK")) {
        state.mediaItem = getModel().createPlayer("audio/sound_finish_book.aac");
      } else {
        state.mediaItem =
          stageFinished ? getModel().createPlayer("audio/sound_finish_all.aac")
                        : getModel().createPlayer("audio/sound_finish_speak.aac");
      }
      // Non-speaking stages show at once. SPEAKING waits for the rating, so its progress is filled
      // in before display.
      if (!TextUtils.equals(stage, "SPEAKING")) {
        view.showAchievement(state);
      } else {
        addSubscription(((DailyAchievementModel) getModel())
          .loadSentenceRecords(dailyTask.bookPair.book.id)// 跟读显示个性化评分
          .map(new Func1<SpeakSentenceLearningRecord, Integer>() {
            @Override
            public Integer call(SpeakSentenceLearningRecord speakSentenceLearningRecord) {
              return toRating(speakSentenceLearningRecord);
            }

            // Returns the mean of all sentence ratings, truncated to an int. For example, 80, 90
            // and 95 sum to 265, and 265 / 3 = 88.33 becomes 88. A null or empty record map gives
            // 0.
            public Integer toRating(SpeakSentenceLearningRecord records) {
              float sumRating = 0.0F;
              int rating = 0;
              if (records.records != null && !records.records.isEmpty()) {
                for (SpeakSentenceLearningRecord.SentenceRecord record : records.records.values()) {
                  sumRating = record.rating + sumRating;
                }

                rating = (int) (sumRating / records.records.size());
              }
              return rating;
            }
          })

          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SBRespHandler<Integer>() {

            @Override
            public void onSuccess(Integer data) {
              handleRating(data);
            }

            public void handleRating(Integer rating) {
              // progress is written even if the view is gone; only the display is skipped.
              state.progress = rating;
              if (view != null) {
                view.showAchievement(state);
              }
            }

            @Override
            public void onFailure(RespException error) {
              if (view != null) {
                String message = error.getMessage();
                // An empty error message is replaced with a fixed fallback text.
                view.showToast2(TextUtils.isEmpty(message) ? "未知错误" : message);
              }
            }
          }));
      }
    }
  }

  @Override
  public void finishStage(String stage, UserDailyTask dailyTask) {
    // Stores the same state as showStage, then submits at once without showing the completion
    // screen.
    this.stageName = stage;
    this.dailyTask = dailyTask;
    submitStage();
  }
}
