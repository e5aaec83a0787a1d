/*
 * Activity base that adds shared handling of failed requests and back navigation on top of
 * BaseActivity. handleRespException first clears any loading dialog. It then turns a 404 HTTP
 * error into a message toast and a network failure into a single reusable custom toast, and
 * returns whether it handled the error. The up arrow goes through onBackPressed instead of
 * finishing directly.
 */
package com.solvilix.fairies.common.android;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.NetworkRespException;
import com.solvilix.fairies.common.http.exception.RespException;

public class FairyActivity extends BaseActivity {

    private Toast toast;

    protected void setupViews() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // Replaces BaseActivity's finish for the same id, so a subclass that overrides
            // onBackPressed also decides what the up arrow does.
            case android.R.id.home:
                flag = true;
                onBackPressed();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean handleRespException(RespException e) {
        // Runs first, so the dialog is dismissed even when the error is not handled and false is
        // returned.
        dismissLoadingDialog();
        if (e instanceof HttpRespException) {
            HttpRespException httpRespException = (HttpRespException) e;
            // Only code 404 is handled here; any other HTTP code falls through to the network
            // check and otherwise to false.
            if (httpRespException.getHttpCode() == 404) {
                showErrorToast(httpRespException.getMessage());
                return true;
            }
        }

        if (e instanceof NetworkRespException) {
            showNetworkErrorToast();
            return true;
        }

        return false;
    }

    private void showNetworkErrorToast() {
        if (!isFinishing()) {
            // The view is inflated and the Toast built only once, so later network errors show the
            // same toast again instead of creating new ones.
            if (toast == null) {
                View toastView = LayoutInflater.from(this).inflate(com.solvilix.fairies.R.layout.cq, null);
                toast = new Toast(this);
                toast.setView(toastView);
                toast.setGravity(0, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else {
                toast.show();
            }
        }
    }


    private void showErrorToast(String tips) {
        // Uses a fixed server-error message when the response carried no text.
        if (TextUtils.isEmpty(tips)) {
            tips = "服务器故障，请在微博上了解我们的进度 @示例应用";
        }
        showToast(tips);
    }

}
