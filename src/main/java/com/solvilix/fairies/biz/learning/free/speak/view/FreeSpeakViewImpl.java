/*
 * Runs the screen for a free speaking exercise: a pager of sentence cards, speaker, voice and mic
 * buttons, a star rating and an achievement panel. The constructor binds the views, binds the
 * speech-engine service and prepares animations and feedback sounds. The presenter then drives the
 * screen through the view interface, and page changes, clicks, recording callbacks and speaker
 * playback start are passed back to it whenever it is non-null. One AudioPlayer is shared by
 * sentence audio, recordings and feedback sounds, so each new playback stops the previous one and
 * replaces its listener. Calls that carry a position are dropped unless that page is current, and
 * release must run to unbind the service and stop playback.
 */
package com.solvilix.fairies.biz.learning.free.speak.view;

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
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.presenter.FreeSpeakPresenter;
import com.solvilix.fairies.common.adapter.SentencePagerAdapter;
import com.solvilix.fairies.common.audio.AudioPlayer;
import com.solvilix.fairies.common.audio.Callback;
import com.solvilix.fairies.common.cview.dialog.AppDialogs;
import com.solvilix.fairies.common.cview.misc.MicView;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.transformer.CardPageTransformer;
import com.solvilix.fairies.common.utlis.StyledTextBuilder;
import com.solvilix.tools.media.AudioSource;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.ISpeechEngine;
import com.solvilix.tools.se.service.SpeechEngineCallback;
import com.solvilix.tools.se.service.SpeechEngineService;

import java.util.List;

public class FreeSpeakViewImpl extends SBMvpView<FreeSpeakPresenter> implements FreeSpeakView {

    /**
     * Package-private so the ViewBinder can assign these fields during ButterKnife.bind in the
     * constructor.
     */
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
    @Bind(R.id.em)
    ImageView mIvSpeaker;
    @Bind(R.id.en)
    MicView mIvMic;
    @Bind(R.id.eo)
    ImageView mIvVoice;

    @Bind(R.id.ee)
    View mContainerAchievement;
    @Bind(R.id.gf)
    RatingBar mAchievementRatingBar;
    @Bind(R.id.gk)
    TextView mContainerLoginPrompt;

    /**
     * Frame animations are swapped into the speaker and voice icons while audio plays. The idle
     * drawables are put back by stopAnimations and FrameAnimationCallback.
     */
    private AnimationDrawable speakerAnimation;
    private AnimationDrawable voiceAnimation;
    private Drawable speakerIdleDrawable;
    private Drawable voiceIdleDrawable;

    /**
     * Pulses the mic icon whenever goToPage moves to another sentence.
     */
    private ValueAnimator scaleAnimator;

    /**
     * The single player for all sounds on this screen. It is set to null by release.
     */
    private AudioPlayer audioPlayer;
    private FrameAnimationCallback speakerCallback;
    private FrameAnimationCallback voiceCallback;

