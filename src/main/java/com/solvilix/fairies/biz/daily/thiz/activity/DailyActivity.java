/*
 * Hosts the daily-task screen. It rebuilds a TaskInfo and a WeekDateInfo from the JSON extras that
 * newIntent writes, and closes at once if either comes back null. Otherwise it wires a presenter
 * to a model and a view and starts it with both values. Results from screens the view launches
 * come back through onActivityResult and go to the presenter, and onDestroy tears the presenter
 * down.
 */
package com.solvilix.fairies.biz.daily.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.misc.ConfirmTaskActivity;
import com.solvilix.fairies.biz.daily.thiz.model.DailyModelImpl;
import com.solvilix.fairies.biz.daily.thiz.presenter.DailyPresenter;
import com.solvilix.fairies.biz.daily.thiz.presenter.DailyPresenterImpl;
import com.solvilix.fairies.biz.daily.thiz.view.DailyViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

public class DailyActivity extends FairyActivity {
    private DailyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        Intent input = getIntent();
        TaskInfo taskInfo = null;
        WeekDateInfo targetTrace = null;
        if (input != null) {
            taskInfo = Model.fromJson(input.getStringExtra("task"), TaskInfo.class);
            targetTrace = Model.fromJson(input.getStringExtra("trace"), WeekDateInfo.class);
        }

        // setup needs both values, so the screen finishes before any presenter exists, and
        // presenter stays null in that case.
        if (taskInfo == null || targetTrace == null) {
            finish();
            return;
        }

        // Model, view and lifecycle are all attached before create, and setup runs only after
        // create.
        presenter = new DailyPresenterImpl();
        presenter.setModel(new DailyModelImpl(this));
        presenter.setView(new DailyViewImpl(this));
        presenter.attachLifecycle(getLifecycleProvider());
        presenter.create();

        presenter.setup(taskInfo, targetTrace);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. An OK result under 1318 that carries no data
        // falls through to onActionResult.
        if (resultCode == RESULT_OK) {
            // 1318 is the request code of the confirm-task screen
            if (requestCode == 1318 && data != null) {
                presenter.onChooseReview(ConfirmTaskActivity.isGoOnResult(data));
            } else {
                presenter.onActionResult(requestCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early on missing extras.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public static Intent newIntent(Context context, TaskInfo taskInfo, WeekDateInfo targetTrace) {
        Intent intent = new Intent(context, DailyActivity.class);
        intent.putExtra("task", Model.toJson(taskInfo));
        intent.putExtra("trace", Model.toJson(targetTrace));
        return intent;
    }
}
