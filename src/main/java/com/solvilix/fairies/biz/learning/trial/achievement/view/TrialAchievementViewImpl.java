/*
 * Shows the trial achievement result. The constructor binds the widgets inside a root container
 * and creates an AudioPlayer. The presenter-facing methods then fill in the title, rating and
 * audio, toggle visibility, or finish the activity. Button clicks reach the
 * TrialAchievementListener only when one is set. The same player is stopped whenever the content
 * is hidden or loading is dismissed.
 */
package com.solvilix.fairies.biz.learning.trial.achievement.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.trial.achievement.presenter.TrialAchievementListener;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.mvp.SBMvpView;

public class TrialAchievementViewImpl extends SBMvpView<TrialAchievementListener> implements TrialAchievementView {

    @Bind(R.id.ge)
    TextView mTvTitle;
    @Bind(R.id.gf)
    RatingBar mRatingBar;
    @Bind(R.id.gi)
    View mBtnNext;
    @Bind(R.id.ha)
    View mBtnGoToCourse;

    private AudioPlayer mLoader;
    private View mRootView;

    public TrialAchievementViewImpl(Activity activity) {
        super(activity);
        // Binding happens inside this root view rather than the whole activity, and the same root
        // is what setContentVisible shows or hides.
        mRootView = activity.findViewById(R.id.ed);
        ButterKnife.bind(this, mRootView);
        mLoader = new AudioPlayer(activity);
    }

    @OnClick(R.id.gi)
    void onNextClicked() {
        onClickPerformed();
        if (getListener() != null) {
            getListener().onNext();
        }
    }

    @OnClick(R.id.ha)
    void onFinishedClicked() {
        onClickPerformed();
        if (getListener() != null) {
            getListener().onFinish();
        }
    }

    @Override
    public void showResult(ResultData resultData) {
        mTvTitle.setText(resultData.title);
        mRatingBar.setProgress(resultData.rating);
        mLoader.play(resultData.audioPath);
        // Exactly one of the two buttons is visible. When showNext is true, Next is shown and the
        // course button is removed; when it is false, the reverse happens.
        mBtnNext.setVisibility(resultData.showNext ? View.VISIBLE : View.GONE);
        mBtnGoToCourse.setVisibility(resultData.showNext ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (!visible) {
            mLoader.stop();
        }
        // INVISIBLE keeps the root's layout space while it is hidden, unlike GONE.
        mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void dismissLoading() {
        mLoader.stop();
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }
}
