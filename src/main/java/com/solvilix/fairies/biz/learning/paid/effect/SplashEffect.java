/*
 * Runs an opening effect on a given view: it shows the view with a title, plays the audio item
 * through a RecordingController, and when loading reports completion, fades the view's alpha from
 * 1 to 0 over 500 ms. The fade's end hides the view and calls the finish listener. start can be
 * called again because it resets alpha and visibility first.
 */
package com.solvilix.fairies.biz.learning.paid.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.recording.LoadCallback;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.tools.media.MediaItem;

/**
 * 显示开场效果
 *
 */

public class SplashEffect {

    @BindView(R.id.v)
    TextView mTvTitle;

    private View container;
    private OnFinishListener listener;

    private MediaItem audioSource;
    private RecordingController loader;
    private Animator fadeAnimator;

    public SplashEffect(View view, MediaItem audio, String title) {
        ButterKnife.bind(this, view);

        container = view;
        audioSource = audio;

        fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        fadeAnimator.setDuration(500);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE hides the splash but keeps its layout space.
                container.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });

        loader = new RecordingController(view.getContext());
        mTvTitle.setText(title);
    }

    public void start() {
        // Resets the alpha, because a previous run's fade left it at 0.
        container.setAlpha(1f);
        container.setVisibility(View.VISIBLE);
        loader.setListener(new LoadCallback() {
            @Override
            public void onComplete() {
                // Clears the callback so that a later completion can't start the fade again; the
                // cast picks one of the setListener overloads for null.
                loader.setListener((RecordingController.RecordingStateListener) null);
                fadeAnimator.start();
            }
        });
        loader.start(audioSource);
    }

    public void setOnFinishListener(OnFinishListener l) {
        listener = l;
    }

    /**
     * Cancels only the loader; a fade that has already started still ends and calls the listener.
     */
    public void release() {
        loader.cancel();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
