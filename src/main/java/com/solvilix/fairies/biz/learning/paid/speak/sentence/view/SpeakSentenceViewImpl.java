/*
 * Presents the sentence-speaking screen: a pager of sentence images, a speaker button that plays
 * the sentence audio, a long-press mic that records through a bound speech engine service, and a
 * rating bar with spoken feedback. The constructor binds views, binds the service and prepares
 * feedback sounds and animations. engineAdapter stays null until the service connects, so every
 * recording path checks it. One RecordingController plays all audio, and each play first resets
 * the speaker and voice visuals and cancels the previous sound. Page changes, taps and engine
 * results go to the listener. release() must be the last call, since it nulls the player the other
 * methods use unchecked.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter.SentenceViewListener;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.screen.ScreenLockUtils;
import com.solvilix.fairies.common.cview.misc.LongTouchTextView;
import com.solvilix.fairies.common.cview.misc.MicPromptView;
import com.solvilix.fairies.common.cview.misc.PlaybackView;
import com.solvilix.fairies.common.cview.misc.RatingBar;
import com.solvilix.fairies.common.d.ImageLoader;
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

public class SpeakSentenceViewImpl extends SBMvpView<SentenceViewListener> implements SpeakSentenceView {

    @BindView(R.id.fz) ImageView mIvSpeaker;
    @BindView(R.id.g0) LongTouchTextView mMic;
    @BindView(R.id.g1) PlaybackView mVoice;
    @BindView(R.id.fw) ViewPager mViewPager;
    @BindView(R.id.fx) TextView mTvSentence;
    @BindView(R.id.g2) TextView mTvPrompt;
    @BindView(R.id.fy) RatingBar mRatingBar;
    @BindView(R.id.g4) View mBtnNext;
    @BindView(R.id.g3) View mBtnPrev;
    @BindView(R.id.g5) View mLock;
    @BindView(R.id.k9) MicPromptView mMicPromptRecording;
    @BindView(R.id.k_) View mMicPromptRecordTimeout;

    private ValueAnimator valueAnimator;
    private Drawable speakerIdleDrawable;
    /**
     * The single player for sentence audio, voice playback and feedback sounds; its listener is
     * replaced by whichever method last started it.
     */
    private RecordingController soundPlayer;
    private AnimationFrameHolder speakerController;
    private AnimationDrawable speakerAnimation;
    private SpeechEngineAdapter engineAdapter;
    private RequestManager glideManager;
    /**
     * Feedback clips from the app's assets, chosen by score in showRating.
     */
    private MediaItem soundTwoStars, soundThreeFour, soundFive, soundTryAgain;
    /**
     * Sets engineAdapter when the service connects and clears it on disconnect; until it is set,
     * toggleRecording does nothing.
     */
    private ServiceConnection engineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName item, IBinder service) {
            engineAdapter = SpeechEngineService.fetchSpeechEngineAdapter(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName item) {
            if (engineAdapter != null) {
                // In case already recording.
                engineAdapter.cancelRecord();
                engineAdapter = null;
            }
        }
    };
    /**
     * The last sentence passed to showSentence; replayAudio does nothing while it is null.
     */
    private SentenceData currentSentence;
    /**
     * Maps playback events onto the voice control: pause icon while playing, play icon on
     * completion, error or cancel, and progress converted to seconds.
     */
    private LoadCallback playbackListener;

    public SpeakSentenceViewImpl(Activity context) {
        super(context);
        // Views are looked up under the activity's R.id.f1 container, so that layout must already
        // be set on the activity.
        ButterKnife.bind(this, context.findViewById(R.id.f1));
        glideManager = Glide.with(context);
        // Bind engine service.
        context.bindService(new Intent(context, SpeechEngineService.class),
                engineConnection, Context.BIND_AUTO_CREATE);

        soundPlayer = new RecordingController(context);
        // Keeps three pages on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selection is reported to the listener as an item click, including a
                // setCurrentItem call that changes the page.
                if (getListener() != null) {
                    getListener().onItemClick(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        speakerAnimation = (AnimationDrawable) ContextCompat
                .getDrawable(context, R.drawable.a_);
        speakerIdleDrawable = ContextCompat.getDrawable(context, R.drawable
                .hr);
        // Installed as the player's listener for speaker playback, in place of playbackListener.
        speakerController = new AnimationFrameHolder(
                speakerIdleDrawable, speakerAnimation, mIvSpeaker);
        soundTwoStars = new MediaItem.MediaItemBuilder().assetPath("audio/sound_two_stars.aac").build();
        soundThreeFour = new MediaItem.MediaItemBuilder().assetPath("audio/sound_three_four_stars.aac").build();
        soundFive = new MediaItem.MediaItemBuilder().assetPath("audio/sound_five_stars.aac").build();
        soundTryAgain = new MediaItem.MediaItemBuilder().assetPath("audio/sound_try_again.aac").build();
        // Values 0.8, 1, 0.8, 1 over 500 ms pulse the mic twice; scrollToPage starts it.
        valueAnimator = ValueAnimator.ofFloat(0.8f, 1f, 0.8f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                mMic.setScaleX(scale);
                mMic.setScaleY(scale);
            }
        });
        valueAnimator.setDuration(500);

        playbackListener = new LoadCallback() {
            @Override
            public void onComplete() {
                mVoice.showPlay();
            }

            @Override
            public void onStart() {
                mVoice.showPause();
            }

            @Override
            public void onError() {
                mVoice.showPlay();
            }

            @Override
            public void onCancel() {
                mVoice.showPlay();
            }

            @Override
            public void onProgress(long l, long l1) {
                mVoice.setProgress(TimeUtils.msToSeconds(l), TimeUtils.msToSeconds(l1));
            }
        };
    }

    @Override
    public void release() {
        // Cancelling before unbinding ends any take still in progress. unbindService throws if the
        // connection is no longer bound, so this method may run only once.
        if (engineAdapter != null) {
            engineAdapter.cancelRecord();
            engineAdapter = null;
        }
        getActivity().unbindService(engineConnection);

        if (soundPlayer != null) {
            soundPlayer.cancel();
            soundPlayer = null;
        }

        // Releases the screen lock a mic press may have requested.
        ScreenLockUtils.unlock(getActivity());
    }

    @Override
    public void showSentences(final SentencesData data) {
        // A fresh adapter replaces the pager contents on each call, and the voice control is
        // loaded only when audioUrls has entries.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), data.items);
        mViewPager.setAdapter(adapter);
        if (data.audioUrls != null && !data.audioUrls.isEmpty()) {
            ImageLoader.with(glideManager).into(mVoice)
                    .load(data.audioUrl, data.audioUrls).start();
        }
    }

    @Override
    public void showSentence(final SentenceData sentence) {
        mTvSentence.setVisibility(View.VISIBLE);
        // If index differs from the current page, onItemClick fires here, before currentSentence
        // is updated.
        mViewPager.setCurrentItem(sentence.index);
        stopPlaying();
        currentSentence = sentence;
        mRatingBar.setVisibility(View.VISIBLE);
        mRatingBar.setProgress(sentence.score);

        // The handlers installed below capture this sentence, so they keep reporting it until the
        // next showSentence call replaces them.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSpeakerAudio(sentence.audio);
            }
        });
        mTvSentence.setText(sentence.text);
        mVoice.setVisibility(sentence.hasVoice ? View.VISIBLE : View.INVISIBLE);
        // Auto play when displaying new sentence
        playSpeakerAudio(sentence.audio);

        mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onPlayClick(sentence);
                }
            }
        });

        mTvPrompt.setText(sentence.prompt);

        // Press shows the lock overlay, silences playback and requests the screen lock; recording
        // starts through onRecordPressed only once the lock is ready and a listener exists.
        // Release hides the overlay and asks the listener to stop, whether or not recording began.
        mMic.setLongTouchCallback(new LongTouchTextView.LongTouchCallback() {
            @Override
            public void onPress() {
                setLocked(true);
                stopPlaying();
                soundPlayer.cancel();
                ScreenLockUtils.requestLock(getActivity(), new ScreenLockUtils.ScreenLockCallback() {
                    @Override
                    public void onReady() {
                        if (getListener() != null) {
                            mMicPromptRecording.setVisibility(View.VISIBLE);
                            mMicPromptRecording.startAnimation();
                            getListener().onRecordPressed(sentence);
                        }
                    }
                });
            }

            @Override
            public void onRelease() {
                setLocked(false);
                // Stop recording.
                if (getListener() != null) {
                    getListener().onRecordStop(sentence);
                }
            }
        });

        mBtnPrev.setVisibility(sentence.hasPrev ? View.VISIBLE : View.INVISIBLE);
        mBtnNext.setVisibility(sentence.recorded ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void playAudio(MediaItem audio) {
        // Cancels rather than stops a take in progress, then routes this playback's events to the
        // voice control through playbackListener.
        if (engineAdapter != null && engineAdapter.isRecording()) {
            engineAdapter.cancelRecord();
        }
        stopPlaying();
        soundPlayer.cancel();
        soundPlayer.setListener(playbackListener);
        soundPlayer.start(audio);
    }

    private void playSpeakerAudio(MediaItem audio) {
        // Stop recording and clear any playbacks except this audio.
        if (engineAdapter != null && engineAdapter.isRecording()) {
            engineAdapter.cancelRecord();
        }
        stopPlaying();
        soundPlayer.cancel();
        // The speaker animation starts together with playback; stopPlaying is what puts the idle
        // image back.
        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();
        soundPlayer.start(audio);
        soundPlayer.setListener(speakerController);
    }

    /**
     * Resets only the visuals: the speaker returns to idle and the voice control to its play icon.
     * It does not stop the player, so callers that need silence also call soundPlayer.cancel().
     */
    private void stopPlaying() {
        speakerAnimation.stop();
        mIvSpeaker.setImageDrawable(speakerIdleDrawable);
        mVoice.showPlay();
    }

    @Override
    public void toggleRecording(RecordData recordData) {
        // Requests for a page other than the visible one, or made before the service connects, are
        // dropped; for example, index 2 while the pager shows page 3 does nothing.
        if (mViewPager.getCurrentItem() != recordData.index || engineAdapter == null) {
            return;
        }
        stopPlaying();
        // The same call stops an ongoing take or, with playback cancelled first, starts a new one.
        if (engineAdapter.isRecording()) {
            engineAdapter.stopRecord();
        } else {
            soundPlayer.cancel();
            engineAdapter.startRecord(new EngineTask(recordData.text,
                    recordData.timeoutMs, recordData.tag),
                    new SpeakSpeechEngineListener(recordData));
        }
    }

    @Override
    public void showRating(final RatingData rating) {
        // Ratings for a page the user has already left are ignored.
        if (mViewPager.getCurrentItem() != rating.position) {
            return;
        }
        stopPlaying();
        soundPlayer.cancel();
        // Whether the feedback clip finishes or is cancelled, the listener gets onReplay for this
        // position.
        soundPlayer.setListener(new LoadCallback() {
            @Override
            public void onComplete() {
                if (getListener() != null) {
                    getListener().onReplay(rating.position);
                }
            }

            @Override
            public void onCancel() {
                if (getListener() != null) {
                    getListener().onReplay(rating.position);
                }
            }
        });

        // Score picks the clip: 5 or more plays five stars, 3 to 4 plays three-four, and any other
        // non-zero value, negative ones included, plays two stars; for example, 4 plays the
        // three-four clip and then onReplay. A zero with voice plays try-again and replaces the
        // listener, so onSentenceLocked follows instead of onReplay. A zero without voice plays
        // nothing and calls onReplay at once.
        if (rating.score >= 5) {
            soundPlayer.start(soundFive);
        } else if (rating.score >= 3) {
            soundPlayer.start(soundThreeFour);
        } else if (rating.score != 0) {
            soundPlayer.start(soundTwoStars);
        } else if (rating.hasVoice) {
            soundPlayer.setListener(new LoadCallback() {
                @Override
                public void onComplete() {
                    if (getListener() != null) {
                        getListener().onSentenceLocked(rating.position);
                    }
                }
            });
            soundPlayer.start(soundTryAgain);
        } else if (getListener() != null) {
            getListener().onReplay(rating.position);
        }

        mRatingBar.setVisibility(View.VISIBLE);
        // Here the voice control is shown only when hasVoice is false, the reverse of showSentence
        // and showPrompt.
        mVoice.setVisibility(rating.hasVoice ? View.INVISIBLE : View.VISIBLE);
        mRatingBar.setProgress(rating.score);
        mBtnNext.setVisibility(rating.hasNext ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void scrollToPage(int position) {
        mViewPager.setCurrentItem(position);
        // Unlike setPage, this also pulses the mic button.
        valueAnimator.start();
    }

    @Override
    public void replayAudio() {
        if (currentSentence != null) {
            playSpeakerAudio(currentSentence.audio);
        }
    }

    @Override
    public void stopRecording() {
        // Otherwise it resets the visuals, releases the screen lock and ends a take with
        // stopRecord, whereas cancelRecording uses cancelRecord and leaves the lock in place.
        if (engineAdapter != null) {
            stopPlaying();
            ScreenLockUtils.unlock(getActivity());
            if (engineAdapter.isRecording()) {
                engineAdapter.stopRecord();
            }
        }
    }

    @Override
    public void setLocked(boolean lock) {
        mLock.setVisibility(lock ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showRecordTimeout() {
        // The visibility check allows one pending hide at a time: calls while the notice shows are
        // ignored, and it hides 1500 ms after it first appears.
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
    public void cancelRecording() {
        // Silences playback and discards any take; unlike stopRecording, it resets visuals and the
        // player even before the service connects.
        stopPlaying();
        soundPlayer.cancel();
        if (engineAdapter != null) {
            engineAdapter.cancelRecord();
        }
    }

    @Override
    public void setPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void showPrompt(SpeakSentenceView.PromptData data) {
        mTvPrompt.setText(data.prompt);
        mBtnNext.setVisibility(data.hasNext ? View.VISIBLE : View.INVISIBLE);
        mBtnPrev.setVisibility(data.hasPrev ? View.VISIBLE : View.INVISIBLE);
        mVoice.setVisibility(data.hasVoice ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.g4)
    void onNextClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().onNext();
        }
    }

    @OnClick(R.id.g3)
    void onPrevClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().onPrevious();
        }
    }

    @OnClick(R.id.ec)
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * Engine callback for one take. It keeps the take's RecordData so onRecordError and
     * onRecordResult can report which sentence they belong to.
     */
    private class SpeakSpeechEngineListener extends SpeechEngineCallback {

        private RecordData mMicData;

        SpeakSpeechEngineListener(RecordData micData) {
            mMicData = micData;
        }

        @Override
        protected void doOnStarted() {
            // The rating bar hides while a take runs. Cancel and error restore it, but a normal
            // end leaves it hidden until showRating or showSentence shows it again.
            mRatingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void doOnEnd(boolean isCancelled) {
            // Each ending path (end, cancel, error) hides the recording prompt and unselects the
            // mic.
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
            mMic.unselect();
        }

        @Override
        protected void doOnCancel() {
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
            mRatingBar.setVisibility(View.VISIBLE);
            mMic.unselect();
        }

        @Override
        protected void doOnError(EngineError error) {
            mMicPromptRecording.setVisibility(View.GONE);
            mMicPromptRecording.stopAnimation();
            mRatingBar.setVisibility(View.VISIBLE);
            mMic.unselect();
            if (getListener() != null) {
                getListener().onRecordError(error, mMicData);
            }
        }

        @Override
        protected void doOnGrade(EngineResult result) {
            // Grades and progress go to the listener unchanged; the view shows a rating only when
            // showRating is called.
            if (getListener() != null) {
                getListener().onRecordResult(result, mMicData);
            }
        }

        @Override
        protected void doOnRecording(long duration) {
            if (getListener() != null) {
                getListener().onRecordProgress(duration);
            }
        }
    }
}
