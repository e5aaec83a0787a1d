/*
 * Android implementation of the review view. The constructor binds the layout, wraps the two
 * choice containers as ChoiceItemView slots and loads the right and wrong sounds. showSplash plays
 * an intro and then asks the listener for the next question; showQuestion plays the word audio and
 * fills the slots. A tap on a slot notifies the listener, then plays the right or wrong sound and
 * animates; when the sound ends, the listener gets onAnswer. One RecordingController is shared by
 * the word audio and the answer sounds.
 */
package com.solvilix.fairies.biz.learning.paid.review.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.paid.review.presenter.ReviewEventListener;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.LoadCallback;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.tools.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ReviewViewImpl extends SBMvpView<ReviewEventListener> implements ReviewView {
    @BindView(R.id.gf)
    TextView mTvWord;
    @BindView(R.id.gg)
    View mContainerChoiceLhs;
    @BindView(R.id.gi)
    View mContainerChoiceRhs;
    @BindView(R.id.jn)
    View mContainerSplash;
    /**
     * Slot order is left then right, matching the order of question.choices after the shuffle.
     */
    private List<ChoiceItemView> choiceItems = new ArrayList<>();
    private SplashEffect splashEffect;

    private MediaItem rightSound;
    private MediaItem wrongSound;
    /**
     * Shared by word audio and answer sounds, so starting one replaces the other.
     */
    private RecordingController audioPlayer;
    private RequestManager imageLoader;

    public ReviewViewImpl(Activity activity) {
        super(activity);
        audioPlayer = new RecordingController(activity);
        imageLoader = Glide.with(activity);

        // Binds the fields from the root view with this id, so the layout must already be set on
        // the activity.
        ButterKnife.bind(this, activity.findViewById(R.id.f1));

        choiceItems.add(new ChoiceItemView(mContainerChoiceLhs));
        choiceItems.add(new ChoiceItemView(mContainerChoiceRhs));

        rightSound = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_review_right.aac").build();
        wrongSound = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_review_wrong.aac").build();
    }

    @Override
    public void stop() {
        if (splashEffect != null)
            splashEffect.release();
        // The listener is cleared before stopping, so the onComplete set by selectChoice cannot
        // reach onAnswer after teardown.
        audioPlayer.setListener(null);
        audioPlayer.stop();
    }

    @OnClick(R.id.ec)
    void onBackPressed() {
        // Delegates to the activity's own back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void finishReview() {
        Activity activity = getActivity();
        // RESULT_OK tells the caller the review was completed and submitted.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showQuestion(QuestionInfo question) {
        // 播放单词发音
        audioPlayer.start(question.audio);
        // 显示单词
        mTvWord.setText(question.word);
        // 显示选项
        if (question.choices.size() <= choiceItems.size()) {
            // The presenter supplies two choices, or one for a single-item book; a slot without a
            // choice is hidden.
            for (int i = 0; i < choiceItems.size(); i++) {
                if (i < question.choices.size()) {
                    choiceItems.get(i).bind(question.choices.get(i));
                } else {
                    // INVISIBLE keeps the slot's layout space, so the remaining choice does not
                    // move.
                    choiceItems.get(i).itemView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void showSplash(SplashInfo info) {
        // Releases any earlier splash before replacing it.
        if (splashEffect != null) {
            splashEffect.release();
        }
        splashEffect = new SplashEffect(mContainerSplash, info.audio, info.text);
        splashEffect.setOnFinishListener(new SplashEffect.OnFinishListener() {
            @Override
            public void onFinish() {
                // The splash's end is what shows the first question.
                if (getListener() != null)
                    getListener().onNext();
            }
        });
        splashEffect.start();
    }

    @Override
    public void disableChoices() {
        for (ChoiceItemView item : choiceItems) {
            if (item != null) {
                // Only click listeners are removed; bind sets them again for the next question.
                item.clearClickListener();
            }
        }
    }

    /**
     * One answer slot. It wraps a container view and keeps its own animators, created lazily and
     * reused across questions.
     */
    class ChoiceItemView {
        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.g2)
        View ivPrompt;

        private View itemView;
        private Animator shakeAnimator;
        private Animator showAnimator;

        public ChoiceItemView(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        void bind(final ChoiceOption option) {
            // Makes the slot visible again in case the previous question hid it, and hides the
            // tick left from the last correct pick.
            itemView.setVisibility(View.VISIBLE);
            ivPrompt.setVisibility(View.INVISIBLE);

            ImageLoader.with(imageLoader).into(ivCover)
                    .load(option.audioPath, option.meanings)
                    .placeholder(ColorRotator.nextColorRes())
                    .start();

            itemView.setTag(option);
            // Sets a new listener each time, which also restores clicks after disableChoices.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectChoice(option.correct);
                }
            });
        }

        private void selectChoice(final boolean correct) {
            if (getListener() != null)
                getListener().onPromptClick(correct);

            // 选中后播放正确音或错误音
            audioPlayer.start(correct ? rightSound : wrongSound);
            audioPlayer.setListener(new LoadCallback() {
                @Override
                public void onComplete() {
                    // Cleared first so this completion fires onAnswer only once per tap.
                    audioPlayer.setListener(null);

                    // 音效结束后回调
                    if (getListener() != null)
                        getListener().onAnswer(correct);
                }
            });

            // 动画
            ivPrompt.setVisibility(correct ? View.VISIBLE : View.INVISIBLE);
            (correct ? getShowAnimator() : getShakeAnimator()).start();
        }

        private Animator getShowAnimator() {
            // 显示勾
            if (showAnimator != null)
                return showAnimator;

            // Fades the prompt from 0 to 1 over 250 ms; the end listener pins alpha to 1 even if
            // the animation is cut short.
            showAnimator = ObjectAnimator.ofFloat(ivPrompt, View.ALPHA, 0f, 1f);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ivPrompt.setAlpha(1.f);
                }
            });
            showAnimator.setDuration(250L);
            return showAnimator;
        }

        private Animator getShakeAnimator() {
            // 震动选项
            if (shakeAnimator != null)
                return shakeAnimator;

            // Grows the slot to 110% and back while moving it ±10 px six times before returning to
            // 0, all over 500 ms; on end, scale and translation are reset to rest.
            AnimatorSet animeSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemView, View.SCALE_X, 1.0f, 1.1f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemView, View.SCALE_Y, 1.0f, 1.1f, 1.0f);
            ObjectAnimator shake = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 10, -10, 10, -10, 10, -10, 0);
            animeSet.play(scaleX).with(scaleY).with(shake);
            animeSet.setDuration(500L);
            shakeAnimator = animeSet;
            shakeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    itemView.setScaleX(1.f);
                    itemView.setScaleY(1.f);
                    itemView.setTranslationX(0.f);
                }
            });
            return shakeAnimator;
        }

        private void clearClickListener() {
            itemView.setOnClickListener(null);
        }
    }
}
