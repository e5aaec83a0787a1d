/*
 * Hosts the home screen. In onCreate it gives the home presenter a view, a model and the MVP host,
 * then creates and refreshes it, and in onDestroy it destroys the presenter. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy. When the purchase-success action
 * arrives, the receiver asks the presenter to reload the course list of the mine page. Back
 * presses go to the presenter, which shows an exit dialog.
 */
package com.solvilix.fairies.biz.home.thiz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.thiz.model.HomeModelImpl;
import com.solvilix.fairies.biz.home.thiz.presenter.HomePresenter;
import com.solvilix.fairies.biz.home.thiz.presenter.HomePresenterImpl;
import com.solvilix.fairies.biz.home.thiz.view.HomeViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.utlis.ActivityUtils;

public class HomeActivity extends FairyActivity {

    private HomePresenter presenter;
    private BroadcastReceiver purchaseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);

        purchaseReceiver = new PurchaseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvilix.fairies.PURCHASE_COURSE_SUCCESS");
        registerReceiver(purchaseReceiver, filter);

        // The view, model and host are set before create() because the presenter's onCreate reads
        // the view and host to build its child presenters.
        presenter = new HomePresenterImpl();
        presenter.setView(new HomeViewImpl(this));
        presenter.setModel(new HomeModelImpl(this));
        presenter.setHost(getMvpHost());
        presenter.create();
        // Must follow create(), which builds the child presenters. Before that, refresh() returns
        // without doing anything.
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(purchaseReceiver);

        // Clearing the field after destroy() makes the receiver's null check skip any later
        // callback.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override
    public void onBackPressed() {
        setupViews();
        presenter.onBackPressed();
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    /**
     * An inner, non-static class, so it can read the activity's presenter field.
     */
    public class PurchaseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && presenter != null) {
                presenter.refreshMine();
            }
        }
    }
}