    /**
     * speechEngine stays null until onServiceConnected runs, so until then toggleRecording returns
     * without recording.
     */
    private ServiceConnection engineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            speechEngine = ISpeechEngine.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (speechEngine != null) {
                try {
                    // Any recording is cancelled before the reference is dropped. A
                    // RemoteException is ignored because the engine is discarded either way.
                    speechEngine.cancelRecord();
                } catch (RemoteException e) {
                }
                speechEngine = null;
            }
        }
    };
    /**
     * Null before the service connects, after a disconnect and after release. Every use checks for
     * null first.
     */
    private ISpeechEngine speechEngine;

    /**
     * Cached so the save dialog is built only once and then re-shown.
     */
    private AlertDialog dialog;

    private AudioSource twoStarsSound;
    private AudioSource threeFourStarsSound;
    private AudioSource fiveStarsSound;
    private AudioSource tryAgainSound;
    private AudioSource finishBookSound;

    /**
     * The last sentence passed to showSentence. replaySpeaker reads it.
     */
    private SentenceItem currentSentence;

    public FreeSpeakViewImpl(Activity activity) {
        super(activity);
        // Must come before any code below that touches the bound fields, such as mViewPager and
        // mIvMic.
        ButterKnife.bind(this, activity.findViewById(R.id.eb));

        // Binding is asynchronous. The engine interface arrives later through engineConnection.
        activity.bindService(new Intent(activity, SpeechEngineService.class), engineConnection,
                Context.BIND_AUTO_CREATE);

        audioPlayer = new AudioPlayer(activity);

        // Keeps three pages on each side of the current one alive, so nearby cards are not rebuilt
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new CardPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The presenter may not be attached yet, so page changes are forwarded only when
                // it exists.
                if (getPresenter() != null) {
                    getPresenter().onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        speakerAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.aj);
        speakerIdleDrawable = ContextCompat.getDrawable(activity, R.drawable.fy);
        // On playback start, super restores the idle speaker icon, and this override also tells
        // the presenter that the sentence has been played.
        speakerCallback = new FrameAnimationCallback(speakerIdleDrawable, speakerAnimation, mIvSpeaker) {
            @Override
            public void onStart() {
                super.onStart();
                if (getPresenter() != null) {
                    getPresenter().onSentencePlayed();
                }
            }
        };

        voiceAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ak);
        voiceIdleDrawable = ContextCompat.getDrawable(activity, R.drawable.g2);
        // The voice callback only resets the voice icon and does not notify the presenter.
        voiceCallback = new FrameAnimationCallback(voiceIdleDrawable, voiceAnimation, mIvVoice);

        // Feedback sounds are built once here and reused by showRating and showAchievement.
        twoStarsSound = new AudioSource.Builder().path("audio/sound_two_stars.aac").build();
        threeFourStarsSound = new AudioSource.Builder().path("audio/sound_three_four_stars.aac").build();
        fiveStarsSound = new AudioSource.Builder().path("audio/sound_five_stars.aac").build();
        tryAgainSound = new AudioSource.Builder().path("audio/sound_try_again.aac").build();
        finishBookSound = new AudioSource.Builder().path("audio/sound_finish_free_book.aac").build();

        // Four values spread evenly over 500 ms: 0.8 at the start, 1.0 at one third, 0.8 at two
        // thirds, and 1.0 at the end, which gives two pulses.
        scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f, 0.8f, 1.0f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                // Both axes get the same value, so the icon keeps its shape while it pulses.
                mIvMic.setScaleX(scale);
                mIvMic.setScaleY(scale);
            }
        });
        scaleAnimator.setDuration(500);
    }

    @Override
    public void release() {
        if (speechEngine != null) {
            try {
                speechEngine.cancelRecord();
            } catch (RemoteException e) {
            }
            getActivity().unbindService(engineConnection);
            speechEngine = null;
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    @Override
    public void setAdapterItems(List<SentencePagerAdapter.SentenceData> pages) {
        SentencePagerAdapter adapter = new SentencePagerAdapter(getActivity(), pages);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void showSentence(final SentenceItem item) {
        // Drops a sentence for a page that is no longer on screen. For example, data loaded for
        // position 2 arriving after the user has swiped to position 3 is ignored.
        if (mViewPager.getCurrentItem() != item.position) {
            return;
        }
        stopAnimations();
        currentSentence = item;

        mRatingBar.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(item.stars);
        // The listener is replaced on every call, so the speaker button always replays the newest
        // item's audio.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSpeakerAudio(item.audio);
            }
        });

        mTvSentence.setText(item.sentence);
        // The voice button is shown only when a recording exists to play back.
        mIvVoice.setVisibility(item.hasRecording ? View.VISIBLE : View.INVISIBLE);

        // Plays the sentence as soon as it is shown. This also cancels any recording that is in
        // progress.
        playSpeakerAudio(item.audio);

        // The mic click hands the item to the presenter and does not start recording directly.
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
    public void playVoiceAudio(AudioSource audioSource) {
        // 停止录音
        if (speechEngine != null) {
            try {
                if (speechEngine.isRecording()) {
                    speechEngine.cancelRecord();
                }
            } catch (RemoteException e) {
            }
        }

        stopAnimations();

        audioPlayer.stop();

        mIvVoice.setImageDrawable(voiceAnimation);
        voiceAnimation.start();
        // The voice callback is attached before play, so its events apply to this recording.
        audioPlayer.setListener(voiceCallback);
        audioPlayer.play(audioSource);
    }

    private void playSpeakerAudio(AudioSource audioSource) {
        // Same sequence as playVoiceAudio, except the speaker icon animates and speakerCallback
        // becomes the listener.
        if (speechEngine != null) {
            try {
                if (speechEngine.isRecording()) {
                    speechEngine.cancelRecord();
                }
            } catch (RemoteException e) {
            }
        }

        stopAnimations();

        audioPlayer.stop();

        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();

        audioPlayer.play(audioSource);
        audioPlayer.setListener(speakerCallback);
    }

    private void stopAnimations() {
        // Stops both frame animations and restores both idle icons, so at most one icon animates
        // after a new playback begins.
        voiceAnimation.stop();
        speakerAnimation.stop();
        mIvSpeaker.setImageDrawable(speakerIdleDrawable);
        mIvVoice.setImageDrawable(voiceIdleDrawable);
    }

    @Override
    public void toggleRecording(final MicData micData) {
        if (mViewPager.getCurrentItem() != micData.position) {
            return;
        }
        if (speechEngine == null) {
            return;
        }

        stopAnimations();
        // The mic effect is stopped first and restarted only after startRecord returns. If a
        // RemoteException occurs, the mic is left without the effect.
        mIvMic.stopRecordingEffect();

        try {
            if (speechEngine.isRecording()) {
                speechEngine.stopRecord();
            } else {
                // Stops playback before recording starts, so sentence or feedback audio is not
                // recorded along with the voice.
                audioPlayer.stop();
                speechEngine.startRecord(
                        new EngineTask(micData.refText, micData.taskId, micData.taskType),
                        new SpeakSpeechEngineListener(micData));
                mIvMic.startRecordingEffect();
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void showRating(final RatingData rating) {
        if (mViewPager.getCurrentItem() != rating.position) {
            return;
        }
        stopAnimations();

        audioPlayer.stop();
        // Clears the speaker or voice callback, so a feedback sound does not reset icons or notify
        // the presenter as sentence playback would.
        audioPlayer.setListener((AudioPlayer.PlaybackListener) null);
        if (rating.stars >= 5) {
            audioPlayer.play(fiveStarsSound);
        } else if (rating.stars >= 3 && rating.stars <= 4) {
            audioPlayer.play(threeFourStarsSound);
        } else if (rating.stars == 0) {
            if (rating.failed) {
                // When the try-again sound starts, the presenter is told which page it belongs to.
                audioPlayer.setListener(new Callback() {
                    @Override
                    public void onStart() {
                        if (getPresenter() != null) {
                            getPresenter().onTryAgainPlayed(rating.position);
                        }
                    }
                });
                audioPlayer.play(tryAgainSound);
            }
        } else {
            audioPlayer.play(twoStarsSound);
        }

        mRatingBar.setVisibility(View.VISIBLE);
        // After a failed attempt, the voice button is hidden because no usable recording exists.
        mIvVoice.setVisibility(rating.failed ? View.INVISIBLE : View.VISIBLE);
        mRatingBar.setProgress(rating.stars);
    }

    @Override
    public void showAchievement(AchievementData achievement) {
        audioPlayer.stop();
        audioPlayer.setListener((AudioPlayer.PlaybackListener) null);
        audioPlayer.play(finishBookSound);

        // The message is followed by a login link that is coloured with R.color.ae.
        SpannableStringBuilder sb = new StyledTextBuilder("登录之后就可以保存绘本纪录了哦！")
                .append("点击登录")
                .color(ContextCompat.getColor(getActivity(), R.color.ae))
                .build();
        mAchievementRatingBar.setProgress(achievement.stars);
        mContainerLoginPrompt.setText(sb);
        mContainerLoginPrompt.setVisibility(achievement.showLoginPrompt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSaveDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = AppDialogs.builder(getActivity())
                    .setMessage("保存学习数据？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button leaves without saving: it cancels the dialog and
                            // finishes the activity.
                            onUserAction();
                            dialog.cancel();
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button leaves the save to the presenter. The
                            // AlertDialog dismisses itself after the button click.
                            onUserAction();
                            if (getPresenter() != null) {
                                getPresenter().onSaveConfirmed();
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            dialog.show();
        }
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }

    @Override
    public void goToPage(int page) {
        mViewPager.setCurrentItem(page);
        scaleAnimator.start();
    }

    @Override
    public void setNextVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, so surrounding views do not shift.
        mBtnNext.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void replaySpeaker() {
        // Does nothing if no sentence has been shown yet.
        if (currentSentence != null) {
            playSpeakerAudio(currentSentence.audio);
        }
    }

    @Override
    public void openFreeBook(ReviewFreeBook freeBook) {
        Activity activity = getActivity();
        activity.startActivity(FreeBookActivity.createIntent(activity, freeBook));
        // Finishing this screen means Back from the book does not return to it.
        activity.finish();
    }

    @Override
    public void setAchievementVisible(boolean visible) {
        // Uses GONE for the whole panel, while hideLoginPrompt only makes the prompt INVISIBLE.
        mContainerAchievement.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoginPrompt() {
        mContainerLoginPrompt.setVisibility(View.INVISIBLE);
    }

    @Override
    public void openLogin() {
        Activity activity = getActivity();
        // This screen stays open beneath the login screen.
        activity.startActivity(LoginActivity.createIntent(activity));
    }

    /**
     * The ViewBinder's click listeners call these handlers, which forward to the presenter when it
     * is attached.
     */
    @OnClick(R.id.el)
    void onNextClicked() {
        onUserAction();
        if (getPresenter() != null) {
            getPresenter().onNextClicked();
        }
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        // Leaves back handling to the activity, which may show the save dialog or finish.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.eg)
    void onRetryClicked() {
        onUserAction();
        if (getPresenter() != null) {
            getPresenter().onRetryClicked();
        }
    }

    @OnClick(R.id.eh)
    void onSpeakClicked() {
        onUserAction();
        if (getPresenter() != null) {
            getPresenter().onSpeakClicked();
        }
    }

    @OnClick(R.id.gk)
    void onLoginClicked() {
        onUserAction();
        if (getPresenter() != null) {
            getPresenter().onLoginClicked();
        }
    }

    /**
     * Carries the MicData of the recording it was created for, so errors and grades reach the
     * presenter together with their sentence and page.
     */
    private class SpeakSpeechEngineListener extends SpeechEngineCallback {
        private MicData mMicData;

        SpeakSpeechEngineListener(MicData micData) {
            mMicData = micData;
        }

        @Override
        protected void doOnStarted() {
            // The rating is hidden while recording. It comes back on cancel or error, and after a
            // normal end it stays hidden until showRating is called.
            mRatingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void doOnRecording(long pressedTime) {

        }

        @Override
        protected void doOnEnd(boolean pressedEnough) {
            // Only the mic effect is stopped here. The rating reappears once a grade leads to
            // showRating.
            mIvMic.stopRecordingEffect();
        }

        @Override
        protected void doOnCancel() {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.stopRecordingEffect();
        }

        @Override
        protected void doOnError(String errorMsg) {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.stopRecordingEffect();

            if (getPresenter() != null) {
                getPresenter().onRecordError(errorMsg, mMicData);
            }
        }

        @Override
        protected void doOnGrade(EngineResult engineResult) {
            // Each grade is passed on with its MicData, and the presenter decides how to rate it.
            if (getPresenter() != null) {
                getPresenter().onRecordGraded(engineResult, mMicData);
            }
        }
    }

    // Stops the frame animation and restores the idle drawable on every playback event.
    private static class FrameAnimationCallback extends Callback {

        /**
         * Any of these may be null, and each handler checks them before use.
         */
        private Drawable idleDrawable;
        private AnimationDrawable animation;
        private ImageView imageView;

        FrameAnimationCallback(Drawable idleDrawable, AnimationDrawable animation, ImageView imageView) {
            this.idleDrawable = idleDrawable;
            this.animation = animation;
            this.imageView = imageView;
        }

        @Override
        public void onStart() {
            if (this.animation != null) {
                this.animation.stop();
            }
            if (this.imageView != null && this.idleDrawable != null) {
                this.imageView.setImageDrawable(this.idleDrawable);
            }
        }

        @Override
        public void onEnd() {
            if (this.animation != null) {
                this.animation.stop();
            }
            if (this.imageView != null && this.idleDrawable != null) {
                this.imageView.setImageDrawable(this.idleDrawable);
            }
        }

        @Override
        public void onCancel() {
            if (this.animation != null) {
                this.animation.stop();
            }
            if (this.imageView != null && this.idleDrawable != null) {
                this.imageView.setImageDrawable(this.idleDrawable);
            }
        }
    }
}
