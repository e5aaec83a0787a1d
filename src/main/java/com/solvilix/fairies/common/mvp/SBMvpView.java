/*
 * Base view that drives a page loading indicator and a message dialog. The indicator is taken from
 * the activity when the view is built. The presenter-facing calls map onto its three states:
 * showIndicator gives loading, hideIndicator gives success and resetIndicator gives failure. The
 * dialog is created the first time it is shown and reused after that. dismissDialog drops it, so
 * the next show builds a new one.
 */
package com.solvilix.fairies.common.mvp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvilix.fairies.common.cview.dialog.MessageDialog;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.navigator.LoginNavigator;
import com.solvilix.tools.mvp.MvpPresenter;
import com.solvilix.tools.mvp.view.BaseMvpView;

public abstract class SBMvpView<E extends MvpPresenter> extends BaseMvpView<E> implements MvpView<E> {

    protected LoadingIndicator indicator;
    private MessageDialog progressDialog;

    public SBMvpView(Activity activity) {
        super(activity);
        // Every indicator method below checks for null, so if no indicator is returned here they
        // do nothing.
        indicator = LoadingIndicator.fromActivity(activity);
    }

    @Override
    public void setIndicatorListener(final IndicatorListener listener) {
        if (indicator != null) {
            indicator.setFailureListener(new IndicatorListener() {
                @Override
                public void onHandleFailure() {
                    listener.onHandleFailure();
                }
            });
        }
    }

    @Override
    public void showIndicator() {
        if (indicator != null) {
            indicator.showLoading();
        }
    }

    @Override
    public void hideIndicator() {
        if (indicator != null) {
            indicator.showSuccess();
        }
    }

    @Override
    public void resetIndicator() {
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null) {
            // Clearing the field after dismissing means the next showDialog builds a new dialog
            // instead of reusing the dismissed one.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showDefaultDialog() {
        showDialog(null);
    }

    @Override
    public void showDialog(String message) {
        // Repeated calls reuse one dialog and only change its message.
        if (progressDialog == null) {
            progressDialog = new MessageDialog(getActivity());
        }
        progressDialog.showMessage(message);
    }

    @Override
    public void showToast2(String message) {
        // Null or empty messages are dropped, so nothing is shown for them.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoginPage() {
        LoginNavigator.navigateToLogin(getActivity());
    }

    /**
     * Click hook run on every tap; empty, like FairyActivity.setupViews.
     */
    @Override
    public void playClickSound() {
    }
}
