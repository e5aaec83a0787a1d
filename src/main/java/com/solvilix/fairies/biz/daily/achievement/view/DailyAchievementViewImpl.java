/*
 * Binds the achievement panel's widgets under the activity's R.id.fr root and plays each
 * ViewState's media through a RecordingController. Both visible action buttons call the listener's
 * onSubmit. Which button shows depends only on whether the title is empty. Hiding the content also
 * stops audio, so a hidden panel does not keep playing.
 */
package com.solvilix.fairies.biz.daily.achievement.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.daily.achievement.presenter.AchievementEventListener;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.RecordingController;

public class DailyAchievementViewImpl extends SBMvpView<AchievementEventListener> implements DailyAchievementView {

    private View mRootView;

    @BindView(R.id.j1)
    TextView mTvTitle;
    @BindView(R.id.j2)
    RatingBar mRatingBar;
    @BindView(R.id.j3)
    View mBtnGotoRelax;
    @BindView(R.id.j5)
    View mBtnNext;

    private RecordingController mMediaController;

    public DailyAchievementViewImpl(Activity activity) {
        super(activity);
        // R.id.fr must already be in the activity's layout, because ButterKnife looks up every
        // bound child under this root.
        this.mRootView = activity.findViewById(R.id.fr);
        ButterKnife.bind(this, mRootView);
        mMediaController = new RecordingController(activity);
    }

    @Override
    public void showAchievement(ViewState viewState) {
        mTvTitle.setText(viewState.title);
        mRatingBar.setProgress(viewState.progress);
        mMediaController.start(viewState.mediaItem);

        // Exactly one of the two buttons is visible. A non-empty title shows the relax button; an
        // empty or null title shows the next button. TextUtils.isEmpty treats null as empty.
        mBtnGotoRelax.setVisibility(TextUtils.isEmpty(viewState.title) ? View.INVISIBLE : View.VISIBLE);
        mBtnNext.setVisibility(!TextUtils.isEmpty(viewState.title) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setContentVisible(boolean visible) {
        // Audio is stopped only on hide. Showing the panel again does not restart playback; only
        // the next showAchievement starts media.
        if (!visible) {
            mMediaController.stop();
        }
        mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void stopAudio() {
        mMediaController.stop();
    }

    @OnClick(R.id.j3)
    void gotoRelax() {
        playClickSound();
        // The listener may not be attached yet, so a click before that does nothing.
        if (getListener() != null) {
            getListener().onSubmit();
        }
    }

    @OnClick(R.id.j4)
    void onBackClicked() {
       // Back only hides the panel and stops audio; the listener is not told.
       setContentVisible(false);
    }

    @OnClick(R.id.j5)
    void onNextClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().onSubmit();
        }
    }
}
