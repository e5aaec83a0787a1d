/*
 * Renders the picture-book screen for its presenter: a paged image strip, the current sentence
 * with a tappable speaker, a prompt, a next button, and a splash shown before reading. Page
 * changes, the end of the splash and next clicks are forwarded to the presenter, each guarded
 * against a missing presenter. Showing a sentence plays its audio at once and again on every
 * speaker tap, switching the speaker to an animation that the shared playback listener stops when
 * playback completes or fails. release stops the player and cancels the splash.
 */
package com.solvilix.fairies.biz.learning.book.view;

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
import com.solvilix.fairies.biz.learning.book.presenter.BookPresenter;
import com.solvilix.fairies.biz.learning.common.effect.SplashEffect;
import com.solvilix.fairies.common.adapter.PagerItemAdapter;
import com.solvilix.fairies.common.transformer.PageTransformer;
import com.solvilix.fairies.common.media.FairyPlayer;
import com.solvilix.fairies.common.media.MediaStateCallback;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.audio.LocalAudioItem;

import java.util.List;

/**
 * 读绘本页面View
 */
public class BookViewImpl extends SBMvpView<BookPresenter> implements BookView {

    @Bind(R.id.dw)
    ViewPager mViewPager;
    @Bind(R.id.e0)
    ImageView mIvSpeaker;
    @Bind(R.id.dz)
    TextView mTvSentence;
    @Bind(R.id.dx)
    TextView mTvPrompt;
    @Bind(R.id.dy)
    View mBtnNext;

    @Bind(R.id.g5)
    View mContainerSplash;

    private FairyPlayer player;
    private AnimationDrawable speakerAnimation;
    private Drawable speakerIcon;

    /**
     * 开始学习的欢迎页控制器
     */
    private SplashEffect splashEffect;

    public BookViewImpl(final Activity ctx) {
        super(ctx);
        // Fields are bound inside the view with id dv taken from the activity's layout, so the
        // activity must have set its content view before building this object.
        ButterKnife.bind(this, ctx.findViewById(R.id.dv));

        LocalAudioItem audioItem = new LocalAudioItem.Builder()
                .assets(ctx, "audio/sound_book.m4a").build();

        // The splash uses the bound container and the bundled sound asset; when it ends,
        // onSplashFinished is called if a presenter is attached.
        splashEffect = new SplashEffect(mContainerSplash, audioItem, "读绘本");
        splashEffect.setListener(new SplashEffect.OnEndListener() {
            @Override
            public void onEnd() {
                if (getPresenter() != null)
                    getPresenter().onSplashFinished();
            }
        });

        player = new FairyPlayer(ctx);
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new PageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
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

        //播放器图片动画
        speakerAnimation = (AnimationDrawable) ContextCompat.getDrawable(ctx, R.drawable.ak);
        //播放器默认图片
        speakerIcon = ContextCompat.getDrawable(ctx, R.drawable.ep);
    }

    @Override
    public void release() {
        // Because of the null check, the player is stopped and dropped only on the first call.
        if (player != null) {
            player.stop();
            player = null;
        }
        splashEffect.cancel();
    }

    @OnClick(R.id.dt)
    void onBackPressed() {
        // Routes through the activity so this button acts like the system back key, which
        // BookActivity hands to its presenter.
        getActivity().onBackPressed();
    }

    @Override
    public void setPages(List<PagerItemAdapter.PagerItem> items) {
        // A new adapter replaces any previous one on every call.
        PagerItemAdapter adapter = new PagerItemAdapter(getActivity(), items);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void showSentence(final BookView.SentenceData item) {
        mTvSentence.setText(item.sentence);
        // Each call replaces the previous listener, so a speaker tap always replays the sentence
        // set most recently.
        mIvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(item);
            }
        });
        playAudio(item);
        mTvPrompt.setText(item.prompt);
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
        // shift when it hides.
        mBtnNext.setVisibility(item.nextVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.dy)
    void onNextClicked() {
        playClickSound();
        if (getPresenter() != null) {
            getPresenter().onNextClicked();
        }
    }

    private void playAudio(BookView.SentenceData item) {
        // Every play restarts the same animation; the listener is set again each time and puts the
        // static icon back when playback completes or fails.
        mIvSpeaker.setImageDrawable(speakerAnimation);
        speakerAnimation.start();
        player.setPlaybackListener(playerListener);
        player.play(item.audio);
    }

    @Override
    public void showSplash() {
        splashEffect.show();
    }

    /**
     * Both callbacks do the same reset; the null checks cover callbacks that arrive while these
     * fields are null.
     */
    private FairyPlayer.PlaybackListener playerListener = new MediaStateCallback() {
        @Override
        public void onCompleted() {
            if (speakerAnimation != null) {
                speakerAnimation.stop();
            }
            if (mIvSpeaker != null && speakerIcon != null) {
                mIvSpeaker.setImageDrawable(speakerIcon);
            }
        }

        @Override
        public void onError() {
            if (speakerAnimation != null) {
                speakerAnimation.stop();
            }
            if (mIvSpeaker != null && speakerIcon != null) {
                mIvSpeaker.setImageDrawable(speakerIcon);
            }
        }
    };

    @Override
    public void finishWithResult(boolean bestRewarded) {
        Activity activity = getActivity();
        activity.setResult(bestRewarded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }
}
