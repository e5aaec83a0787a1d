/*
 * Binds the screen's click handlers inside the layout found by R.id.f1 and turns a click on
 * R.id.ec into the activity's back action.
 */
package com.solvilix.fairies.biz.learning.free.speak.thiz.view;

import android.app.Activity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.mvp.SBMvpView;

public class FreeSpeakViewImpl extends SBMvpView implements FreeSpeakView {

    public FreeSpeakViewImpl(Activity activity) {
        super(activity);
        ButterKnife.bind(this, activity.findViewById(R.id.f1));
    }

    @OnClick(R.id.ec)
    void onBackPressed() {
        getActivity().onBackPressed();
    }
}
