/*
 * Hosts the weekly course screen for the course id given as the "course_id" extra, and closes at
 * once when that extra is missing or empty. With an id, it builds a WeeklyPresenterImpl, wires in
 * its model, view and lifecycle provider, starts it and loads the course. onDestroy destroys the
 * presenter. createIntent builds the matching launch intent.
 */
package com.solvilix.fairies.biz.weekly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.weekly.model.WeeklyModelImpl;
import com.solvilix.fairies.biz.weekly.presenter.WeeklyPresenter;
import com.solvilix.fairies.biz.weekly.presenter.WeeklyPresenterImpl;
import com.solvilix.fairies.biz.weekly.view.WeeklyViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;

public class WeeklyActivity extends FairyActivity{

    private WeeklyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        ButterKnife.bind(this);

        String courseId = null;
        Intent intent = getIntent();
        if (intent != null){
            courseId = intent.getStringExtra("course_id");
        }
        if (TextUtils.isEmpty(courseId)){
            finish();
        }else {
            // Model, view and lifecycle provider must be set before create(), and create() must run
            // before loadCourse. The presenter only gets its view in onCreate, and loadCourse does
            // nothing without one.
            presenter = new WeeklyPresenterImpl();
            presenter.setModel(new WeeklyModelImpl(this));
            presenter.setView(new WeeklyViewImpl(this));
            presenter.attachLifecycle(getLifecycleProvider());
            presenter.create();
            presenter.loadCourse(courseId);
        }
    }

    @Override
    protected void onDestroy() {
        // presenter stays null when onCreate finished early for lack of a course id.
        if (presenter != null){
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The extra key must stay "course_id" to match the lookup in onCreate.
     */
    public static Intent createIntent(Context context, String courseId){
        Intent intent = new Intent(context,WeeklyActivity.class);
        intent.putExtra("course_id",courseId);
        return intent ;
    }



}
