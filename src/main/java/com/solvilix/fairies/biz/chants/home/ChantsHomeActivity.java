/*
 * Hosts the chants home screen. It builds a presenter, wires it to a view and a model, both made
 * from this activity, plus the launch extras, then forwards lifecycle events to it. onResume and
 * onPause map to the presenter's onStart and onStop, and onDestroy tears it down. The presenter
 * therefore sees a start/stop pair each time the screen comes to the foreground.
 */
package com.solvilix.fairies.biz.chants.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.callback.ChantsHomeContract;
import com.solvilix.fairies.biz.chants.home.callback.ChantsHomePresenter;
import com.solvilix.fairies.biz.chants.home.model.ChantsHomeModelImpl;
import com.solvilix.fairies.biz.chants.home.view.ChantsHomeViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.utlis.ActivityUtils;

public class ChantsHomeActivity extends FairyActivity {
    private ChantsHomeContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);

        // View, model and extras must be set before create and refreshData, which run once per
        // creation.
        presenter = new ChantsHomePresenter();
        presenter.setView(new ChantsHomeViewImpl(this));
        presenter.setModel(new ChantsHomeModelImpl(this));
        presenter.setExtras(getExtras());
        presenter.create();
        presenter.refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Builds a bare intent with no extras set.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ChantsHomeActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; on first launch it follows the one-time create
        // and refreshData in onCreate.
        presenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onStop();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }
}
