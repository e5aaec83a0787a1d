/*
 * Decides where the app goes after start-up by asking the server for the family. A 404 or an empty
 * children list opens the child profile editor and waits for its result. Otherwise it fetches the
 * levels, takes the first course of each level, requests the user's record for those courses, and
 * opens the weekly screen for a non-null UserCourse or the level list for null. Other failures
 * show a retry view whose listener calls loadCourse again.
 */
package com.solvilix.fairies.biz.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.levels.LevelsActivity;
import com.solvilix.fairies.biz.weekly.WeeklyActivity;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.cview.indicator.LoadingHelper;
import com.solvilix.fairies.common.cview.indicator.RetryListener;
import com.solvilix.fairies.common.cview.misc.LoadingView;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.action.NoElementAction;
import com.solvilix.fairies.common.http.action.NotFoundAction;
import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.UserCourse;

import java.util.List;

import rx.d_2;
import rx.g.e;

public class InitActivity extends BaseActivity {

    private LoadingView loadingView;

    private LoadingHelper statusHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);

        loadingView = (LoadingView) findViewById(R.id.en);

        statusHelper = LoadingHelper.create(this);

        statusHelper.setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadCourse();
            }
        });

        loadCourse();
    }

    private void loadCourse() {
        // Starts the loading animation and clears any retry view left by an earlier failure, since
        // retry comes back through this method.
        loadingView.start();
        statusHelper.hide();
        ApiClient.getInstance(this)
                .fetchFamily()
                .b(e.d())
                .a(rx.a.b.a_2.a())
                .a(bindUntilEvent(com.c.a.a_2.DESTROY))
                .b(new SBRespHandler<Family>() {

                    @Override
                    public void onSuccess(Family family) {
                        handleFamily(family);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (error instanceof HttpRespException) {
                            // A 404 on the family request is treated as an account without a
                            // family, sending the user to create a child profile instead of
                            // showing an error.
                            if (((HttpRespException) error).getHttpCode() == 404) {
                                openChildEdit();
                                return;
                            }
                        }
                        if (!InitActivity.this.handleCommonException(error)) {
                            InitActivity.this.showToast(error.getMessage());
                        }
                        statusHelper.showRetry();
                    }
                });
    }

    private void handleFamily(Family family) {
        // An empty children list takes the same path as the 404 above.
        if (family.children.isEmpty()) {
            openChildEdit();
        } else {
            ApiClient.getInstance(this)
                    .fetchLevels()
                    .e(new rx.c.e<List<Level>, d_2<Level>>() {
                        @Override
                        public d_2<Level> call(List<Level> levels) {
                            return d_2.a(levels);
                        }
                    })
                    .e(new rx.c.e<Level, d_2<Course>>() {
                        @Override
                        public d_2<Course> call(Level level) {
                            // For each level, requests its courses and keeps only the first, or
                            // null when the list is null or empty.
                            return ApiClient.getInstance(InitActivity.this)
                                    .fetchCourses(level.id)
                                    .f(new rx.c.e<List<Course>, Course>() {
                                        @Override
                                        public Course call(List<Course> courses) {
                                            return courses == null || courses.isEmpty() ? null : courses.get(0);
                                        }
                                    });
                        }
                    })
                    .c(new rx.c.e<Course, Boolean>() {
                        @Override
                        public Boolean call(Course course) {
                            // Returns false for the null produced by a level with no courses.
                            return course != null;
                        }
                    })
                    .e(new rx.c.e<Course, d_2<UserCourse>>() {
                        @Override
                        public d_2<UserCourse> call(Course course) {
                            return ApiClient.getInstance(InitActivity.this)
                                    .fetchUserCourse(course.id)
                                    .g(new NotFoundAction());
                        }
                    })
                    .d()
                    .g(new NoElementAction())
                    .b(e.d())
                    .a(rx.a.b.a_2.a())
                    .a(bindUntilEvent(com.c.a.a_2.DESTROY))
                    .b(new SBRespHandler<UserCourse>() {
                        @Override
                        public void onSuccess(UserCourse course) {
                            // A null UserCourse leads to the level list; a non-null one opens the
                            // weekly screen for its courseId.
                            statusHelper.hide();
                            if (course == null) {
                                openLevels();
                            } else {
                                openWeekly(course);
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (!InitActivity.this.handleCommonException(error)) {
                                InitActivity.this.showToast(error.getMessage());
                            }
                            statusHelper.showRetry();
                        }
                    });
        }
    }

    private void openWeekly(UserCourse userCourse) {
        startActivity(WeeklyActivity.createIntent(this, userCourse.courseId));
        // finish removes this screen, so Back from the weekly screen does not return to the
        // start-up check.
        finish();
    }

    private void openChildEdit() {
        // 1313 serves both as the intent argument and as the request code that onActivityResult
        // matches; this screen stays open to receive the result.
        startActivityForResult(ChildProfileEditActivity.createIntent(this, 1313), 1313);
    }

    private void openLevels() {
        startActivity(LevelsActivity.createIntent(this));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result goes to the level list without the course lookup; any other result, such as
        // leaving with Back, closes this screen.
        if (requestCode == 1313) {
            if (resultCode == RESULT_OK) {
                openLevels();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingView != null) {
            // Pairs with the start in loadCourse.
            loadingView.stop();
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, InitActivity.class);
    }

}
