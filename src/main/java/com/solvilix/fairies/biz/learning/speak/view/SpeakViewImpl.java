/*
 * Runs the speaking-practice screen. The presenter fills a ViewPager with sentences, and for the
 * page on screen this view plays the sentence audio, records the learner through a bound
 * speech-engine service, and shows a star rating with a feedback sound. Page changes, mic and
 * voice clicks, recording results, the splash end and save confirmation go back to the presenter.
 * The engine exists only after the service connects, so recording requests are ignored until then,
 * and release cancels recording, unbinds the service and stops the player.
 */
package com.solvilix.fairies.biz.learning.speak.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.speak.presenter.SpeakPresenter;
import com.solvilix.fairies.common.adapter.PagerItemAdapter;
import com.solvilix.fairies.common.cview.dialog.DialogFactory;
import com.solvilix.fairies.common.cview.misc.MicView;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.transformer.PagerTransformer;
import com.solvilix.fairies.common.media.FairyPlayer;
import com.solvilix.fairies.common.media.MediaStateCallback;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.audio.LocalAudioItem;
import com.solvilix.tools.media.audio.OnlineAudioItem;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.ISpeechEngine;
import com.solvilix.tools.se.service.SpeechEngineCallback;
import com.solvilix.tools.se.service.SpeechEngineService;

import java.util.List;

public class SpeakViewImpl extends SBMvpView<SpeakPresenter> implements SpeakView {

    @Bind(R.id.e0) ImageView mIvSpeaker;
    @Bind(R.id.f2) MicView mIvMic;
    @Bind(R.id.f3) ImageView mIvVoice;

    @Bind(R.id.dw) ViewPager mViewPager;
    @Bind(R.id.dz) TextView mTvSentence;
    @Bind(R.id.dx) TextView mTvPrompt;
    @Bind(R.id.f1) RatingBar mRatingBar;
    @Bind(R.id.dy) View mBtnNext;
    @Bind(R.id.g5) View mContainerSplash;

    private Drawable mSpeakerIdleDrawable;
    private Drawable mVoiceIdleDrawable;

    private AnimationDrawable mSpeakerAnimation;
    private AnimationDrawable mVoiceAnimation;
    private AnimationSwapper mSpeakerSwapper;
    private AnimationSwapper mVoiceSwapper;
    private ISpeechEngine mSpeechEngine;
    private AlertDialog mDialog;
    private ValueAnimator mPulseAnimator;

    private FairyPlayer mPlayer;

    private LocalAudioItem mTwoStarsAudio;
    private LocalAudioItem mThreeStarsAudio;
    private LocalAudioItem mFiveStarsAudio;

    /**
     * Fills the mic's progress ring over the recording length; a new recording, an end, a cancel
     * or an error each cancel it.
     */
    private ValueAnimator mProgressAnimator;
    private SplashEffect mSplashEffect;

