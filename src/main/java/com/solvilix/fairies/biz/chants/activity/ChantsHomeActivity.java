/*
 * Sets up the chants home screen by giving a presenter a view and a model, both built around this
 * activity, plus the activity's lifecycle provider. The presenter is then initialised and started
 * in onCreate, and it is destroyed after super.onDestroy in onDestroy.
 */
package com.solvilix.fairies.biz.chants.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.model.ChantsHomeModelImpl;
import com.solvilix.fairies.biz.chants.presenter.ChantsHomePresenter2;
import com.solvilix.fairies.biz.chants.presenter.ChantsHomePresenterImpl;
import com.solvilix.fairies.biz.chants.view.ChantsHomeViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;

/**
 * 儿歌 首页
 */
public class ChantsHomeActivity extends FairyActivity {
  private ChantsHomePresenter2 presenter;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a4);
    presenter = new ChantsHomePresenterImpl();
    presenter.setView(new ChantsHomeViewImpl(this));
    presenter.setModel(new ChantsHomeModelImpl(this));
    presenter.setLifecycle(getLifecycleProvider());
    presenter.init();
    presenter.start();

  }

  @Override protected void setupToolbar() {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  /**
   * The intent carries no extras; the home screen needs no input.
   */
  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, ChantsHomeActivity.class);
    return intent;
  }
}
