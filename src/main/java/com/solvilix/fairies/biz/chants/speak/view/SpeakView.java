/*
 * Screen for one speaking lesson: showSentence fills the widgets for the current page and installs
 * fresh click and long-press handlers bound to that page. User actions go out through
 * SpeakViewListener, and the listener calls back through onRecordFinished, playUserAudio,
 * showRetryState and similar. Playback uses one RecordingController and recording uses the
 * RecordingManager singleton; every play path stops recording and cancels playback first, so only
 * one sound runs at a time. The flags recording and overTimeLimit follow a single press of the
 * record button. The screen lock taken in the constructor is released by releaseAudio or
 * stopRecording.
 */
package com.solvilix.fairies.biz.chants.speak.view;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.speak.presenter.SpeakViewListener;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.biz.learning.animation.AnimationFrameHolder;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.cview.misc.LongTouchImageView;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.recording.RecordingController;
import com.solvilix.fairies.common.recording.RecordingManager;
import com.solvilix.fairies.common.screen.ScreenLockUtils;
import com.solvilix.fairies.common.utlis.RecordPermission;
import com.solvilix.fairies.common.utlis.ScreenUtils;
import com.solvilix.tools.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 口语课程 View
 */

public class SpeakView extends SBMvpView<SpeakViewListener> implements SpeakViewContract {

    @BindView(R.id.f1) ViewGroup mRootView;
    @BindView(R.id.f2) Toolbar mToolbar;
    @BindView(R.id.f8) TextView mTvSentence;
    @BindView(R.id.f4) ImageView mIvPicture;
    @BindView(R.id.f9) TextView mTvDefinition;
    @BindView(R.id.fb) LongTouchImageView mIvRecord;
    @BindView(R.id.fd) TextView mTvRecordText;
    @BindView(R.id.fa) ImageView mIvOriginalSpeaker;
    @BindView(R.id.fc) ImageView mIvUserSpeaker;
    @BindView(R.id.f_) ImageView mIvNextArrow;
    @BindView(R.id.f7) ImageView mIvPreArrow;
    @BindView(R.id.f5) ProgressBar mProgressBar;
    @BindView(R.id.f6) TextView mTvProgress;
    @BindView(R.id.fe) TextView mTvFinished;
    private Drawable recordButtonIdle;
    private Drawable recordButtonActive;
    private Drawable originalSpeakerIdle;
    private Drawable userSpeakerIdle;
    private AnimationDrawable originalSpeakerFrames;
    private AnimationDrawable userSpeakerFrames;
    private AnimationFrameHolder originalSpeakerHelper;
    private AnimationFrameHolder userSpeakerHelper;
    private RequestManager imageLoader;
    /**
     * releaseAudio sets this to null, and the play methods use it without a check, so releaseAudio
     * belongs at teardown only.
     */
    private RecordingController audioPlayer;
    private RecordingManager audioRecorder;
    /**
     * Set in onProgress once a take passes 30 s. onRelease reads it so that releasing the button
     * does not send a second onRecordPage after the limit already sent one.
     */
    private boolean overTimeLimit = false;
    /**
     * Becomes true only inside the screen-lock onReady callback. If the button is released before
     * that, onRelease shows the hold-to-record toast.
     */
    private boolean recording = false;

    /**
     * Puts the screen in its empty state before any sentence arrives. The arrows go GONE here;
     * showSentence later switches them between VISIBLE and INVISIBLE.
     */
    private void resetProgress() {
        mProgressBar.setProgress(0);
        mTvProgress.setText("0/0");
        mIvNextArrow.setVisibility(View.GONE);
        mIvPreArrow.setVisibility(View.GONE);
    }

    public SpeakView(Activity activity) {
        super(activity);
        // Binding has to come before loadDrawables, because the AnimationFrameHolders built there
        // keep references to the bound image views.
        ButterKnife.bind(this, getActivity());
        imageLoader = Glide.with(getActivity());
        audioPlayer = new RecordingController(activity);
        audioRecorder = RecordingManager.getInstance();
        ScreenLockUtils.lock(getActivity());
        loadDrawables();
        resetProgress();


        // Pushes the toolbar down by the status bar height. If the existing params carry no
        // margins, a MarginLayoutParams copy is made so topMargin can be set.
        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        ViewGroup.MarginLayoutParams newParams;
        if(params instanceof ViewGroup.MarginLayoutParams){
            newParams = ((ViewGroup.MarginLayoutParams) params);
        }else{
            newParams = new ViewGroup.MarginLayoutParams(params);
        }
        newParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
        mToolbar.setLayoutParams(newParams);
    }

