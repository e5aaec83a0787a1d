/*
 * Runs the trial course screen. It wires a presenter to its model, view and lifecycle provider,
 * then asks it to load the course for the level given in the intent. Results from launched tasks
 * reach the presenter only when they report RESULT_OK, identified by request code.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.trial.thiz.model.TrialModelImpl;
import com.solvilix.fairies.biz.learning.trial.thiz.presenter.TrialPresenter;
import com.solvilix.fairies.biz.learning.trial.thiz.presenter.TrialPresenterImpl;
import com.solvilix.fairies.biz.learning.trial.thiz.view.TrialViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;

public class TrialActivity extends FairyActivity {

    private TrialPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        Intent intent = getIntent();
        String level = null;
        if (intent != null) {
            level = intent.getStringExtra("level");
        }

        // An empty or missing level ends the screen before any presenter exists, which is why
        // onDestroy checks for null.
        if (TextUtils.isEmpty(level)) {
            finish();
            return;
        }

        presenter = new TrialPresenterImpl();
        presenter.setModel(new TrialModelImpl(this));
        presenter.setView(new TrialViewImpl(this));
        presenter.setLifecycleProvider(getLifecycleProvider());

        // init runs only after the model, view and lifecycle provider are set, and before the
        // course is loaded.
        presenter.init();
        presenter.loadCourse(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored, and super is not called for any result.
        if (resultCode == RESULT_OK) {
            presenter.onTaskFinished(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * Puts the level under the same key that onCreate reads.
     */
    public static Intent createIntent(Context context, String level) {
        Intent intent = new Intent(context, TrialActivity.class);
        intent.putExtra("level", level);
        return intent;
    }

}
