/*
 * Base for the payment screens, with two ways to end them: finishWithResult returns RESULT_OK with
 * a string under "pay_data", and showPaymentErrorDialog shows a message whose OK button or back
 * key closes the activity.
 */
package com.solvilix.fairies.biz.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.solvilix.fairies.common.android.FairyActivity;

public class PaymentActivity extends FairyActivity {

    protected void finishWithResult(String data) {
        Intent intent = new Intent();
        intent.putExtra("pay_data", data);
        // The data string is stored as given, even if it is null.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示付款错误信息
     */
    protected void showPaymentErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(errorMessage)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    // Returning false leaves the key to the dialog's default handling, so the back
                    // key both closes the dialog and finishes the activity.
                    return false;
                }
            })
            .show();
    }
}
