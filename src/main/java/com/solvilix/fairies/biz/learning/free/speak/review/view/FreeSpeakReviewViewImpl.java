/*
 * Drives an Android speaking review screen: an image pager, a sentence, a rating bar, a speaker
 * button that replays the item audio, a hold-to-talk mic and a playback button. The constructor
 * binds to SpeechEngineService, and until onServiceConnected sets engineAdapter every recording
 * call is skipped by its null check. User actions go to the presenter from getListener(), which
 * each call checks for null, and the presenter drives the screen through showItem, startRecording,
 * showGrade and the other view methods. One RecordingController plays all audio, and each playing
 * method sets its own listener on it. release must be called last to cancel work, unbind the
 * service and drop the screen lock.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.view;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.animation.AnimationFrameHolder;
import com.solvilix.fairies.biz.learning.free.speak.review.presenter.FreeSpeakReviewPresenter;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.misc.LongTouchTextView;
import com.solvilix.fairies.common.cview.misc.MicPromptView;
import com.solvilix.fairies.common.cview.misc.PlaybackView;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.screen.ScreenLockUtils;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.LoadCallback;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.fairies.common.transition.DepthPageTransformer;
import com.solvilix.fairies.common.utlis.TimeUtils;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.service.SpeechEngineAdapter;
import com.solvilix.tools.se.service.SpeechEngineCallback;
import com.solvilix.tools.se.service.SpeechEngineService;

public class FreeSpeakReviewViewImpl extends SBMvpView<FreeSpeakReviewPresenter> implements FreeSpeakReviewView {

    @BindView(R.id.fz) protected ImageView mIvSpeaker;
    @BindView(R.id.g0) protected LongTouchTextView mIvMic;
    @BindView(R.id.g1) protected PlaybackView mIvVoice;

    @BindView(R.id.fw) protected ViewPager mViewPager;
    @BindView(R.id.fx) protected TextView mTvSentence;
    @BindView(R.id.g2) protected TextView mTvPrompt;
    @BindView(R.id.fy) protected RatingBar mRatingBar;
    @BindView(R.id.g3) protected View mBtnPrev;
    @BindView(R.id.g4) protected View mBtnNext;

    @BindView(R.id.fs) protected View mContainerAchievement;
    @BindView(R.id.j2) protected RatingBar mAchievementRatingBar;

    @BindView(R.id.jc) protected TextView mContainerLoginPrompt;
    @BindView(R.id.jd) protected View mContainerShareTitle;
    @BindView(R.id.je) protected View mContainerShare;

    @BindView(R.id.k9) protected MicPromptView mMicPromptRecording;
    @BindView(R.id.k_) protected View mMicPromptRecordTimeout;

    @BindView(R.id.g5) protected View mLock;

    private RequestManager glideManager;

    /**
     * Null until the service connects, and again after a disconnect or release; every use checks
     * it first.
     */
    private SpeechEngineAdapter engineAdapter;
    /**
     * Shared player for item audio and score sounds; stopAllPlayback cancels it before each new
     * sound starts.
     */
    private RecordingController audioPlayer;

    private AnimationFrameHolder speakerController;
    private AnimationDrawable speakerAnimation;
    private Drawable speakerIcon;

    /**
     * Score feedback sounds from the app assets, chosen by star count in showGrade.
     */
    private MediaItem twoStarsSound;
    private MediaItem threeFourStarsSound;
    private MediaItem fiveStarsSound;
    private MediaItem tryAgainSound;

    private ValueAnimator micScaleAnimator;
    private AlertDialog confirmDialog;
    /**
     * Listener used by playAudio so the voice button mirrors start, progress and end of playback.
     */
    private LoadCallback playbackListener;

    public FreeSpeakReviewViewImpl(Activity activity) {
        super(activity);
        // Every bound view is looked up under the R.id.f1 root, so each one must exist in that
        // layout.
        ButterKnife.bind(FreeSpeakReviewViewImpl.this, activity.findViewById(R.id.f1));
        glideManager = Glide.with(activity);
        // engineConnection is already set here because Java runs field initializers before the
        // constructor body; BIND_AUTO_CREATE starts the service if it is not running.
        activity.bindService(new Intent(activity, SpeechEngineService.class),
                engineConnection, Context.BIND_AUTO_CREATE);
        audioPlayer = new RecordingController(activity);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs whenever the selected page changes, for swipes and for setCurrentItem in
                // showItem and showPage alike.
                if (getListener() != null) getListener().setProgress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The speaker shows this animation while item audio plays, and resetRecordingUi puts
        // speakerIcon back.
        speakerAnimation = (AnimationDrawable)
                ContextCompat.getDrawable(activity, R.drawable.a_);
        speakerIcon = ContextCompat.getDrawable(activity, R.drawable.hr);
        speakerController = new AnimationFrameHolder(speakerIcon, speakerAnimation, mIvSpeaker);
        twoStarsSound = new MediaItem.MediaItemBuilder().assetPath("audio/sound_two_stars.aac").build();
        threeFourStarsSound = new MediaItem.MediaItemBuilder().assetPath("audio/sound_three_four_stars.aac").build();
        fiveStarsSound = new MediaItem.MediaItemBuilder().assetPath("audio/sound_five_stars.aac").build();
        tryAgainSound = new MediaItem.MediaItemBuilder().assetPath("audio/sound_try_again.aac").build();
        // The scale goes 0.8 to 1.0 twice within the 500 ms set below, so the mic pulses twice
        // each time showPage starts it.
        micScaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F, 0.8F, 1.0F);
        micScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                mIvMic.setScaleX(scale);
                mIvMic.setScaleY(scale);
            }
        });
        micScaleAnimator.setDuration(500);
        playbackListener = new LoadCallback() {
            @Override
            public void onStart() {
                mIvVoice.showPause();
            }

            @Override
            public void onProgress(long current, long total) {
                // The player reports milliseconds; the voice button is given seconds.
                mIvVoice.setProgress(TimeUtils.msToSeconds(current), TimeUtils.msToSeconds(total));
            }

            @Override
            public void onComplete() {
                mIvVoice.showPlay();
            }

            // Error and cancel return the button to its play state, the same as completion.
            @Override
            public void onError() {
                mIvVoice.showPlay();
            }

            @Override
            public void onCancel() {
                mIvVoice.showPlay();
            }
        };
    }

    @Override
    public void release() {
        // Uses cancelRecord, not the stopRecord that stopRecording uses, so a running recording is
        // dropped.
        if (engineAdapter != null) {
            engineAdapter.cancelRecord();
            engineAdapter = null;
        }
        // Unbinding does not trigger onServiceDisconnected, which is why the engine is cleared
        // just above.
        getActivity().unbindService(engineConnection);
        if (audioPlayer != null) {
            audioPlayer.cancel();
            audioPlayer = null;
        }
        // Drops any screen lock left over from a mic press.
        ScreenLockUtils.unlock(getActivity());
    }

    @Override
    public void showReviewData(ReviewData data) {
        // A new adapter replaces every page on each call; showItem then picks a page by index.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), data.items);
        mViewPager.setAdapter(adapter);
        if (data.lines != null && !data.lines.isEmpty()) {
            ImageLoader.with(glideManager)
                    .into(mIvVoice)
                    .load(data.title, data.lines)
                    .start();
        }
    }

    @Override
    public void showItem(final ReviewItem item) {
        // Silences the previous item and resets the UI before switching, so the old audio does not
        // run on.
        stopAllPlayback();
        mTvSentence.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(item.index);
        mRatingBar.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(item.progress);
        // These listeners capture this item, so each showItem call rebinds the speaker, mic and
        // voice buttons to the new item.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) getListener().showFeedback(item);
            }
        });
        mTvSentence.setText(item.sentence);
        mIvVoice.setVisibility(item.voiceVisible ? View.VISIBLE : View.INVISIBLE);
        // The item's audio starts at once, with the speaker animating while it plays.
        playAudioWithAnimation(item.audio);
        mIvMic.setLongTouchCallback(new LongTouchTextView.LongTouchCallback() {
            @Override
            public void onPress() {
                // Press order: show the lock overlay, silence audio, then request the screen lock;
                // the presenter gets showQuestion only once the lock is ready.
                setLocked(true);
                stopAllPlayback();
                ScreenLockUtils.requestLock(getActivity(), new ScreenLockUtils.ScreenLockCallback() {
                    @Override
                    public void onReady() {
                        if (getListener() != null) getListener().showQuestion(item);
                    }
                });
            }

            @Override
            public void onRelease() {
                // Release hides the overlay and asks for the recording; the screen lock itself is
                // released later by stopRecording or stopAllPlayback.
                setLocked(false);
                if (getListener() != null) getListener().showRecord(item);
            }
        });
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) getListener().showResult(item);
            }
        });
        mTvPrompt.setText(item.prompt);
        mBtnPrev.setVisibility(item.hasPrev ? View.VISIBLE : View.INVISIBLE);
        mBtnNext.setVisibility(item.hasNext ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void playAudio(MediaItem audio) {
        // An active recording is cancelled first, so playback and recording do not overlap.
        if (engineAdapter != null && engineAdapter.isRecording()) {
            engineAdapter.cancelRecord();
        }
        stopAllPlayback();
        // The listener is set before start, so onStart already reaches the voice button.
        audioPlayer.setListener(playbackListener);
        audioPlayer.start(audio);
    }

    @Override
    public void playAudioWithAnimation(MediaItem audio) {
        if (engineAdapter != null && engineAdapter.isRecording()) {
            engineAdapter.cancelRecord();
        }
        stopAllPlayback();
        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();
        audioPlayer.start(audio);
        audioPlayer.setListener(speakerController);
    }

    @Override
    public void stopRecording() {
        // With no bound engine nothing happens, not even the UI reset.
        if (engineAdapter != null) {
            resetRecordingUi();
            ScreenLockUtils.unlock(getActivity());
            // The UI reset and unlock above run even when no recording is active; only the engine
            // call depends on it.
            if (engineAdapter.isRecording()) {
                engineAdapter.stopRecord();
            }
        }
    }

    /**
     * Returns the speaker, voice button and recording prompt to idle; shared by stopRecording,
     * stopAll and stopAllPlayback.
     */
    private void resetRecordingUi() {
        speakerAnimation.stop();
        mIvSpeaker.setImageDrawable(speakerIcon);
        mIvVoice.showPlay();
        mMicPromptRecording.setVisibility(View.GONE);
        mMicPromptRecording.stopAnimation();
    }

    @Override
    public void startRecording(MicData micData) {
        // Drops requests for a page the user has left, for example position 2 while page 3 is
        // shown, and requests made before the engine is bound.
        if (mViewPager.getCurrentItem() == micData.position && engineAdapter != null) {
            stopAllPlayback();
            mMicPromptRecording.setVisibility(View.VISIBLE);
            mMicPromptRecording.startAnimation();
            // Works as a toggle: a call made while recording stops it instead of starting a second
            // one.
            if (engineAdapter.isRecording()) {
                engineAdapter.stopRecord();
            } else {
                // The listener keeps micData so that the result or error is reported together with
                // this request.
                EngineTask task = new EngineTask(micData.text, micData.duration, micData.id);
                engineAdapter.startRecord(task, new SpeakSpeechEngineListener(micData));
            }
        }
    }

    @Override
    public void showGrade(final ReviewGrade grade) {
        // A grade for a page other than the current one is ignored, as in startRecording.
        if (mViewPager.getCurrentItem() == grade.position) {
            stopAllPlayback();
            // Calls setStage only after the feedback sound completes or fails.
            audioPlayer.setListener(new LoadCallback() {
                @Override
                public void onComplete() {
                    if (getListener() != null) getListener().setStage(grade.position);
                }

                @Override
                public void onError() {
                    if (getListener() != null) getListener().setStage(grade.position);
                }
            });
            // Sound by star score; with no stars, either ask to try again or move on at once
            if (grade.score >= 5) {
                audioPlayer.start(fiveStarsSound);
            } else if (grade.score >= 3) {
                // Score 4 fails the first test and lands here; 3 and 4 share this sound.
                audioPlayer.start(threeFourStarsSound);
            } else if (grade.score != 0) {
                // Any nonzero score below 3 lands here, including a negative one, since only zero
                // is excluded.
                audioPlayer.start(twoStarsSound);
            } else if (grade.voiceHidden) {
                audioPlayer.start(tryAgainSound);
            } else {
                // No sound plays in this case, so setStage is called directly instead of from the
                // listener.
                if (getListener() != null) getListener().setStage(grade.position);
            }
            mRatingBar.setVisibility(View.VISIBLE);
            // voiceHidden hides the playback button here as well as choosing the try-again sound
            // for a score of 0.
            mIvVoice.setVisibility(grade.voiceHidden ? View.INVISIBLE : View.VISIBLE);
            mRatingBar.setProgress(grade.score);
            mBtnNext.setVisibility(grade.hasNext ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void confirmExit() {
        // Reuses an existing dialog when it is not already showing.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        } else {
            confirmDialog = AlertDialogFactory.createBuilder(getActivity())
                    .setMessage("保存学习数据？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button closes the dialog and finishes the activity
                            // without telling the presenter.
                            playClickSound();
                            dialog.cancel();
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playClickSound();
                            // The positive button hands over to the presenter's startReview;
                            // AlertDialog dismisses itself after a button click.
                            if (getListener() != null) getListener().startReview();
                        }
                    })
                    .setCancelable(true)
                    .create();
            confirmDialog.show();
        }
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    @Override
    public void showPage(int page) {
        mViewPager.setCurrentItem(page);
        // Pulses the mic each time a page is shown.
        micScaleAnimator.start();
    }

    @Override
    public void stopAll() {
        // Unlike stopAllPlayback, this also cancels recording, but it leaves the screen lock as it
        // is.
        if (engineAdapter != null) {
            engineAdapter.cancelRecord();
        }
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
        resetRecordingUi();
    }

    @Override
    public void showRecordTimeout() {
        // The visibility check stops repeated timeouts from queuing extra hides; the prompt hides
        // 1500 ms after the first call.
        if (mMicPromptRecordTimeout.getVisibility() != View.VISIBLE) {
            mMicPromptRecordTimeout.setVisibility(View.VISIBLE);
            mMicPromptRecordTimeout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMicPromptRecordTimeout.setVisibility(View.INVISIBLE);
                }
            }, 1500);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        mLock.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.g3)
    void onPrevClicked() {
        playClickSound();
        if (getListener() != null) getListener().pauseReview();
    }

    @OnClick(R.id.g4)
    void onNextClicked() {
        playClickSound();
        if (getListener() != null) getListener().finishReview();
    }

    private ServiceConnection engineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, recording calls stop being skipped.
            engineAdapter = SpeechEngineService.fetchSpeechEngineAdapter(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the adapter makes later recording calls no-ops until the service
            // reconnects.
            if (engineAdapter != null) {
                engineAdapter.cancelRecord();
                engineAdapter = null;
            }
        }
    };

    private void stopAllPlayback() {
        // Leaves any recording running; callers that must stop it cancel the engine first, as
        // playAudio does.
        ScreenLockUtils.unlock(getActivity());
        resetRecordingUi();
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
    }

    private class SpeakSpeechEngineListener extends SpeechEngineCallback {

        /**
         * The request this recording belongs to, passed back to the presenter with the grade or
         * the error.
         */
        private MicData mMicData;

        SpeakSpeechEngineListener(MicData micData) {
            this.mMicData = micData;
        }

        @Override
        protected void doOnStarted() {
            // The rating bar stays hidden while recording; cancel and error show it again, while
            // end leaves it hidden until showGrade.
            mRatingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void doOnEnd(boolean valid) {
            mIvMic.unselect();
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
        }

        @Override
        protected void doOnCancel() {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.unselect();
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
        }

        @Override
        protected void doOnError(EngineError engineError) {
            mRatingBar.setVisibility(View.VISIBLE);
            mIvMic.unselect();
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
            // Reported only after the UI is back to idle.
            if (getListener() != null) getListener().onEngineError(engineError, mMicData);
        }

        @Override
        protected void doOnGrade(EngineResult result) {
            // The result goes to the presenter together with this request's micData; this view
            // shows a score only when showGrade is called.
            if (getListener() != null) getListener().onEngineResult(result, mMicData);
        }

        @Override
        protected void doOnRecording(long recordDuration) {
            // Forwards the elapsed recording time to the presenter on each update.
            if (getListener() != null) getListener().setDuration(recordDuration);
        }
    }

}
