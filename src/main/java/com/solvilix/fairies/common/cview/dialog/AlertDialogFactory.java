/*
 * Picks the dialog theme from the context: only an Activity in portrait orientation gets style f1,
 * and anything else gets style ez.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;

import com.solvilix.fairies.R;

public class AlertDialogFactory {

    public static AlertDialog.Builder createBuilder(Context context) {
        final int theme;
        // Both conditions must hold, so a non-Activity context uses ez even in portrait.
        if (context instanceof Activity &&
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            theme = R.style.f1;
        } else {
            theme = R.style.ez;
        }
        return new AlertDialog.Builder(context, theme);
    }
}
