/*
 * Hosts the trial screen: it requires a non-empty "level" extra, wires presenter, model and view,
 * and asks the presenter to load that level. Results from launched tasks come back through
 * onActivityResult, where the request code is passed on as the finished task's identifier.
 */
package com.solvilix.fairies.biz.trial.thiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trial.thiz.presenter.TrialPresenter;
import com.solvilix.fairies.biz.trial.thiz.presenter.TrialPresenterImpl;
import com.solvilix.fairies.biz.trial.thiz.model.TrialModelImpl;
import com.solvilix.fairies.biz.trial.thiz.view.TrialViewImpl;
import com.solvilix.fairies.common.android.BaseActivity;

public class TrialActivity extends BaseActivity {

	private TrialPresenter presenter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai);

		String acceptLevel = null;
		Intent intent = getIntent();
		if (intent != null) {
			acceptLevel = intent.getStringExtra("level");
		}

		// An absent or empty level closes the screen before any presenter exists, which is why
		// onDestroy checks for null.
		if (TextUtils.isEmpty(acceptLevel)) {
			finish();
			return;
		}

		presenter = new TrialPresenterImpl();
		presenter.setModel(new TrialModelImpl(this));
		presenter.setView(new TrialViewImpl(this));
		presenter.bindLifecycle(getLifecycleProvider());
		presenter.create();

		presenter.loadTrial(acceptLevel);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed tasks are ignored; only RESULT_OK reports the request code.
		if (resultCode == Activity.RESULT_OK) {
			presenter.onTaskFinished(requestCode);
		}
	}


	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.destroy();
		}
		super.onDestroy();
	}


	public static Intent createIntent(Context context, String acceptLevel) {
		Intent intent = new Intent(context, TrialActivity.class);
		intent.putExtra("level", acceptLevel);
		return intent;
	}
}
