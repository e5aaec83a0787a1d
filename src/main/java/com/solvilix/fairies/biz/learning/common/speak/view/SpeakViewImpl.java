/*
 * Drives the speaking-practice screen. It shows sentence cards in a pager, plays sentences and
 * feedback through one AudioPlayer, records the learner through a speech engine reached over a
 * bound service, and shows a star rating. The presenter pushes data in through the SpeakView
 * methods. Clicks, page changes, the end of the splash and engine events flow back to the
 * presenter, each behind a null check on getPresenter(). The player, the two icon animations and
 * the engine are shared by every path, so the play, record and grade steps first reset the icons
 * and stop playback or recording.
 */
package com.solvilix.fairies.biz.learning.common.speak.view;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.speak.presenter.SpeakPresenter;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.common.adapter.SentencePagerAdapter;
import com.solvilix.fairies.common.cview.dialog.AppDialogs;
import com.solvilix.fairies.common.cview.misc.MicView;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.audio.Callback;
import com.solvilix.fairies.common.transformer.CardPageTransformer;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.AudioSource;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.ISpeechEngine;
import com.solvilix.tools.se.service.SpeechEngineCallback;
import com.solvilix.tools.se.service.SpeechEngineService;

import java.util.List;

public class SpeakViewImpl extends SBMvpView<SpeakPresenter> implements SpeakView {

    /**
     * Played by the splash effect, not by the grading code.
     */
    private static final String SOUND_ON_SPEAK = "audio/sound_speak.aac";
    // 2颗星，3或4颗星，5颗星
    private static final String SOUND_TWO_STARS = "audio/sound_two_stars.aac";
    private static final String SOUND_THREE_FOUR = "audio/sound_three_four_stars.aac";
    private static final String SOUND_FIVE = "audio/sound_five_stars.aac";
    // 0颗星
    private static final String SOUND_TRY_AGAIN = "audio/sound_try_again.aac";

    @Bind(R.id.em)
    ImageView mIvSpeaker;
    @Bind(R.id.en)
    MicView mIvMic;
    @Bind(R.id.eo)
    ImageView mIvVoice;
    @Bind(R.id.ei)
    ViewPager mViewPager;
    @Bind(R.id.ej)
    TextView mTvSentence;
    @Bind(R.id.ep)
    TextView mTvPrompt;
    @Bind(R.id.ek)
    RatingBar mRatingBar;
    @Bind(R.id.el)
    View mBtnNext;
    @Bind(R.id.gr)
    View mContainerSplash;

    /**
     * Null until the service connects, and again after a disconnect or release; every use checks
     * it, so recording requests made before the connection are ignored.
     */
    private ISpeechEngine speechEngine;
    /**
     * Turns the binder into the engine interface on connect; on disconnect it cancels any
     * recording before dropping the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            speechEngine = ISpeechEngine.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (speechEngine != null) {
                speechEngine.cancelRecord();
                speechEngine = null;
            }
        }
    };

    private AudioPlayer audioPlayer;
    private AnimationDrawable speakerAnimation;
    private Drawable speakerDefaultDrawable;
    private AnimationDrawable voiceAnimation;
    private Drawable voiceDefaultDrawable;
    private SplashEffect splashEffect;
    private AudioSource soundTwoStars;
    private AudioSource soundThreeFour;
    private AudioSource soundFive;
    private AudioSource soundTryAgain;
    /**
     * Last item accepted by showItem; replaySentence plays its audio and does nothing while this
     * is still null.
     */
    private SpeakItem currentItem;

    private AlertDialog dialog;
    /**
     * speakerCallback belongs to the speaker icon and voiceCallback to the voice icon; each puts
     * back its icon's still image when playback stops.
     */
    private DrawableSwapCallback speakerCallback;
    private DrawableSwapCallback voiceCallback;
    /**
     * Pulses the mic icon's scale; scrollToPage starts it.
     */
    private ValueAnimator micAnimator;

