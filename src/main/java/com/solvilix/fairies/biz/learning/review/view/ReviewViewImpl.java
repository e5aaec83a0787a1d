/*
 * Shows one review question at a time: its spoken audio, its word, and up to two picture choices.
 * The constructor binds views under R.id.dv and wraps the two containers as ChoiceItemView
 * objects. showQuestion fills them. A tap reports onAnswered, plays the right or wrong sound and
 * animates; when that sound completes, onAudioCompleted follows. showSplash runs a SplashEffect
 * that ends in onSplashCompleted. One FairyPlayer, with one playback listener, serves both
 * question audio and answer sounds.
 */
package com.solvilix.fairies.biz.learning.review.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.review.presenter.ReviewPresenter;
import com.solvilix.fairies.common.image.ImageOptions;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.media.FairyPlayer;
import com.solvilix.fairies.common.media.MediaStateCallback;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.audio.LocalAudioItem;

import java.util.ArrayList;
import java.util.List;

public class ReviewViewImpl extends SBMvpView<ReviewPresenter> implements ReviewView {

    @Bind(R.id.er)
    TextView mTvWord;
    @Bind(R.id.es)
    View mContainerChoiceLhs;
    @Bind(R.id.eu)
    View mContainerChoiceRhs;
    @Bind(R.id.g5)
    View mContainerSplash;

    private FairyPlayer player;
    private RequestManager glideManager;
    /**
     * Holds two entries, left then right, and showQuestion binds choice i to entry i.
     */
    private List<ChoiceItemView> choiceItems = new ArrayList<>();
    /**
     * Both sounds are built once from bundled assets and reused for every tap.
     */
    private LocalAudioItem rightSound, wrongSound;
    private SplashEffect splashEffect;

    public ReviewViewImpl(Activity activity) {
        super(activity);
        player = new FairyPlayer(activity);
        glideManager = Glide.with(activity);
        // initialize views.
        ButterKnife.bind(this, activity.findViewById(R.id.dv));
        choiceItems.add(new ChoiceItemView(mContainerChoiceLhs));
        choiceItems.add(new ChoiceItemView(mContainerChoiceRhs));

        // load sound for right and wrong.
        rightSound = new LocalAudioItem.Builder().assets(activity, "audio/sound_review_right.m4a").build();
        wrongSound = new LocalAudioItem.Builder().assets(activity, "audio/sound_review_wrong.m4a").build();
    }

    @Override
    public void release() {
        if (splashEffect != null) {
            splashEffect.stop();
        }
        // The listener is cleared before stopping, so an answer sound's completion callback no
        // longer reaches the presenter after release.
        player.setPlaybackListener(null);
        player.stop();
    }

    @Override
    public void finishWithResult() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showQuestion(Question question) {
        // play question audio
        player.play(question.audio);

        // bind content
        mTvWord.setText(question.word);
        // Binding runs only when the question has at most as many choices as there are item views.
        // With one choice, the second view is hidden. With three, nothing is rebound and the views
        // keep their previous content.
        if (question.choices.size() <= choiceItems.size()) {
            for (int i = 0; i < choiceItems.size(); ++i) {
                if (i < question.choices.size()) {
                    choiceItems.get(i).bind(question.choices.get(i));
                } else {
                    choiceItems.get(i).container.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void showSplash(Splash splash) {
        // The previous splash is stopped first so it does not keep running on the same container.
        if (splashEffect != null) {
            splashEffect.stop();
        }
        splashEffect = new SplashEffect(mContainerSplash, splash.audio, splash.text);
        splashEffect.setListener(new SplashEffect.SplashListener() {
            @Override
            public void onFinished() {
                if (getPresenter() != null) {
                    getPresenter().onSplashCompleted();
                }
            }
        });
        splashEffect.start();
    }

    @Override
    public void clearChoices() {
        // Removes tap handling from every choice, so later taps do nothing until bind sets a
        // listener again.
        for (ChoiceItemView item : choiceItems) {
            if (item != null) {
                item.clearClickListener();
            }
        }
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * Wraps one choice container with its cover image, its answer mark and two animators that are
     * built lazily and reused across questions.
     */
    class ChoiceItemView {

        @Bind(R.id.f9)
        ImageView ivCover;
        /**
         * 答对或答错的标记
         */
        @Bind(R.id.dx)
        View ivPrompt;

        private View container;
        private Animator showAnimator;
        private Animator shakeAnimator;

        public ChoiceItemView(View container) {
            ButterKnife.bind(this, container);
            this.container = container;
        }

        /**
         * Makes the container visible, hides the mark, loads the cover image and stores the choice
         * as the tag. It then sets a click listener that passes choice.correct to onAnswer,
         * replacing any earlier listener.
         */
        void bind(final Choice choice) {
            container.setVisibility(View.VISIBLE);
            ivPrompt.setVisibility(View.INVISIBLE);
            // bind content
            ImageLoader.with(glideManager).into(ivCover).load(choice.imageUrl).options(ImageOptions.defaults()).start();
            // bind click event.
            container.setTag(choice);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAnswer(choice.correct);
                }
            });
        }

        /**
         * The presenter hears the answer first. Then the feedback sound plays and a listener is
         * attached that reports onAudioCompleted with the same flag.
         */
        private void onAnswer(final boolean correct) {
            if (getPresenter() != null) {
                getPresenter().onAnswered(correct);
            }
            // 播放音效
            player.play(correct ? rightSound : wrongSound);
            player.setPlaybackListener(new MediaStateCallback() {
                @Override
                public void onCompleted() {
                    // The listener clears itself, so a later playback completing on the shared
                    // player does not report this answer again.
                    player.setPlaybackListener(null);
                    if (getPresenter() != null) {
                        getPresenter().onAudioCompleted(correct);
                    }
                }
            });

            // 正确，显示'答对'标记
            ivPrompt.setVisibility(correct ? View.VISIBLE : View.INVISIBLE);

            // 展示效果
            Animator effect = correct ? getPromptAnimator() : getShakeAnimator();
            effect.start();
        }

        /**
         * Built on first use and cached. It fades the mark from transparent to opaque over 250 ms,
         * and the end listener pins alpha at 1 even if the animation is cancelled partway.
         */
        private Animator getPromptAnimator() {
            if (showAnimator != null) {
                return showAnimator;
            }
            showAnimator = ObjectAnimator.ofFloat(ivPrompt, View.ALPHA, 0f, 1f);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ivPrompt.setAlpha(1f);
                }
            });
            showAnimator.setDuration(250);
            return showAnimator;
        }

        /**
         * Built on first use and cached. Over 500 ms the container scales to 1.1 and back while
         * sliding between +10 and -10 px before settling at 0. The end listener restores scale 1
         * and translation 0, so a cancelled shake leaves no offset.
         */
        private Animator getShakeAnimator() {
            if (shakeAnimator != null) {
                return shakeAnimator;
            }
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(container, View.SCALE_X, 1, 1.1f, 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(container, View.SCALE_Y, 1, 1.1f, 1f);
            ObjectAnimator trans = ObjectAnimator.ofFloat(container, View.TRANSLATION_X,
                    10f, -10f, 10f, -10f, 10f, -10f, 0f);
            set.play(scaleAnimatorX).with(scaleAnimatorY).with(trans);
            set.setDuration(500);

            shakeAnimator = set;
            shakeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.setScaleX(1);
                    container.setScaleY(1);
                    container.setTranslationX(0);
                }
            });
            return shakeAnimator;
        }

        private void clearClickListener() {
            container.setOnClickListener(null);
        }
    }

}
