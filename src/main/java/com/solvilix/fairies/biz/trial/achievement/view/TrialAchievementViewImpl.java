/*
 * Displays one trial result: render fills the title, rating and audio and shows exactly one of the
 * two buttons, while the presenter drives showRoot, stopAudio and finishPage. Both button handlers
 * first call backPressed and then notify the presenter, if one is attached. Views are bound from
 * the eg container in the constructor, so that container must exist in the activity's layout
 * before construction.
 */
package com.solvilix.fairies.biz.trial.achievement.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trial.achievement.presenter.TrialAchievementPresenter;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.media.FairyPlayer;
import com.solvilix.fairies.common.mvp.SBMvpView;

public class TrialAchievementViewImpl extends SBMvpView<TrialAchievementPresenter>
	implements TrialAchievementView {

	@Bind(R.id.fx)
	TextView mTvTitle;
	@Bind(R.id.fy)
	RatingBar mRatingBar;
	@Bind(R.id.fz)
	View mBtnNext;
	@Bind(R.id.gf)
	View mBtnGoToCourse;

	private View rootView;
	private FairyPlayer player;


	public TrialAchievementViewImpl(Activity activity) {
		super(activity);
		rootView = activity.findViewById(R.id.eg);
		ButterKnife.bind(this, rootView);
		player = new FairyPlayer(activity);
	}


	@OnClick(R.id.fz)
	void onNextClicked() {
		backPressed();
		if (getPresenter() != null) {
			getPresenter().onNext();
		}
	}


	@OnClick(R.id.gf)
	void onFinishedClicked() {
		backPressed();
		if (getPresenter() != null) {
			getPresenter().onFinished();
		}
	}


	@Override
	public void render(final TrialAchievementView.ViewState state) {
		mTvTitle.setText(state.title);
		mRatingBar.setProgress(state.progress);
		player.play(state.audio);
		// the last task offers the way to the course instead of the next task
		mBtnNext.setVisibility(state.isLast ? View.GONE : View.VISIBLE);
		mBtnGoToCourse.setVisibility(state.isLast ? View.VISIBLE : View.GONE);
	}


	@Override
	public void showRoot(boolean b) {
		// Hiding the screen also stops playback, so no audio continues on an invisible page;
		// showing it does not restart the audio.
		if (!b) {
			player.stop();
		}
		rootView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}


	@Override
	public void stopAudio() {
		player.stop();
	}


	@Override
	public void finishPage() {
		getActivity().finish();
	}
}
