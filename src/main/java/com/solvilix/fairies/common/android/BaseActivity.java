/*
 * Base activity that gives every screen derived from it the same setup: an up arrow, an
 * overridable setup hook, hardware volume keys routed to the music stream, and a log line for each
 * lifecycle callback under the concrete class name. After each setContentView(int) a toolbar is
 * looked up, installed as the action bar and cached. It also owns one lazily created loading
 * dialog, which is reused across calls and dismissed on destroy. Resume and pause are reported to
 * the Umeng analytics agent.
 */
package com.solvilix.fairies.common.android;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.solvilix.fairies.common.cview.dialog.MessageDialog;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.tools.mvp.BaseMvpActivity;
import com.tencent.mars.xlog.Log;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseMvpActivity {

    private AudioManager audioManager;
    private Toolbar toolbar;
    private MessageDialog loadingDialog;
    /**
     * getClass() returns the runtime subclass, so each log line carries the concrete activity's
     * name rather than BaseActivity.
     */
    private final String tag = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initAppSetup();
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        logLifecycle("onCreate");
    }


    /**
     * Overridable hook that runs once per onCreate, after the up arrow is enabled; the default
     * calls ActivityUtils.setup on this activity.
     */
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // Both volume keys are consumed here by returning true and always adjust STREAM_MUSIC;
        // every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
                r = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
                r = true;
                break;
            default:
                r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    protected Toolbar initToolbar() {
        // Cached after the first successful lookup, so later setContentView calls do not install
        // the action bar again; if no toolbar is found the field stays null and the lookup is
        // retried on the next call.
        if (toolbar == null) {
            toolbar = findToolbar();
            if (toolbar != null) {
                // setSupportActionBar swaps in a toolbar-backed action bar, so the up arrow
                // enabled in onCreate has to be enabled again on the new bar.
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }

        return toolbar;
    }

    public Toolbar getToolbar() {
        // Returns null until initToolbar has found a toolbar.
        return toolbar;
    }

    protected Toolbar findToolbar() {
        // Overridable lookup; a subclass can return a different toolbar, or null to skip toolbar
        // setup.
        return (Toolbar) findViewById(com.solvilix.fairies.R.id.w);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload is overridden, so a layout set through setContentView(View) gets
        // no toolbar unless initToolbar is called directly.
        initToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logLifecycle("onNewIntent:" + intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the toolbar background back to full opacity, alpha 255, on every start, so an alpha
        // change made earlier does not carry over a stop and restart.
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().setAlpha(255);
        }
        logLifecycle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        logLifecycle("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        logLifecycle("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLifecycle("onStop");
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        // The dialog is dismissed and cleared before super.onDestroy runs.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logLifecycle("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logLifecycle("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The up arrow finishes the activity directly instead of going through back handling.
            case android.R.id.home:
                flag = true;
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    public void dismissLoadingDialog() {
        // Clearing the field makes the next showLoadingDialog build a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showDefaultLoading() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String msg) {
        // Skipped while the activity is finishing; otherwise one dialog is created on first use
        // and reused, so repeated calls run showMessage on the same instance.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new MessageDialog(this);
            }
            loadingDialog.showMessage(msg);
        }
    }

    public void showToast(String message) {
        // Null or empty messages are ignored, so callers can pass a message without checking it
        // first.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void logLifecycle(String message) {
        Log.i(tag, message);
    }
}