    public SpeakViewImpl(Activity activity) {
        super(activity);
        // Views are searched under the R.id.dv view, and every field below depends on this binding
        // having succeeded.
        ButterKnife.bind(this, activity.findViewById(R.id.dv));

        // mServiceConnection is already set here because field initializers run before the
        // constructor body, wherever they are declared; mSpeechEngine stays null until
        // onServiceConnected fires later.
        activity.bindService(new Intent(activity, SpeechEngineService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);

        mPlayer = new FairyPlayer(activity);

        // Three pages are kept alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new PagerTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Page changes that happen before a presenter is attached are dropped, as in the
                // other presenter callbacks in this class.
                if (getPresenter() != null) {
                    getPresenter().onPageSelected(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The cast requires this resource to be an animation drawable; any other drawable type
        // throws a ClassCastException here.
        mSpeakerAnimation = (AnimationDrawable)
                ContextCompat.getDrawable(activity, R.drawable.ak);
        mSpeakerIdleDrawable = ContextCompat.getDrawable(activity, R.drawable.ep);

        mSpeakerSwapper = new AnimationSwapper(mSpeakerIdleDrawable, mSpeakerAnimation,
                mIvSpeaker);

        mVoiceAnimation = (AnimationDrawable)
                ContextCompat.getDrawable(activity, R.drawable.al);
        mVoiceIdleDrawable = ContextCompat.getDrawable(activity, R.drawable.eu);
        mVoiceSwapper = new AnimationSwapper(mVoiceIdleDrawable, mVoiceAnimation, mIvVoice);

        mTwoStarsAudio = new LocalAudioItem.Builder().assets(activity, "audio/sound_two_stars.m4a")
                .build();
        mThreeStarsAudio = new LocalAudioItem.Builder()
                .assets(activity, "audio/sound_three_four_stars.m4a")
                .build();

        mFiveStarsAudio = new LocalAudioItem.Builder()
                .assets(activity, "audio/sound_five_stars.m4a")
                .build();


        LocalAudioItem audio = new LocalAudioItem.Builder()
                .assets(activity, "audio/sound_speak.m4a")
                .build();
        mSplashEffect = new SplashEffect(mContainerSplash, audio, "练口语");
        mSplashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override
            public void onEnd() {
                if (getPresenter() != null) {
                    getPresenter().onSplashFinished();
                }
            }
        });

        // Over 500 ms the mic scale goes from 0.8 to 1, back to 0.8 and up to 1, in three segments
        // of about 167 ms each, and it ends at full size.
        mPulseAnimator = ValueAnimator.ofFloat(0.8f, 1, 0.8f, 1);
        mPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mIvMic.setScaleX(value);
                mIvMic.setScaleY(value);
            }
        });
        mPulseAnimator.setDuration(500);
    }

    @Override
    public void release() {
        // Each reference is nulled after its teardown step, so a repeated release skips those
        // steps; the splash effect is cancelled again each time.
        if (mSpeechEngine != null) {
            mSpeechEngine.cancelRecord();
            mSpeechEngine = null;
        }
        if (mServiceConnection != null) {
            getActivity().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
        if (mSplashEffect != null) {
            mSplashEffect.cancel();
        }
    }

    @Override
    public void showSentences(List<PagerItemAdapter.PagerItem> items) {
        // A new adapter replaces all pages from any earlier call.
        PagerItemAdapter adapter = new PagerItemAdapter(getActivity(), items);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void showSentence(final SentenceData sentence) {
        // Data for a page the learner has swiped away from is dropped. For example, if data
        // arrives for position 2 while page 3 is showing, nothing changes.
        if (mViewPager.getCurrentItem() != sentence.position) {
            return;
        }
        stopAnimations();

        mRatingBar.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(sentence.rating);

        // The click listeners are replaced on every call, so the speaker, mic and voice icons
        // always act on the sentence shown last.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOnlineAudio(sentence.audio);
            }
        });
        mTvSentence.setText(sentence.text);
        mIvVoice.setVisibility(sentence.voiceEnabled ? View.VISIBLE : View.INVISIBLE);
        playOnlineAudio(sentence.audio);


        mIvMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().onMicClicked(sentence);
                }
            }
        });

        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().onVoiceClicked(sentence);
                }
            }
        });
        mTvPrompt.setText(sentence.prompt);
    }

    @Override
    public void playAudio(LocalAudioItem audio) {
        // Playback never overlaps recording: a running recording is cancelled before the clip
        // starts.
        if (mSpeechEngine != null && mSpeechEngine.isRecording()) {
            mSpeechEngine.cancelRecord();
        }

        stopAnimations();

        mIvVoice.setImageDrawable(mVoiceAnimation);
        mVoiceAnimation.start();
        // mVoiceSwapper puts the idle voice image back when this clip stops or completes.
        mPlayer.setPlaybackListener(mVoiceSwapper);
        mPlayer.play(audio);

    }

    private void playOnlineAudio(OnlineAudioItem audio) {
        if (mSpeechEngine != null && mSpeechEngine.isRecording()) {
            mSpeechEngine.cancelRecord();
        }

        stopAnimations();

        mIvSpeaker.setImageDrawable(mSpeakerAnimation);
        mSpeakerAnimation.start();

        mPlayer.play(audio);
        mPlayer.setPlaybackListener(mSpeakerSwapper);
    }

    /**
     * Both icons go back to their idle images. Every playback, recording and grade path calls this
     * first, so at most one icon animates at a time.
     */
    private void stopAnimations() {
        mVoiceAnimation.stop();
        mSpeakerAnimation.stop();
        mIvSpeaker.setImageDrawable(mSpeakerIdleDrawable);
        mIvVoice.setImageDrawable(mVoiceIdleDrawable);
    }

    @Override
    public void startRecording(final RecordData mic) {
        // The request is ignored if the learner has changed page or the service has not connected
        // yet.
        if (mViewPager.getCurrentItem() != mic.position || mSpeechEngine == null) {
            return;
        }

        stopAnimations();

        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }

        // The mic works as a toggle: a click during recording stops it early. Otherwise any
        // playback is stopped before a new recording starts.
        if (mSpeechEngine.isRecording()) {
            mSpeechEngine.stopRecord();
        } else {
            mPlayer.stop();
            // 开始录音并评测
            mSpeechEngine.startRecord(
                    new EngineTask(mic.text, mic.duration, mic.filePath),
                    new SpeakSpeechEngineListener(mic));
            // mic.duration, in milliseconds, sets both the ring's maximum and the animation
            // length. For example, 5000 ms gives max 5000 and a linear rise of about 1 per ms. End
            // or cancel both trigger onAnimationEnd, which empties the ring.
            mIvMic.setMax((int) mic.duration);
            mProgressAnimator = ValueAnimator.ofInt(0, (int) mic.duration);
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    mIvMic.setProgress(progress);
                }
            });
            mProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIvMic.setProgress(0);
                }
            });
            mProgressAnimator.setInterpolator(new LinearInterpolator());
            mProgressAnimator.setDuration(mic.duration);
            mProgressAnimator.start();
        }
    }

    @Override
    public void showGrade(GradeData grade) {
        if (mViewPager.getCurrentItem() != grade.position) {
            return;
        }
        stopAnimations();
        // The cast selects the PlaybackListener overload for null. Clearing the listener stops the
        // previous clip's swapper from reacting to the feedback sound.
        mPlayer.setPlaybackListener((FairyPlayer.PlaybackListener) null);
        // A rating of 5 or more plays the five-star sound, 3 or 4 plays the three-to-four sound,
        // and anything lower, including 0 or a negative value, plays the two-star sound.
        if (grade.rating >= 5) {
            mPlayer.play(mFiveStarsAudio);
        } else if (grade.rating >= 3 && grade.rating <= 4) {
            mPlayer.play(mThreeStarsAudio);
        } else {
            mPlayer.play(mTwoStarsAudio);
        }
        mRatingBar.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(grade.rating);
    }

    @Override
    public void confirmExit() {
        // A hidden existing dialog is shown again; otherwise a new one is built, stored and shown.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog = DialogFactory.builder(getActivity())
                    .setMessage("保存学习数据？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (getPresenter() != null) {
                                getPresenter().onSaveConfirmed();
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            mDialog.show();

        }
    }

    @Override
    public void finishWithResult(boolean success) {
        Activity act = getActivity();
        // success maps to RESULT_OK, and anything else to RESULT_CANCELED.
        act.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        act.finish();
    }

    @Override
    public void setCurrentPage(int position) {
        mViewPager.setCurrentItem(position);
        // Each programmatic page change replays the mic pulse to draw attention to it.
        mPulseAnimator.start();
    }

    @Override
    public void showNextButton() {
        mBtnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSplash() {
        mSplashEffect.hide();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is wrapped into an ISpeechEngine proxy; from here on, startRecording and
            // the playback methods can reach the engine.
            mSpeechEngine = ISpeechEngine.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mSpeechEngine != null) {
                mSpeechEngine.cancelRecord();
                mSpeechEngine = null;
            }
        }
    };

    @OnClick(R.id.dy)
    void onNextClicked() {
        resetState();
        if (getPresenter() != null) {
            getPresenter().onNextClicked();
        }
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * One instance each serves the speaker and the voice icon. Stop and completion are treated
     * alike: the frames halt and the idle image returns.
     */
    private static class AnimationSwapper extends MediaStateCallback {

        private ImageView imageView;
        private AnimationDrawable animation;
        private Drawable idleDrawable;

        AnimationSwapper(Drawable idleDrawable, AnimationDrawable animation, ImageView imageView) {
            this.idleDrawable = idleDrawable;
            this.animation = animation;
            this.imageView = imageView;
        }

        @Override
        public void onStop() {
            if (animation != null) {
                animation.stop();
            }
            if (imageView != null && idleDrawable != null) {
                imageView.setImageDrawable(idleDrawable);
            }
        }

        @Override
        public void onComplete() {
            if (animation != null) {
                animation.stop();
            }
            if (imageView != null && idleDrawable != null) {
                imageView.setImageDrawable(idleDrawable);
            }
        }
    }

    /**
     * This is a non-static inner class so it can touch the view's widgets. It is tied to one
     * RecordData, so errors and grades reach the presenter with the page they were recorded on,
     * even after a swipe.
     */
    private class SpeakSpeechEngineListener extends SpeechEngineCallback {
        private RecordData mMicData;

        SpeakSpeechEngineListener(RecordData rec) {
            mMicData = rec;
        }

        @Override
        protected void doOnStarted() {
            // The rating is hidden while recording. A cancel or an error shows it again, and after
            // a normal end showGrade makes it visible.
            mRatingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void doOnRecording(long duration) {

        }

        @Override
        protected void doOnEnd(boolean isFile) {
            // Cancelling here also empties the ring, through the animator's end listener.
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }
        }

        @Override
        protected void doOnCancel() {
            mRatingBar.setVisibility(View.VISIBLE);
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }
        }

        @Override
        protected void doOnError(String err) {
            mRatingBar.setVisibility(View.VISIBLE);

            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }

            if (getPresenter() != null) {
                getPresenter().onRecordError(err, mMicData);
            }
        }

        @Override
        protected void doOnGrade(EngineResult result) {
            if (getPresenter() != null) {
                getPresenter().onGradeResult(result, mMicData);
            }
        }
    }

}
