/*
 * Contract for the chants home presenter: beyond the base view contract it adds data refresh and
 * start/stop lifecycle hooks.
 */
package com.solvilix.fairies.biz.chants.home.callback;

import com.solvilix.fairies.biz.chants.home.model.ChantsHomeModel;
import com.solvilix.fairies.biz.chants.home.view.ChantsHomeView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface ChantsHomeContract extends SBViewContract<ChantsHomeModel, ChantsHomeView> {
  void refreshData();

  void onStart();

  void onStop();
}
