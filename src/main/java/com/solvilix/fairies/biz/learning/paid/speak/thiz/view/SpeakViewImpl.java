/*
 * Implements the speaking screen's view on top of an Activity. The constructor binds the splash
 * container, builds a splash effect with an audio clip from the assets, and passes the splash's
 * finish on to the listener's onStart. The presenter calls playSplash to begin and
 * showSaveConfirmDialog to ask about saving. The positive button hands control to the listener's
 * onFinish, while the negative button finishes the activity without calling setResult.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.effect.SplashEffect;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.SpeakEventListener;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.tools.media.MediaItem;

public class SpeakViewImpl extends SBMvpView<SpeakEventListener> implements SpeakView2 {

    @BindView(R.id.jn)
    View mContainerSplash;

    private SplashEffect splashEffect;
    /**
     * Kept between calls to showSaveConfirmDialog.
     */
    private AlertDialog saveDialog;

    public SpeakViewImpl(Activity activity) {
        super(activity);

        // Binding starts from the R.id.f1 view rather than the activity. The splash container must
        // lie inside that view, or binding throws.
        ButterKnife.bind(this, activity.findViewById(R.id.f1));

        MediaItem audio = new MediaItem.MediaItemBuilder()
                .assetPath("audio/sound_speak.aac")
                .build();
        splashEffect = new SplashEffect(mContainerSplash, audio, "练口语");
        splashEffect.setOnFinishListener(new SplashEffect.OnFinishListener() {
            @Override
            public void onFinish() {
                // The listener may not be set yet when the splash ends; in that case the start
                // call is skipped.
                if (getListener() != null) {
                    getListener().onStart();
                }
            }
        });
    }

    @Override
    public void playSplash() {
        splashEffect.start();
    }

    @Override
    public void finishWithResult(boolean res) {
        Activity activity = getActivity();
        // true maps to RESULT_OK and false to RESULT_CANCELED, which the calling activity receives
        // in onActivityResult.
        activity.setResult(res ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void showSaveConfirmDialog() {
        if ((saveDialog == null) || saveDialog.isShowing()) {
            saveDialog = AlertDialogFactory.createBuilder(getActivity())
                    .setMessage("保存学习数据？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playClickSound();
                            dialog.cancel();
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playClickSound();
                            if (getListener() != null) {
                                getListener().onFinish();
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            saveDialog.show();
        } else {
            saveDialog.show();
        }
    }
}
