/*
 * A Tencent X5 web view that draws a thin progress bar over its page content, reports page titles
 * and launches an image picker for file inputs. All three constructors call initView, which adds
 * the progress bar as a child and installs a private chrome client. That client drives the bar
 * through animateProgress as load progress arrives, forwards non-blank titles to an optional
 * TitleCallback, and stores the page's upload callback before starting the picker. The progress
 * field is shared between the animator listeners and the next animation so each animation starts
 * where the previous one stopped.
 */
package com.solvilix.fairies.common.cview.webview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("AnimatorKeep")
public class X5ProgressBarWebView extends X5WebView {
    private WebViewProgressBar progressBar;
    private Context context;
    /**
     * Upload callbacks kept from the last chooser request; this class only stores them and exposes
     * them through the getters, and nothing here ever invokes them.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private ObjectAnimator progressAnimator;
    /**
     * Last value drawn on the bar, in 0..100; it is the start value of the next animation and is
     * reset to 0 once a load completes.
     */
    private int progress = 0;

    private X5ProgressBarWebView.TitleCallback titleCallback;

    public X5ProgressBarWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public X5ProgressBarWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public X5ProgressBarWebView(Context context, AttributeSet attributeSet, int defType) {
        super(context, attributeSet, defType);
        this.context = context;
        initView();
    }

    public void setCallback(X5ProgressBarWebView.TitleCallback callback) {
        this.titleCallback = callback;
    }

    /**
     * Runs from every constructor, after the superclass settings are applied; installing the
     * chrome client here means a later setWebChromeClient call replaces the progress, title and
     * chooser handling.
     */
    private void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar = new WebViewProgressBar(getContext());
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);
        progressBar.setAlpha(1.0f);
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
    }

    public interface TitleCallback {
        void onTitleReceived(String title);
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values above 100 are ignored, and the bar is made visible again on the first
            // progress event of a new load because it is hidden after reaching 100.
            if (newProgress <= 100 && progressBar != null) {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                animateProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Blank or null titles are dropped, so the callback only ever receives text with at
            // least one non-whitespace character.
            if (titleCallback != null && StringUtils.isNotBlank(title)) {
                titleCallback.onTitleReceived(title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the web view that this client owns the request and will answer
            // through the stored callback.
            uploadMessageAboveL = filePathCallback;
            openImageChooser();
            return true;
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; the chooser
     * result comes back to that activity's onActivityResult with request code 10000.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                10000);
    }

    /**
     * Cancelling first keeps a single animator running, so rapid progress events do not fight over
     * the bar; for example, if an animation from 30 to 80 is cancelled at 55, the next one for 90
     * animates from 55 to 90.
     */
    private void animateProgress(int newProgress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress, newProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirrors the animated value into the progress field, which is what lets a
                // cancelled animation hand its current position to the next one.
                progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the bar is hidden
                // whenever the value reached 100 by either route, and the reset to 0 makes the
                // next page load animate from the start.
                if (progress >= 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        progress = 0;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each step eases out over half a second regardless of how far it moves, so a jump from 0
        // to 100 and one from 90 to 100 take equally long.
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