    /**
     * Each AnimationFrameHolder ties an idle drawable and a frame animation to one speaker icon,
     * and is later set as audioPlayer's listener. The casts throw ClassCastException if those
     * resources are not animation lists.
     */
    private void loadDrawables() {
        recordButtonIdle = ContextCompat.getDrawable(getActivity(), R.drawable.hm);
        recordButtonActive = ContextCompat.getDrawable(getActivity(), R.drawable.b_);
        originalSpeakerFrames = (AnimationDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.b9);
        originalSpeakerIdle = ContextCompat.getDrawable(getActivity(), R.drawable.hg);
        originalSpeakerHelper = new AnimationFrameHolder(originalSpeakerIdle, originalSpeakerFrames, mIvOriginalSpeaker);
        userSpeakerFrames = (AnimationDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.b8);
        userSpeakerIdle = ContextCompat.getDrawable(getActivity(), R.drawable.gn);
        userSpeakerHelper = new AnimationFrameHolder(userSpeakerIdle, userSpeakerFrames, mIvUserSpeaker);
    }

    @OnClick(R.id.f_)
    void onNextClicked() {
        // Clicks that arrive before a listener is attached are ignored.
        if(getListener() != null) {
            getListener().onNextPage();
        }
    }

    @OnClick(R.id.f7)
    void onPreClicked() {
        if(getListener() != null) {
            getListener().onPreviousPage();
        }
    }

    @OnClick(R.id.fe)
    void onFinishedClicked() {
        if(getListener() != null) {
            getListener().onFinish();
        }
    }

    @Override
    public void openWorkShow(String speakUserWorkId) {
        getActivity().startActivity(SpeakWorkShowActivity.newIntent(getActivity(), speakUserWorkId, true));
        // Finishes this screen after starting the work show, so Back does not return to it.
        getActivity().finish();
    }

    @OnClick(R.id.f3)
    void onBackClicker(){
        finishPage();
    }

    @Override
    public void releaseAudio() {
        if(audioRecorder != null) {
            // Stops and then cancels the recorder, and drops the player, before the screen lock is
            // released.
            audioRecorder.stop();
            audioRecorder.cancel();
        }
        if(audioPlayer != null) {
            audioPlayer.cancel();
            audioPlayer = null;
        }
        ScreenLockUtils.unlock(getActivity());
    }