    public SpeakViewImpl(Activity activity) {
        super(activity);
        // Binding has to come first because every view field stays null until then; the service
        // binding is asynchronous, so speechEngine is still null when the constructor returns.
        ButterKnife.bind(this, activity.findViewById(R.id.eb));
        activity.bindService(new Intent(activity, SpeechEngineService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        audioPlayer = new AudioPlayer(activity);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new CardPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (getPresenter() != null) {
                    getPresenter().onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        speakerAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.aj);
        speakerDefaultDrawable = ContextCompat.getDrawable(activity, R.drawable.fy);
        speakerCallback = new DrawableSwapCallback(speakerDefaultDrawable, speakerAnimation, mIvSpeaker) {
            // Only reset is overridden, so the presenter hears onSentencePlayed when this callback
            // is reset, not from onEnd or onCancel.
            @Override
            public void reset() {
                super.reset();
                if (getPresenter() != null) {
                    getPresenter().onSentencePlayed();
                }
            }
        };
        voiceAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ak);
        voiceDefaultDrawable = ContextCompat.getDrawable(activity, R.drawable.g2);
        voiceCallback = new DrawableSwapCallback(voiceDefaultDrawable, voiceAnimation, mIvVoice);
        soundTwoStars = new AudioSource.Builder().path(SOUND_TWO_STARS).build();
        soundThreeFour = new AudioSource.Builder().path(SOUND_THREE_FOUR).build();
        soundFive = new AudioSource.Builder().path(SOUND_FIVE).build();
        soundTryAgain = new AudioSource.Builder().path(SOUND_TRY_AGAIN).build();
        AudioSource speakSound = new AudioSource.Builder().path(SOUND_ON_SPEAK).build();
        // The splash gets the speak sound and a fixed label, and its end listener hands control to
        // the presenter through onSplashEnd.
        splashEffect = new SplashEffect(mContainerSplash, speakSound, "练口语");
        splashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override
            public void onEnd() {
                if (getPresenter() != null) {
                    getPresenter().onSplashEnd();
                }
            }
        });
        // Four keyframes over 500 ms mean three segments of about 167 ms each: the icon grows from
        // 0.8 to 1, shrinks back, then grows again.
        micAnimator = ValueAnimator.ofFloat(0.8f, 1f, 0.8f, 1f);
        micAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mIvMic.setScaleX(value);
                mIvMic.setScaleY(value);
            }
        });
        micAnimator.setDuration(500);
    }

    @Override
    public void release() {
        // Cancelling and unbinding happen only while the engine is connected; before the
        // connection there is nothing to cancel.
        if (speechEngine != null) {
            speechEngine.cancelRecord();
            getActivity().unbindService(serviceConnection);
            speechEngine = null;
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (splashEffect != null) {
            splashEffect.cancel();
        }
    }

    @Override
    public void showSentences(List<SentencePagerAdapter.SentenceData> data) {
        // Each call builds a new adapter, so all pages are rebuilt from data.
        SentencePagerAdapter adapter = new SentencePagerAdapter(getActivity(), data);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void showItem(final SpeakItem item) {
        // Items for a page other than the visible one are dropped, so a late update for a page the
        // user has left does not overwrite the current card.
        if (mViewPager.getCurrentItem() != item.page) {
            return;
        }

        // Stops both icon animations and puts back the still drawables; the audio player itself
        // keeps running.
        resetMedia();

        this.currentItem = item;
        mRatingBar.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(item.rating);
        // The listeners are replaced on every accepted item, so the speaker, mic and voice clicks
        // always act on the item shown last.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSentenceAudio(item.audio);
            }
        });
        // 设置句子
        mTvSentence.setText(item.sentence);
        // 设置听识句子按钮
        mIvVoice.setVisibility(item.voiceEnabled ? View.VISIBLE : View.INVISIBLE);
        // 播放句子语音
        playSentenceAudio(item.audio);
        mIvMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().onMicClicked(item);
                }
            }
        });
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().onVoiceClicked(item);
                }
            }
        });
        mTvPrompt.setText(item.prompt);
    }

    @Override
    public void playFeedback(AudioSource audioSource) {
        // Any running recording is cancelled first, so the feedback is not played over an open
        // mic; voiceCallback is handed to the player before the source and later restores the
        // voice icon.
        if (speechEngine != null && speechEngine.isRecording()) {
            speechEngine.cancelRecord();
        }
        resetMedia();
        audioPlayer.stop();
        mIvVoice.setImageDrawable(voiceAnimation);
        voiceAnimation.start();
        audioPlayer.play(voiceCallback);
        audioPlayer.play(audioSource);
    }

    private void playSentenceAudio(AudioSource speakerSound) {
        // Same sequence as playFeedback, but for the speaker icon; here the source is passed
        // before speakerCallback, whose reset tells the presenter that the sentence was played.
        if (speechEngine != null && speechEngine.isRecording()) {
            speechEngine.cancelRecord();
        }
        resetMedia();
        audioPlayer.stop();
        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();
        audioPlayer.play(speakerSound);
        audioPlayer.play(speakerCallback);
    }

    private void resetMedia() {
        voiceAnimation.stop();
        speakerAnimation.stop();
        mIvSpeaker.setImageDrawable(speakerDefaultDrawable);
        mIvVoice.setImageDrawable(voiceDefaultDrawable);
    }

    @Override
    public void toggleRecording(final MicInput micInput) {
        // Works as a switch. A running recording is stopped; otherwise playback stops and a new
        // EngineTask is started with a listener that keeps micInput. Requests for another page, or
        // made before the service connects, are ignored.
        if (mViewPager.getCurrentItem() != micInput.page) {
            return;
        } else if (speechEngine == null) {
            return;
        }
        resetMedia();
        // The mic animation is stopped on both branches and restarted only when a new recording
        // begins.
        mIvMic.stopAnimation();
        if (speechEngine.isRecording()) {
            speechEngine.stopRecord();
        } else {
            // 播放过程中停止
            audioPlayer.stop();
            EngineTask engineTask = new EngineTask(micInput.text, micInput.id, micInput.type);
            speechEngine.startRecord(engineTask, new SpeakSpeechEngineListener(micInput));
            mIvMic.startAnimation();
        }
    }

    @Override
    public void showGrade(final GradeResult result) {
        if (mViewPager.getCurrentItem() != result.page) {
            return;
        }
        resetMedia();
        audioPlayer.stop();
        audioPlayer.setPlaybackListener(null);
        // Mapping from score to sound: 5 or more plays soundFive, 3 or 4 plays soundThreeFour, and
        // any other non-zero score, such as 1 or 2, plays soundTwoStars. A score of 0 plays
        // soundTryAgain only when voiceEnabled is set.
        if (result.score >= 5) {
            // 播放5颗星音频
            audioPlayer.play(soundFive);
        } else if (result.score >= 3 && result.score <= 4) {
            // 播放3或4颗星音频
            audioPlayer.play(soundThreeFour);
        } else if (result.score != 0) {
            // 播放2颗星音频
            audioPlayer.play(soundTwoStars);
        } else {
            // 0颗星：带听写句子时播放重试音频，结束后通知 presenter；否则不播任何音频
            if (result.voiceEnabled) {
                // The callback is passed before the sound, and its reset reports
                // onTryAgainFinished for the graded page.
                audioPlayer.play(new Callback() {
                    @Override
                    public void reset() {
                        if (getPresenter() != null) {
                            getPresenter().onTryAgainFinished(result.page);
                        }
                    }
                });
                audioPlayer.play(soundTryAgain);
            }
        }
        // Brings back the rating bar that doOnStarted hid and sets it to the raw score.
        mRatingBar.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(result.voiceEnabled ? View.INVISIBLE : View.VISIBLE);
        mRatingBar.setProgress(result.score);
    }

    @Override
    public void showSaveDialog() {
        // A dialog that exists but is not showing is shown again rather than rebuilt. Cancel
        // finishes the activity without saving. Confirm asks the presenter to save and does not
        // finish the activity here.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = AppDialogs.newBuilder(getActivity())
                    .setMessage("保存学习数据？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onUserAction();
                            dialog.cancel();
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onUserAction();
                            if (getPresenter() != null) {
                                getPresenter().save();
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            dialog.show();
        }
    }

    @Override
    public void finishWithResult(boolean result) {
        Activity activity = getActivity();
        // RESULT_OK when result is true, RESULT_CANCELED otherwise; the activity then finishes.
        activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        // The on-screen back control goes through the activity's own back handling, so it behaves
        // like the system back key.
        getActivity().onBackPressed();
    }

    @Override
    public void scrollToPage(int page) {
        mViewPager.setCurrentItem(page);
        // Each page change requested here also plays the mic pulse once.
        micAnimator.start();
    }

    @Override
    public void showNextButton() {
        mBtnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSplash() {
        splashEffect.show();
    }

    @Override
    public void replaySentence() {
        // Before any item has been shown there is nothing to replay.
        if (currentItem != null) {
            playSentenceAudio(currentItem.audio);
        }
    }

    @OnClick(R.id.el)
    void onNextClicked() {
        // Reached through the binder's debounced click listener on the next button.
        onUserAction();
        if (getPresenter() != null) {
            getPresenter().next();
        }
    }

    // 播放结束、重置或取消时停止动画并恢复默认图标
    private static class DrawableSwapCallback extends Callback {

        /**
         * Any of the three may be null; each handler then skips only the step that needs it.
         */
        private Drawable defaultDrawable;
        private AnimationDrawable animation;
        private ImageView imageView;

        DrawableSwapCallback(Drawable defaultDrawable, AnimationDrawable animation, ImageView imageView) {
            this.defaultDrawable = defaultDrawable;
            this.animation = animation;
            this.imageView = imageView;
        }

        @Override
        public void reset() {
            if (animation != null) {
                animation.stop();
            }
            if (imageView != null && defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
        }

        @Override
        public void onEnd() {
            if (animation != null) {
                animation.stop();
            }
            if (imageView != null && defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
        }

        @Override
        public void onCancel() {
            if (animation != null) {
                animation.stop();
            }
            if (imageView != null && defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
        }
    }

    private class SpeakSpeechEngineListener extends SpeechEngineCallback {

        /**
         * The MicInput that started this recording, so errors and grades are reported against that
         * input even if the page has changed since.
         */
        private MicInput mMicData;

        SpeakSpeechEngineListener(MicInput data) {
            this.mMicData = data;
        }

        @Override
        protected void doOnStarted() {
            // The rating bar stays hidden while recording; cancel and error show it again, but a
            // normal end leaves it hidden.
            mRatingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void doOnEnd(boolean shouldRetry) {
            mIvMic.stopAnimation();
        }

        @Override
        protected void doOnCancel() {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.stopAnimation();
        }

        @Override
        protected void doOnError(String errorMessage) {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.stopAnimation();
            if (getPresenter() != null) {
                getPresenter().onRecordError(errorMessage, mMicData);
            }
        }

        @Override
        protected void doOnGrade(EngineResult result) {
            // The raw result goes to the presenter together with mMicData; this view does not read
            // the EngineResult itself.
            if (getPresenter() != null) {
                getPresenter().onGrade(result, mMicData);
            }
        }

        @Override
        protected void doOnRecording(long milliseconds) {

        }
    }
}
