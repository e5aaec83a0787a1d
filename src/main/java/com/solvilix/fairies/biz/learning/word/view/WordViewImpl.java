/*
 * Displays one word at a time with its picture and audio, plays an intro splash, and turns taps
 * and swipes into WordEvents calls for the presenter. The prev/next buttons and the left/right
 * swipes both lead to onPrev and onNext, and every event call is skipped while no listener is set.
 * showWord resets the audio, updates the text, cover and replay card, and keeps the previous
 * button and the right swipe in step with hasPrev.
 */
package com.solvilix.fairies.biz.learning.word.view;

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
import com.solvilix.fairies.biz.learning.word.presenter.WordEvents;
import com.solvilix.fairies.biz.learning.word.cview.GestureFrameLayout;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.image.ImageOptions;
import com.solvilix.fairies.common.media.FairyPlayer;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.audio.LocalAudioItem;

public class WordViewImpl extends SBMvpView<WordEvents> implements WordView {
    @Bind(R.id.f9) ImageView mIvCover;
    @Bind(R.id.er) TextView mTvWord;
    @Bind(R.id.f_) View mBtnPrev;
    @Bind(R.id.f8) View mBtnCard;
    @Bind(R.id.g5) View mContainerSplash;

    /**
     * This field is not bound by id: it is looked up from the activity and is the root that the
     * other fields are bound against, so they must live inside it.
     */
    GestureFrameLayout mGestureLayout;
    private FairyPlayer mPlayer;
    private SplashEffect mSplashEffect;
    private RequestManager mGlideRequests;

    public WordViewImpl(Activity activity) {
        super(activity);
        mGestureLayout = (GestureFrameLayout) activity.findViewById(R.id.dv);
        // Binding must happen before the SplashEffect is built, because the effect needs
        // mContainerSplash to be non-null.
        ButterKnife.bind(this, mGestureLayout);
        mGlideRequests = Glide.with(activity);

        mPlayer = new FairyPlayer(activity);
        LocalAudioItem audioItem = new LocalAudioItem.Builder()
                .assets(activity, "audio/sound_vocabulary.m4a").build();

        mSplashEffect = new SplashEffect(mContainerSplash, audioItem, "认单词");
        mSplashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override
            public void onEnd() {
                if (getEventListener() != null)
                    getEventListener().onSplashFinished();
            }
        });

        // A left swipe advances to the next word, and a right swipe returns to the previous one.
        mGestureLayout.setListener(new GestureFrameLayout.SwipeListener() {
            @Override
            public void onSwipeLeft() {
                if (getEventListener() != null)
                    getEventListener().onNext();
            }

            @Override
            public void onSwipeRight() {
                if (getEventListener() != null)
                    getEventListener().onPrev();
            }
        });
    }

    @OnClick(R.id.f_)
    void onPrevClicked() {
        prepareAction();
        if (getEventListener() != null)
            getEventListener().onPrev();
    }

    @OnClick(R.id.dy)
    void onNextClicked() {
        prepareAction();
        if (getEventListener() != null)
            getEventListener().onNext();
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void release() {
        mPlayer.stop();
        mSplashEffect.cancel();
    }

    @Override
    public void showWord(final WordView.WordInfo info) {
        // Stops any audio still playing for the last word before the new word's audio starts.
        mPlayer.stop();

        mTvWord.setText(info.word);
        ImageLoader.with(mGlideRequests).into(mIvCover).options(ImageOptions.defaults()).loadUrl(info.coverUrl).start();
        mBtnCard.setVisibility(View.VISIBLE);
        // The card replays this word's audio on tap; the listener is replaced on each call so it
        // always points at the current word.
        mBtnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.play(info.audioUrl);
            }
        });
        mPlayer.play(info.audioUrl);
        mBtnPrev.setVisibility(info.hasPrev ? View.VISIBLE : View.GONE);
        // When there is no previous word, both the button and the right swipe that would trigger
        // onPrev are disabled.
        mGestureLayout.setRightGestureEnable(info.hasPrev);
    }

    @Override
    public void finishWithResult() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showSplash() {
        mSplashEffect.start();
    }
}