    @Override
    public void showSentence(final SentenceItem item, boolean animateFinished) {
        mTvSentence.setVisibility(View.VISIBLE);

        // play original audio
        mIvOriginalSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener() != null) {
                    getListener().onSentenceSelected(item);
                }
                playOriginalAudio(item.userAudio);
            }
        });

        // play user audio
        mIvUserSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener() != null) {
                    getListener().onPlayRecordedPage(item);
                }
            }
        });

        // index is zero-based. For index 2 and total 5 this shows "3/5" and sets progress to
        // 3*100/5 = 60. Integer division truncates (1 of 3 gives 33), and a total of 0 throws
        // ArithmeticException.
        mTvProgress.setText(item.index + 1 + "/" + item.total);
        mProgressBar.setProgress((item.index + 1) * 100 / item.total);
        mTvSentence.setText(item.sentence);
        mTvDefinition.setText(item.definition);
        mTvRecordText.setText("按住录音");
        imageLoader.load(item.pictureUrl)
                .apply(new RequestOptions().override(600, 320)
                        .placeholder(ColorRotator.nextColorRes()))
                .into(mIvPicture);
        mIvUserSpeaker.setVisibility(item.hasUserRecording ? View.VISIBLE : View.INVISIBLE);
        // Audio starts playing as soon as a page is shown.
        playOriginalAudio(item.userAudio);

        // set onLongTouchCallback for record
        mIvRecord.setLongTouchCallback(new LongTouchImageView.LongTouchCallback(){

            // press
            @Override
            public void onPress() {
                // A press stops playback and clears both flags first; recording counts as started
                // only once the screen lock reports ready.
                audioPlayer.cancel();
                recording = false;
                overTimeLimit = false;
                ScreenLockUtils.requestLock(getActivity(), new ScreenLockUtils.ScreenLockCallback() {
                    @Override
                    public void onReady() {
                        //start record
                        if(getListener() != null) {
                            getListener().onPlayAudio(item.index);
                            recording = true;
                            mIvRecord.setImageDrawable(recordButtonActive);
                            mTvRecordText.setText("录音中");
                        }
                    }
                });
            }

            // release
            @Override
            public void onRelease() {
                // stop recording
                if(!recording) {
                    // Release before onReady means nothing was recorded, so the hold-to-record
                    // hint toast is shown.
                    showRecordToast();
                }
                if(getListener() != null) {
                    mIvRecord.setImageDrawable(recordButtonIdle);
                    // Uses hasUserRecording as captured when this page was shown.
                    mTvRecordText.setText(item.hasUserRecording ? "重新录音" : "按住录音");
                    // Skipped when onProgress has already reported the page after the 30 s limit.
                    if(!overTimeLimit) {
                        getListener().onRecordPage(item.index);
                    }
                }

            }
        });

        mIvPreArrow.setVisibility(item.hasPrevious ? View.VISIBLE : View.INVISIBLE);
        mIvNextArrow.setVisibility(item.hasNext ? View.VISIBLE : View.INVISIBLE);

        // The finished badge animates only when the caller asks and the page already has a user
        // recording.
        if(animateFinished && item.hasUserRecording) {
            animateFinished();
        }
    }

    @Override
    public void onRecordFinished(final RecordInfo info) {
        if(audioRecorder == null) {
            return;
        }

        // Works as a toggle. If a recording is running it is stopped, which fires onStop and hands
        // info back to the listener. Otherwise a new recording into info.audioPath is started.
        if(audioRecorder.isRecording()) {
            audioRecorder.stop();
        } else {
            audioPlayer.cancel();
            // Without permission, the request is made and nothing is recorded; the user has to
            // press again after granting it.
            if(checkRecordPermission()) {
                audioRecorder.start(info.audioPath, new RecordingManager.RecordingListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                        if(getListener() != null) {
                            getListener().onRecordFinished(info);
                        }
                    }

                    @Override
                    public void onProgress(long progressMs) {
                        if(getListener() != null) {
                            getListener().onRecordProgress(progressMs);
                        }
                        // 30s maximum
                        if(progressMs > 30 * 1000) {
                            overTimeLimit = true;
                            getListener().onRecordPage(info.pageIndex);
                            showToast2("超过30秒的部分无法上传哦");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    @Override
    public void playUserAudio(MediaItem audio) {
        // Same steps as playOriginalAudio: stop any recording, cancel playback, reset both icons,
        // then animate this icon. The listener is set before start so callbacks reach the matching
        // icon.
        if(audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        audioPlayer.cancel();
        stopAnimations();
        mIvUserSpeaker.setImageDrawable(userSpeakerFrames);
        userSpeakerFrames.start();
        audioPlayer.setListener(userSpeakerHelper);
        audioPlayer.start(audio);
    }

    public void playOriginalAudio(MediaItem audio){
        if(audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        audioPlayer.cancel();
        stopAnimations();
        mIvOriginalSpeaker.setImageDrawable(originalSpeakerFrames);
        originalSpeakerFrames.start();
        audioPlayer.setListener(originalSpeakerHelper);
        audioPlayer.start(audio);
    }

    /**
     * Stops both frame animations and restores both idle images, so only the icon started next
     * will animate.
     */
    private void stopAnimations() {
        userSpeakerFrames.stop();
        originalSpeakerFrames.stop();
        mIvUserSpeaker.setImageDrawable(userSpeakerIdle);
        mIvOriginalSpeaker.setImageDrawable(originalSpeakerIdle);
    }

    @Override
    public void stopRecording() {
        if(audioRecorder != null) {
            // Unlocks whenever a recorder exists, even when no recording is running.
            ScreenLockUtils.unlock(getActivity());
            if(audioRecorder.isRecording()) {
                audioRecorder.stop();
            }
        }
    }

    @Override
    public void showRetryState(boolean hasNext) {
        mIvUserSpeaker.setVisibility(View.VISIBLE);
        mTvRecordText.setText("重新录音");
        // When hasNext is false the next arrow is made visible; when it is true the finished badge
        // animates instead.
        if(!hasNext) {
            mIvNextArrow.setVisibility(View.VISIBLE);
        }
        if(hasNext) {
            animateFinished();
        }
    }

    private void animateFinished() {
        // The visibility check makes the 300 ms scale-in from 0 to 1 run only once per screen.
        if(mTvFinished.getVisibility() == View.VISIBLE) {
            return;
        }
        mTvFinished.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mTvFinished, "scaleX", 0, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mTvFinished, "scaleY", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(scaleXAnim, scaleYAnim);
        set.start();

    }

    private boolean checkRecordPermission() {
        // Before API 23 the check is left to RecordPermission. From 23 on, a missing RECORD_AUDIO
        // grant is requested and false is returned; the answer comes back to the activity later.
        if(Build.VERSION.SDK_INT < 23) {
            return RecordPermission.checkRecordPermission(getActivity());
        } else {
            boolean result;
            List<String> params = new ArrayList<String>();
            addIfPermissionMissing(params, Manifest.permission.RECORD_AUDIO);
            if(params.isEmpty()) {
                result = true;
            } else {
                String[] permissions = params.toArray(new String[params.size()]);
                ActivityCompat.requestPermissions(getActivity(), permissions, 221);
                result = false;
            }
            return result;
        }
    }

    /**
     * Adds the permission to the list only when it is not granted, and returns whether it was
     * granted.
     */
    private boolean addIfPermissionMissing(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Show toast information
     */
    private void showRecordToast() {
        // The toast uses a custom centered view. mRootView is passed only for layout params, with
        // attach set to false.
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(LayoutInflater.from(getActivity()).inflate(R.layout.d0, mRootView, false));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
