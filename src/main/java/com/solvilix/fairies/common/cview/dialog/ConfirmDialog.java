/*
 * Shows a two-button dialog that can't be cancelled and reports the choice to a ConfirmListener.
 * Button k2 confirms and k1 cancels, and the dialog closes before the listener is called.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private FairyActivity activity;
    private ConfirmListener listener;

    public ConfirmDialog(@NonNull FairyActivity activity, ConfirmListener listener) {
        super(activity, R.style.f0);
        this.activity = activity;
        // The back key and outside touches can't close it, so only a button press ends it.
        setCancelable(false);
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct);
        findViewById(R.id.k2).setOnClickListener(this);
        findViewById(R.id.k1).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // With a null listener the buttons do nothing and the dialog stays open.
        if (listener == null)
            return;
        switch (v.getId()) {
            case R.id.k1:
                // cancel runs first so the dialog is already closing when the callback starts
                // another action.
                cancel();
                listener.onCancel();
                break;
            case R.id.k2:
                cancel();
                listener.onConfirm();
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
