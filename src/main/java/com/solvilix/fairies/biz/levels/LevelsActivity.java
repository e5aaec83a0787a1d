/*
 * Home screen that shows levels as items of a home image and routes a click to the matching course
 * page. loadLevels fetches all levels, then fetches each level's courses, and stores the combined
 * results in mLevelCourses, showing a loading, failure-with-retry or hidden state meanwhile. A
 * click looks up the entry by index and fetches the user course for the level's first course. It
 * then opens the weekly page when that user course exists, or the course intro web page otherwise.
 */
package com.solvilix.fairies.biz.levels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.biz.weekly.WeeklyActivity;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.cview.dialog.HomeImageView;
import com.solvilix.fairies.common.cview.indicator.LoadingHelper;
import com.solvilix.fairies.common.cview.indicator.RetryListener;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.utlis.ErrorUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import rx.d_2;
import rx.g.e;

public class LevelsActivity extends BaseActivity {
    private LoadingHelper mStateIndicator;
    /**
     * This list is indexed the same way as the home image's items, so a click at index i opens the
     * level at position i. It is replaced as a whole on each successful load and is empty until
     * then, so clicks before the first load do nothing.
     */
    private List<LevelCourses> mLevelCourses = new ArrayList<>();

    @Bind(R.id.eh) HomeImageView mHomeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        ButterKnife.bind(this);

        mStateIndicator = LoadingHelper.attach(this);
        // Retry reruns the whole load, including showing the loading indicator again.
        mStateIndicator.setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadLevels();
            }
        });

        ImageLoader.with(Glide.with(this))
                .loadResource(R.drawable.df)
                .into(mHomeImageView)
                .listener(new ImageLoader.OnLoadedListener() {
                    @Override
                    public void onLoaded() {
                        mHomeImageView.setOnItemClickedListener(new HomeImageView.OnItemClickedListener() {
                            @Override
                            public void onItemClicked(int index) {
                                onLevelClicked(index);
                            }
                        });
                    }
                }).start();

        loadLevels();
    }

    private void loadLevels() {
        mStateIndicator.showLoading();
        // The chain turns the fetched List<Level> into a d_2 of single levels. It combines each
        // level with the result of its own fetchCourses call into a LevelCourses, and the handler
        // receives them as one List<LevelCourses>. One course request is made per level.
        ApiClient.getInstance(this).fetchLevels()
                .e(new rx.c.e<List<Level>, d_2<Level>>() {
                    @Override
                    public d_2<Level> call(List<Level> levels) {
                        return d_2.a(levels);
                    }
                })
                .a(new rx.c.e<Level, d_2<LevelCourses>>() {
                    @Override
                    public d_2<LevelCourses> call(Level level) {
                        return d_2.a(
                                d_2.a(level),
                                ApiClient.getInstance(LevelsActivity.this).fetchCourses(level.id),
                                new rx.c.f<Level, List<Course>, LevelCourses>() {
                                    @Override
                                    public LevelCourses a(Level level, List<Course> courses) {
                                        LevelCourses levelCourses = new LevelCourses();
                                        levelCourses.level = level;
                                        levelCourses.courses = courses;
                                        return levelCourses;
                                    }
                                });
                    }
                })
                .g().b(e.d())
                .a(rx.a.b.a_2.a())
                .a(this.bindUntilEvent(com.c.a.a_2.DESTROY))
                .b(new SBRespHandler<List<LevelCourses>>() {
                    @Override
                    public void onSuccess(List<LevelCourses> levels) {
                        // Clearing first keeps the list matched to the latest load instead of
                        // appending to older results.
                        mLevelCourses.clear();
                        mLevelCourses.addAll(levels);
                        mStateIndicator.hide();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Shows the failure state, which offers retry, and shows the error message
                        // as a toast unless handleCommonError has already dealt with it.
                        mStateIndicator.showFailure();
                        if (!LevelsActivity.this.handleCommonError(error))
                            LevelsActivity.this.showToast(error.getMessage());
                    }
                });
    }

    /**
     * Resolves to the user course for the level's first course. It resolves to null when the level
     * has no courses or the server reports the course as not found; any other error still fails
     * the stream.
     */
    private d_2<UserCourse> fetchUserCourse(final LevelCourses levelCourses) {
        if (levelCourses.courses == null || levelCourses.courses.isEmpty())
            return d_2.a((UserCourse) null);

        return ApiClient.getInstance(this).fetchUserCourse(levelCourses.courses.get(0).id)
                .g(new rx.c.e<Throwable, d_2<? extends UserCourse>>() {
                    @Override
                    public d_2<? extends UserCourse> call(Throwable t) {
                        // A not-found error resolves to no user course instead of failing
                        return ErrorUtils.isNotFound(t) ? d_2.a((UserCourse) null) : d_2.a(t);
                    }
                });
    }

    private void onLevelClicked(int index) {
        // Ignores an index outside the loaded list, including any click while the list is still
        // empty.
        if (index < 0 || index >= mLevelCourses.size())
            return;

        prepareAction();

        final LevelCourses levelCourses = mLevelCourses.get(index);

        // A level without courses only logs its id and shows a toast; no request is made.
        if (levelCourses.courses == null || levelCourses.courses.isEmpty()) {
            logInfo("current level has no course, id: " + levelCourses.level.id);
            showToast("还未开课");

            return;
        }

        // The loading dialog is hidden again in both the success and the failure branch.
        showLoadingDialog();

        fetchUserCourse(levelCourses)
                .b(e.d())
                .a(rx.a.b.a_2.a())
                .a(this.bindUntilEvent(com.c.a.a_2.DESTROY))
                .b(new SBRespHandler<UserCourse>() {
                    @Override
                    public void onSuccess(UserCourse userCourse) {
                        LevelsActivity.this.hideLoadingDialog();
                        // A null user course means none exists for this level, so the first
                        // course's intro page opens instead of the weekly page.
                        if (userCourse != null)
                            openWeeklyPage(userCourse);
                        else
                            openCourseIntro(levelCourses.courses.get(0));
                    }

                    @Override
                    public void onFailure(RespException error) {
                        LevelsActivity.this.hideLoadingDialog();
                        if (!LevelsActivity.this.handleCommonError(error))
                            LevelsActivity.this.showToast(error.getMessage());
                    }
                });
    }

    private void openWeeklyPage(UserCourse userCourse) {
        startActivity(WeeklyActivity.createIntent(this, userCourse.courseId));
    }

    private void openCourseIntro(Course course) {
        // The intro page URL is built from the course id and opened in the in-app web page
        // activity.
        startActivity(
                SolvilixWebPageActivity.createIntent(
                        this,
                        String.format("https://www.app-host.example/fairy/course/%s/intro", course.id)
                )
        );
    }

    private static void logInfo(String info) {
        Log.i("Home", info);
    }

    /**
     * Pairs a level with its courses; courses may be null or empty, which both fetchUserCourse and
     * onLevelClicked check before use.
     */
    private static class LevelCourses {
        Level level;
        List<Course> courses;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LevelsActivity.class);
    }
}
