/*
 * Shows a title over a view and plays one audio clip, then fades the view out over 500 ms, hides
 * it and tells an optional end listener. The constructor binds mTvTitle and builds the fade
 * animator and the audio player. show makes the view visible and starts playback. The fade is
 * started only from the playback-complete callback. cancel stops the player.
 */
package com.solvilix.fairies.biz.learning.common.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.audio.Callback;
import com.solvilix.tools.media.AudioSource;

/**
 * 这边require View是指处理视觉部分
 */
public class SplashEffect {

    @Bind(R.id.cr)
    TextView mTvTitle;
    private View view;

    public interface OnEndListener {
        void onEnd();
    }

    private AudioSource audio;

    private Animator fadeAnimator;
    private OnEndListener listener;

    private AudioPlayer controller;

    /**
     * 得在 view 布局中包括 id 为 cr 的 title view
     */
    @SuppressWarnings("ConstantConditions")
    public SplashEffect(View view, AudioSource audio, String unitName) {
        // Binding must come before mTvTitle.setText below, since the field stays null until
        // ButterKnife fills it from this view.
        ButterKnife.bind(this, view);
        this.view = view;
        this.audio = audio;
        fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        fadeAnimator.setDuration(500);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SplashEffect.this.view.setVisibility(View.INVISIBLE);
                // The listener is read when the fade ends, so setListener can still take effect if
                // it is called after show.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        controller = new AudioPlayer(view.getContext());
        mTvTitle.setText(unitName);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        controller.setPlaybackListener(new Callback() {
            @Override
            public void onComplete() {
                //音频播放完毕，开始淡出
                controller.setPlaybackListener((AudioPlayer.PlaybackListener) null);
                fadeAnimator.start();
            }
        });
        controller.play(audio);
    }

    public void setListener(OnEndListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        controller.stop();
    }

}
