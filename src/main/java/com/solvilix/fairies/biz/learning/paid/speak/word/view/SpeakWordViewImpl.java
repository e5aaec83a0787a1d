/*
 * Renders the speak-word screen and drives its sound. ButterKnife binds the widgets inside the
 * container view, one RecordingController plays both word audio and recordings, and the shared
 * RecordingManager records speech. Mic long-press, speaker taps and next/previous are forwarded to
 * the listener, which answers by calling methods such as showWord, startRecording and
 * stopRecording. Each play or record entry point first calls resetPlayers, which cancels current
 * playback and releases the screen lock.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.solvilix.fairies.biz.learning.paid.speak.word.adapter.WordImageAdapter;
import com.solvilix.fairies.biz.learning.paid.speak.word.presenter.SpeakWordEventListener;
import com.solvilix.fairies.common.screen.ScreenLockUtils;
import com.solvilix.fairies.common.cview.misc.LongTouchTextView;
import com.solvilix.fairies.common.cview.misc.MicPromptView;
import com.solvilix.fairies.common.cview.misc.PlaybackView;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.LoadCallback;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.fairies.common.recording.RecordingManager;
import com.solvilix.fairies.common.utlis.TimeUtils;
import com.solvilix.tools.media.MediaItem;

public class SpeakWordViewImpl extends SBMvpView<SpeakWordEventListener> implements SpeakWordView {

    @BindView(R.id.fz)
    ImageView mIvSpeaker;
    @BindView(R.id.g0)
    LongTouchTextView mIvMic;
    @BindView(R.id.g1)
    PlaybackView mVoice;
    @BindView(R.id.kb)
    RecyclerView mRecyclerView;
    @BindView(R.id.g4)
    View mBtnNext;
    @BindView(R.id.g3)
    View mBtnPrev;
    @BindView(R.id.k9)
    MicPromptView mMicPromptRecording;
    @BindView(R.id.k_)
    View mMicPromptRecordTimeout;
    @BindView(R.id.gf)
    TextView mWord;

    /**
     * Shared singleton recorder: stopPlayback cancels it and stopRecording stops it.
     */
    private RecordingManager speechRecorder;
    private RecordingController audioPlayer;

    private RequestManager glideManager;

    private View maskView;
    private View containerView;

    /**
     * Last word given to showWord. The long-press and speaker handlers read it when the event
     * fires and do nothing while it is null.
     */
    private WordState currentWord;
    private Drawable speakerIdleIcon;
    private AnimationDrawable speakerAnimation;
    /**
     * Built from the idle icon, the animation and the speaker view. playAudio attaches it as the
     * player's listener for word audio, while pronunciations use playbackListener.
     */
    private AnimationFrameHolder speakerController;
    private LoadCallback playbackListener;
    /**
     * Fades the panel from transparent to opaque over 500 ms. setPanelVisible zeroes alpha before
     * each start.
     */
    private ObjectAnimator fadeAnimator;

    public SpeakWordViewImpl(final Activity activity) {
        super(activity);
        maskView = activity.findViewById(R.id.g5);
        containerView = activity.findViewById(R.id.ka);
        // Must run before any use of the annotated widgets below, such as mRecyclerView. The views
        // are looked up inside containerView, not the whole activity.
        ButterKnife.bind(this, containerView);
        glideManager = Glide.with(activity);
        audioPlayer = new RecordingController(activity);
        speechRecorder = RecordingManager.getInstance();
        // canScrollHorizontally returns false, so swipes cannot page the list and the position
        // changes only through scrollToPosition.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // The cast requires R.drawable.a_ to be an AnimationDrawable, or construction fails with
        // ClassCastException.
        speakerAnimation = (AnimationDrawable) ContextCompat.getDrawable(
                activity, R.drawable.a_);
        speakerIdleIcon =  ContextCompat.getDrawable(
                activity, R.drawable.hr);

        speakerController = new AnimationFrameHolder(
                speakerIdleIcon,
                speakerAnimation,
                mIvSpeaker
        );

        mIvMic.setLongTouchCallback(new LongTouchTextView.LongTouchCallback() {
            @Override
            public void onPress() {
                // On press, the mask shows and word audio stops at once, then the screen lock is
                // requested. Recording starts only in onReady.
                setMaskVisible(true);
                resetSpeaker();
                audioPlayer.cancel();
                ScreenLockUtils.requestLock(getActivity(), new ScreenLockUtils.ScreenLockCallback() {
                    @Override
                    public void onReady() {
                        // Checked inside onReady because it runs once the lock is granted. With no
                        // listener or word by then, nothing is shown or recorded.
                        if (getListener() == null || currentWord == null) {
                            return;
                        }
                        mMicPromptRecording.setVisibility(View.VISIBLE);
                        mMicPromptRecording.startAnimation();
                        getListener().startRecording(currentWord);
                    }
                });
            }

            @Override
            public void onRelease() {
                // The mask is hidden on every release, even when the guard below returns early.
                setMaskVisible(false);
                if (getListener() == null || currentWord == null) {
                    return;
                }
                getListener().stopRecording(currentWord);
            }
        });

        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() == null || currentWord == null) {
                    return;
                }
                getListener().updateWordAudio(currentWord);
            }
        });

        // Drives mVoice during pronunciation playback. It shows the pause icon while playing and
        // progress in seconds, then returns to the play icon on completion, error or cancel.
        playbackListener = new LoadCallback() {
            @Override
            public void onStart() {
                mVoice.showPause();
            }

            @Override
            public void onProgress(long l, long l2) {
                mVoice.setProgress(TimeUtils.msToSeconds(l), TimeUtils.msToSeconds(l2));
            }

            @Override
            public void onComplete() {
                mVoice.showPlay();
            }

            @Override
            public void onError() {
                mVoice.showPlay();
            }

            @Override
            public void onCancel() {
                mVoice.showPlay();
            }
        };

        fadeAnimator = ObjectAnimator.ofFloat(containerView,
                View.ALPHA, 0, 1)
                .setDuration(500);
    }

    /**
     * Alpha is zeroed in both branches, so showing always fades in from transparent and hiding
     * leaves the panel transparent once the fade is cancelled. Hiding also drops the mask, stops
     * playback and hides mVoice.
     */
    @Override
    public void setPanelVisible(boolean visible) {
        containerView.setAlpha(0);
        containerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (!visible) {
            setMaskVisible(false);
            resetPlayers();
            mVoice.setVisibility(View.INVISIBLE);
            fadeAnimator.cancel();
        } else {
            fadeAnimator.start();
        }
    }

    @Override
    public void stopPlayback() {
        // Releases the lock and cancels the recorder before stopping the player. Unlike
        // resetPlayers, it stops rather than cancels playback and leaves the speaker icon
        // untouched.
        ScreenLockUtils.unlock(getActivity());
        speechRecorder.cancel();
        audioPlayer.stop();
    }

    @Override
    public void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showRecordTimeout() {
        // Calls made while the prompt is already visible are ignored, so only one hide callback is
        // queued and the prompt hides 1500 ms after the first call.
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
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void showImages(WordImageSet words) {
        // A new adapter each call replaces the previous one and its data.
        WordImageAdapter adapter = new WordImageAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        adapter.setData(words.images);
        if (words.urls != null && !words.urls.isEmpty()) {
            ImageLoader.with(glideManager)
                    .into(mVoice)
                    .load(words.url, words.urls)
                    .start();
        }
    }

    @Override
    public void showWord(final WordState word) {
        // Stored first so the long-press and speaker handlers act on the new word.
        this.currentWord = word;
        resetPlayers();
        mWord.setText(word.word);
        playAudio(word.audio);
        // Plain clicks use the word captured here, while long-press reads currentWord at event
        // time.
        mIvMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().startRecording(word);
                }
            }
        });
        mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().playRecording(word);
                }
            }
        });

        mVoice.setVisibility(word.voiceVisible ? View.VISIBLE: View.INVISIBLE);
        mBtnNext.setVisibility(word.nextVisible ? View.VISIBLE : View.INVISIBLE);
        mBtnPrev.setVisibility(word.prevVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void startRecording(final RecordingRequest request) {
        resetPlayers();
        // The recorder's onStop callback asks the listener to save, passing back the same request.
        // Progress durations are forwarded unchanged.
        speechRecorder.start(request.audioName, new RecordingManager.RecordingListener() {
            @Override
            public void onStart() {
                mMicPromptRecording.setVisibility(View.VISIBLE);
                mMicPromptRecording.startAnimation();
            }

            @Override
            public void onStop() {
                if (getListener() != null) {
                    getListener().saveRecording(request);
                }
            }

            @Override
            public void onProgress(long duration) {
                if (getListener() != null) {
                    getListener().onRecordingProgress(duration);
                }
            }
        });
    }

    @Override
    public void playAudio(MediaItem audio) {
        resetPlayers();

        // The speaker animation starts with the audio, and speakerController is attached as
        // listener for this playback.
        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();

        audioPlayer.start(audio);
        audioPlayer.setListener(speakerController);
    }

    @Override
    public void stopRecording() {
        resetPlayers();
        // The prompt is hidden and the mic unselected before the recorder is told to stop.
        mMicPromptRecording.setVisibility(View.GONE);
        mMicPromptRecording.stopAnimation();
        mIvMic.unselect();
        speechRecorder.stop();
    }

    @Override
    public void showPlaybackState(PlaybackState ps) {
        // Previous-button visibility is left as showWord set it. A pronunciation plays only when
        // audio is non-null.
        mBtnNext.setVisibility(ps.nextVisible ? View.VISIBLE : View.INVISIBLE);
        mVoice.setVisibility(ps.voiceVisible ? View.VISIBLE: View.INVISIBLE);

        if (ps.audio != null) {
            playPronunciation(ps.audio);
        }
    }

    @Override
    public void playPronunciation(MediaItem audio) {
        // Uses the same player as playAudio, but playbackListener updates mVoice instead of the
        // speaker icon.
        resetPlayers();
        audioPlayer.start(audio);
        audioPlayer.setListener(playbackListener);
    }

    /**
     * Reset shared by every play and record action: it releases the screen lock taken on
     * long-press, cancels playback and returns both icons to idle.
     */
    private void resetPlayers() {
        ScreenLockUtils.unlock(getActivity());
        audioPlayer.cancel();
        resetSpeaker();
    }

    /**
     * Also called alone on press, where the lock request still follows.
     */
    private void resetSpeaker() {
        speakerAnimation.stop();
        mIvSpeaker.setImageDrawable(speakerIdleIcon);
        mVoice.showPlay();
    }

    /**
     * Reached through the binding's click listener. The click sound plays even when no listener is
     * set.
     */
    @OnClick(R.id.g4)
    void onNextClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().nextWord();
        }
    }

    @OnClick(R.id.g3)
    void onPrevClicked() {
        playClickSound();
        if (getListener() != null) {
            getListener().previousWord();
        }
    }

}
