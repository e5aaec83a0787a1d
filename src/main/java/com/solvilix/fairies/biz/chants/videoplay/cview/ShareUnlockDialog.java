/*
 * Shows a dialog asking the user to share the video to unlock it, then reports one of two outcomes
 * to a ShareUnlockListener. The child views are found in onCreate, so clicks are handled only
 * after the dialog has been created.
 */
package com.solvilix.fairies.biz.chants.videoplay.cview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.fairies.R;

public class ShareUnlockDialog extends Dialog implements View.OnClickListener {
    private TextView messageText;
    private View cancelView;
    private ImageView closeView;

    private ShareUnlockListener listener;

    public ShareUnlockDialog(@NonNull Context context, ShareUnlockListener listener) {
        super(context, R.style.f0);
        // Back presses and outside taps cannot dismiss it; only the two clickable views close it.
        setCancelable(false);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d2);

        messageText = (TextView) findViewById(R.id.ke);
        cancelView = findViewById(R.id.ew);
        closeView = (ImageView) findViewById(R.id.kd);

        messageText.setText(Html.fromHtml("赶快<b><tt>分享</tt></b>到<b><tt>朋友圈</tt></b>解锁这个视频吧"));

        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored and the dialog stays open.
        if (listener == null) return;

        switch (v.getId()) {
            case R.id.ew:
                cancel();
                listener.onCancel();
                break;
            // closeView calls onConfirm, while cancelView calls onCancel; in both cases the dialog
            // is dismissed before the listener is told.
            case R.id.kd:
                cancel();
                listener.onConfirm();
                break;
        }
    }

    public interface ShareUnlockListener {
        void onConfirm();

        void onCancel();
    }
}
