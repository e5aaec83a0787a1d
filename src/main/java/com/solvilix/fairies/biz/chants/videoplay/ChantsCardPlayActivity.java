/*
 * Opens the chants card player screen: newIntent packs a CardPlayParams as JSON into the launch
 * intent, and onCreate unpacks it, keeps the screen on and wires a presenter, view and model
 * together, then forwards lifecycle and back-press calls to them.
 */
package com.solvilix.fairies.biz.chants.videoplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.biz.chants.videoplay.model.ChantsVideoPlayModelImpl;
import com.solvilix.fairies.biz.chants.videoplay.presenter.ChantsVideoPlayEventHandler;
import com.solvilix.fairies.biz.chants.videoplay.presenter.ChantsVideoPlayPresenterImpl;
import com.solvilix.fairies.biz.chants.videoplay.view.ChantsVideoPlayView;
import com.solvilix.fairies.biz.chants.videoplay.view.ChantsVideoPlayViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.utlis.ActivityUtils;

public class ChantsCardPlayActivity extends FairyActivity {

    private ChantsVideoPlayEventHandler presenter;
    private ChantsVideoPlayView view;
    CardPlayParams cardPlayParams;

    /**
     * The params travel as a JSON string under the "video" extra, the key onCreate reads back.
     */
    public static Intent newIntent(Context context, CardPlayParams cardPlayParams) {
        Intent intent = new Intent(context, ChantsCardPlayActivity.class);
        intent.putExtra("video", Model.toJson(cardPlayParams));
        return intent;
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvilix.fairies.R.layout.a3);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // With no launching intent, cardPlayParams stays null and that null is still handed to
            // the presenter.
            cardPlayParams = Model.fromJson(intent.getStringExtra("video"), CardPlayParams.class);
        }

        bindMvpView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Order matters: view and model are set before create, since the presenter's onCreate fetches
     * the view, and setCardPlayParams comes last because the presenter ignores params while it has
     * no view.
     */
    private void bindMvpView() {
        presenter = new ChantsVideoPlayPresenterImpl();
        view = new ChantsVideoPlayViewImpl(this);
        presenter.setView(view);
        presenter.setModel(new ChantsVideoPlayModelImpl(this));
        presenter.attachLifecycle(getLifecycleProvider());
        presenter.create();
        presenter.setCardPlayParams(cardPlayParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        // Runs after presenter.onResume, so an indicator shown by a user-book request started
        // there is hidden at once.
        view.hideIndicator();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the view decides whether the screen closes.
        view.onBackPressed();
    }
}
