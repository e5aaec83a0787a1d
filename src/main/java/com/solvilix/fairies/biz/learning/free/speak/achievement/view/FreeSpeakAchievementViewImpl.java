/*
 * Implements the achievement screen on Android by binding its views with ButterKnife and playing a
 * bundled finish sound each time an AchievementState is applied. The state sets the rating bar,
 * the login prompt and the share panels. Taps on the login prompt and on both share buttons play a
 * click sound and go to the listener if one is set. Sharing goes through the WechatShare singleton
 * when startCardPlay is called.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.learning.free.speak.achievement.presenter.ShareEventListener;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.fairies.common.share.wechat.ShareContent;
import com.solvilix.fairies.common.share.wechat.WechatShare;
import com.solvilix.fairies.common.utlis.SpannableBuilder;
import com.solvilix.tools.media.MediaItem;

public class FreeSpeakAchievementViewImpl extends SBMvpView<ShareEventListener> implements
        FreeSpeakAchievementView {

    @BindView(R.id.fs) View mContainerAchievement;
    @BindView(R.id.j2) RatingBar mAchievementRatingBar;

    @BindView(R.id.jc) TextView mContainerLoginPrompt;

    @BindView(R.id.jd) View mContainerShareTitle;
    @BindView(R.id.je) View mContainerShare;

    /**
     * Built once in the constructor and replayed on every showAchievement call.
     */
    private MediaItem mediaSource;
    private RecordingController audioPlayer;

    public FreeSpeakAchievementViewImpl(Activity activity) {
        super(activity);
        // Binds against the fs view, so every bound id must sit inside that subtree, and fs itself
        // is bound as mContainerAchievement.
        ButterKnife.bind(this, activity.findViewById(R.id.fs));

        audioPlayer = new RecordingController(activity);
        mediaSource = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_finish_free_book.aac")
                .build();
    }

    @Override
    public void releaseAudio() {
        // After release the field is null, so a second call does nothing.
        if (audioPlayer != null) {
            audioPlayer.cancel();
            audioPlayer = null;
        }
    }

    @Override
    public void showAchievement(AchievementState state) {

        // 播放语音
        audioPlayer.cancel();
        audioPlayer.setListener(null);
        audioPlayer.start(mediaSource);

        SpannableStringBuilder loginPrompt = new SpannableBuilder(
                "登录之后就可以保存绘本纪录了哦！").addText("点击登录")
                .setColor(ContextCompat.getColor(getActivity(), R.color.ag))
                .build();

        mAchievementRatingBar.setProgress(state.progress);
        mContainerLoginPrompt.setText(loginPrompt);

        // GONE takes the prompt out of the layout. The share title and panel always switch
        // together from the same flag.
        mContainerLoginPrompt.setVisibility(state.showLoginPrompt ? View.VISIBLE : View.GONE);

        mContainerShareTitle.setVisibility(state.showShare ? View.VISIBLE : View.GONE);
        mContainerShare.setVisibility(state.showShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAchievementVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the container's space, so the layout does not shift
        // when it is shown again.
        mContainerAchievement.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void hideLoginPrompt() {
        mContainerLoginPrompt.setVisibility(View.GONE);
    }

    @Override
    public void openLogin() {
        Activity activity = getActivity();
        Intent intent = LoginActivity.createIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * The tap is reported as onClose, and this view opens login only when openLogin is called.
     */
    @OnClick(R.id.jc) void onLoginClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().onClose();
        }
    }

    @Override
    public void startCardPlay(ShareContent shareContent) {
        WechatShare.getInstance(getActivity()).shareWebpage(shareContent);
    }

    @OnClick(R.id.jf) void onShareWechatClicked() {
        playClickSound();

        if (getListener() != null) {
            getListener().onShareFriends();
        }
    }

    @OnClick(R.id.jg) void onShareMomentClicked() {
        playClickSound();

        if (getListener() != null) {
            getListener().onShareMoments();
        }
    }
}
