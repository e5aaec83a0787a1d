/*
 * Drives the trial book page. It sets up a splash effect with a fixed audio clip and caption, a
 * ViewPager of sentence cards, and a speaker icon that animates while a sentence's audio plays.
 * Page selections, Next clicks and the splash's end are forwarded to the TrialBookListener when
 * one is set. The presenter calls back in to set pages, show a sentence, stop playback or finish
 * with a result. The AudioPlayer field is shared: stopPlayback releases it, and playSentenceAudio
 * recreates it on demand.
 */
package com.solvilix.fairies.biz.learning.trial.book.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.trial.book.presenter.TrialBookListener;
import com.solvilix.fairies.common.adapter.SentencePagerAdapter;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.audio.Callback;
import com.solvilix.fairies.common.transformer.CardPageTransformer;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.AudioSource;

import java.util.List;

public class TrialBookViewImpl extends SBMvpView<TrialBookListener> implements TrialBookView {

    @Bind(R.id.ei)
    ViewPager mViewPager;
    // 发声人动画
    @Bind(R.id.em)
    ImageView mIvSpeaker;
    // 句子
    @Bind(R.id.ej)
    TextView mTvSentence;
    // prompt
    @Bind(R.id.ep)
    TextView mTvPrompt;
    // 下一句
    @Bind(R.id.el)
    View mBtnNext;
    // Splash
    @Bind(R.id.gr)
    View mContainerSplash;

    private AudioPlayer mAudioPlayer;
    private SplashEffect mSplashEffect;
    private AnimationDrawable mSpeakerAnimation;
    private Drawable mSpeakerIdleDrawable;

    /**
     * Shared by every playSentenceAudio call. Both completion and error stop the frame animation
     * and swap the idle drawable back in, with null checks on the drawables and the speaker view.
     */
    private AudioPlayer.PlaybackListener mSpeakerListener = new Callback() {
        @Override
        public void onComplete() {
            if (mSpeakerAnimation != null) {
                mSpeakerAnimation.stop();
            }
            if (mIvSpeaker != null && mSpeakerIdleDrawable != null) {
                mIvSpeaker.setImageDrawable(mSpeakerIdleDrawable);
            }
        }

        @Override
        public void onError() {
            if (mSpeakerAnimation != null) {
                mSpeakerAnimation.stop();
            }
            if (mIvSpeaker != null && mSpeakerIdleDrawable != null) {
                mIvSpeaker.setImageDrawable(mSpeakerIdleDrawable);
            }
        }
    };

    public TrialBookViewImpl(Activity activity) {
        super(activity);
        ButterKnife.bind(this, activity.findViewById(R.id.eb));

        AudioSource audio = new AudioSource.Builder()
                .path("audio/sound_book.aac")
                .build();
        // When the splash ends, the listener is told through onSplashEnd, but only if one is set
        // at that moment.
        mSplashEffect = new SplashEffect(mContainerSplash, audio, "读绘本");
        mSplashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override
            public void onEnd() {
                if (getListener() != null) {
                    getListener().onSplashEnd();
                }
            }
        });
        mAudioPlayer = new AudioPlayer(activity);

        // Three pages on each side of the current one stay built. Passing true makes the pager
        // draw its child pages in reverse order under CardPageTransformer.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new CardPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                if (getListener() != null) {
                    getListener().onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // The cast requires this resource to be an AnimationDrawable, and the idle drawable loaded
        // next is what mSpeakerListener swaps back in after playback.
        mSpeakerAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.aj);
        mSpeakerIdleDrawable = ContextCompat.getDrawable(activity, R.drawable.fy);
    }

    @Override
    public void stopPlayback() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
        mSplashEffect.cancel();
    }

    @Override
    public void setSentences(List<SentencePagerAdapter.SentenceData> sentences) {
        SentencePagerAdapter adapter = new SentencePagerAdapter(getActivity(), sentences);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void showSentence(final Sentence sentence) {
        mTvSentence.setText(sentence.text);
        // The click handler captures this sentence, so tapping the speaker replays the shown
        // sentence until the next showSentence replaces the handler.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSentenceAudio(sentence);
            }
        });
        // Audio starts at once each time a sentence is shown, before the prompt and Next
        // visibility are updated.
        playSentenceAudio(sentence);
        mTvPrompt.setText(sentence.prompt);
        mBtnNext.setVisibility(sentence.showNext ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void finishWithResult(boolean finished) {
        Activity activity = getActivity();
        // A finished value of true reports RESULT_OK to the caller, and false reports
        // RESULT_CANCELED; the activity then closes.
        activity.setResult(finished ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        // The back control reuses the activity's back handling, which TrialBookActivity hands to
        // the presenter.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.el)
    void onNextClicked() {
        onClickPerformed();
        if (getListener() != null) {
            getListener().onNext();
        }
    }

    @Override
    public void hideSplash() {
        mSplashEffect.show();
    }

    private void playSentenceAudio(Sentence sentence) {
        // The animated icon replaces the idle one before playback starts, and mSpeakerListener
        // reverses this on completion or error.
        mIvSpeaker.setImageDrawable(mSpeakerAnimation);
        mSpeakerAnimation.start();
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(getActivity());
        }
        // The listener is set on every call because the player may have just been created after
        // stopPlayback.
        mAudioPlayer.setListener(mSpeakerListener);
        mAudioPlayer.play(sentence.audioPath);
    }
}
