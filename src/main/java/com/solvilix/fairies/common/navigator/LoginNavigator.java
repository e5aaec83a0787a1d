/*
 * Opens the login screen from any activity, using the intent that LoginActivity builds for itself.
 */
package com.solvilix.fairies.common.navigator;

import android.app.Activity;

import com.solvilix.fairies.biz.account.LoginActivity;

public class LoginNavigator {

    public static void navigateToLogin(Activity activity) {
        activity.startActivity(LoginActivity.createIntent(activity));
    }
}
