/*
 * Contract the activity uses to drive the video presenter: the base model and view wiring, plus
 * handing over card parameters and forwarding resume.
 */
package com.solvilix.fairies.biz.chants.videoplay.presenter;

import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.biz.chants.videoplay.model.ChantsVideoPlayModel;
import com.solvilix.fairies.biz.chants.videoplay.view.ChantsVideoPlayView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface ChantsVideoPlayEventHandler extends
        SBViewContract<ChantsVideoPlayModel, ChantsVideoPlayView> {

    void setCardPlayParams(CardPlayParams cardPlayParams);

    void onResume();

}
