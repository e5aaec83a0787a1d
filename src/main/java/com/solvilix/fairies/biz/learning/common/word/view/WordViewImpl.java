/*
 * Word view of the word-learning MVP screen: shows the word's text and picture, plays its sound,
 * and sends previous, next and splash-end events to the presenter. The constructor finds the
 * GestureFrameLayout eb in the activity and binds the annotated views inside it, then sets up a
 * sound player, a splash effect and swipe handling. renderWord is called once per word and resets
 * sound, picture, card button and previous controls. Every forward to the presenter is guarded,
 * since the presenter may not be set yet.
 */
package com.solvilix.fairies.biz.learning.common.word.view;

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
import com.solvilix.fairies.biz.learning.common.word.cview.GestureFrameLayout;
import com.solvilix.fairies.biz.learning.common.word.presenter.WordViewListener;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.image.ImageOptions;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.AudioSource;

/**
 * 及其简单的单词视图
 */
public class WordViewImpl extends SBMvpView<WordViewListener> implements WordView {

    @Bind(R.id.f8) ImageView mIvCover;
    @Bind(R.id.f0) TextView mTvWord;
    @Bind(R.id.f9) View mBtnPrev;
    @Bind(R.id.f7) View mBtnCard;
    @Bind(R.id.gr) View mContainerSplash;
    /**
     * Not annotated; found directly by id and used as the root that ButterKnife searches.
     */
    GestureFrameLayout gestureLayout;

    private RequestManager requestManager;
    private AudioPlayer soundPlayer;
    private SplashEffect splashEffect;

    public WordViewImpl(Activity activity) {
        super(activity);
        gestureLayout = (GestureFrameLayout) activity.findViewById(R.id.eb);
        // Binding against gestureLayout means every bound id must be inside that layout, not just
        // in the activity.
        ButterKnife.bind(this, gestureLayout);
        requestManager = Glide.with(activity);
        soundPlayer = new AudioPlayer(activity);
        /**
         * 新词掌握动画层
         */
        AudioSource audioSource = new AudioSource.Builder()
                .setSource("audio/sound_vocabulary.aac")
                .build();
        // The splash plays the bundled asset sound and shows the given label on mContainerSplash.
        splashEffect = new SplashEffect(mContainerSplash, audioSource, "认单词");
        splashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override public void onEnd() {
                // The splash can end while no presenter is attached, so the call is guarded like
                // the others.
                if (getPresenter() != null) {
                    getPresenter().onSplashEnd();
                }
            }
        });

        // Swipe left means next and swipe right means previous, the same actions as the buttons.
        gestureLayout.setListener(new GestureFrameLayout.SwipeListener() {
            @Override public void onSwipeLeft() {
                if (getPresenter() != null) {
                    getPresenter().onNext();
                }
            }

            @Override public void onSwipeRight() {
                if (getPresenter() != null) {
                    getPresenter().onPrev();
                }
            }
        });
    }

    /**
     * Stops the sound and cancels the splash so neither runs after the screen goes away.
     */
    @Override public void release() {
        soundPlayer.stop();
        splashEffect.cancel();
    }

    @Override public void renderWord(final WordView.Word word) {
        // Stops the previous word's sound before the new one starts, so two words never play
        // together.
        soundPlayer.stop();
        mTvWord.setText(word.text);
        // Both the local path and the URL are given to the loader for the picture.
        ImageLoader.with(requestManager)
                .into(mIvCover)
                .options(ImageOptions.defaults())
                .load(word.imagePath, word.imageUrl)
                .start();
        mBtnCard.setVisibility(View.VISIBLE);
        // Replaced per word so the card always replays the word now shown, not an earlier one.
        mBtnCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                soundPlayer.play(word.audioUrl);
            }
        });
        soundPlayer.play(word.audioUrl);
        // For the first word (hasPrev false) the previous button is gone and right swipe is off,
        // so neither way leads back; left swipe and next stay active.
        mBtnPrev.setVisibility(word.hasPrev ? View.VISIBLE : View.GONE);

        this.gestureLayout.setRightGestureEnable(word.hasPrev);
    }

    /**
     * Sets RESULT_OK before finishing so the calling screen can tell completion apart from a back
     * press.
     */
    @Override public void finishWithResult() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }

    @Override public void showSplash() {
        splashEffect.show();
    }

    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.el) void onNextClicked() {
        next();
    }

    private void next() {
        // Hides any loading state before moving on, so the next word is not covered by it.
        hideLoading();
        if (getPresenter() != null) {
            getPresenter().onNext();
        }
    }

    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.f9) void onPrevClicked() {
        prev();
    }

    private void prev() {
        hideLoading();
        if (getPresenter() != null) {
            getPresenter().onPrev();
        }
    }

    /**
     * Wired by the binder to id dt and forwards to the activity's back handling.
     */
    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.dt) void onBackPressed() {
        getActivity().onBackPressed();
    }
}
