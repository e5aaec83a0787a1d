/*
 * Hosts the screen where another parent joins the family by scanning a WeChat QR code. On start it
 * loads the family once as a baseline, then fetches a bind code, asks the server for a WeChat QR
 * URL for that code, and encodes it into a bitmap with the launcher logo. A fresh code is
 * requested 100 s after each bind code arrives. The family is polled every 5 s until its parent
 * count grows, at which point a ParentProfileUpdateEvent is posted and the screen finishes. Both
 * timers run on one main-thread handler and are cancelled in onDestroy. When WeChat is installed,
 * the current QR bitmap can be saved as a PNG and added to the gallery.
 */
package com.solvilix.fairies.biz.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.event.ParentProfileUpdateEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.BindCode;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.WeChatQR;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.tools.qrcode.encoder.QrCodeEncoder;
import com.tencent.mars.xlog.Log;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateParentActivity extends FairyActivity {
    @BindView(R.id.ec) View mBtnBack;
    @BindView(R.id.fo) ImageView mIvQR;
    @BindView(R.id.fp) View mContainerSave;
    private LoadingIndicator qrIndicator;
    private LoadingIndicator loadingIndicator;

    /**
     * Comes from the "forces_bind" extra. When true, the back button is hidden and onBackPressed
     * does nothing, so the screen only closes when the poll detects a new parent.
     */
    private boolean forcesBind = false;
    private QrCodeEncoder qrEncoder;
    /**
     * Stays null while a code is loading or encoding and is set only in onEncoded, so
     * onSaveClicked can tell whether there is anything to save.
     */
    private Bitmap qrBitmap;
    /**
     * Stays null if the launcher icon is not a BitmapDrawable, and is passed to the encoder as it
     * is.
     */
    private Bitmap logoBitmap;
    /**
     * Bound to the main looper so both runnables run on the UI thread. Their pending posts are
     * removed in onDestroy.
     */
    private Handler mainHandler;

    /**
     * Reruns the whole bind-code-then-QR chain when the 100 s timer fires.
     */
    private Runnable refreshBindCodeTask = new Runnable() {
        @Override
        public void run() {
            refreshQrCode();
        }
    };
    /**
     * Baseline from the first successful fetch. Polling compares the parent count against it and
     * is only scheduled after it is set, so it is never null when read.
     */
    private Family family;

    private Runnable pollParentTask = new Runnable() {
        @Override
        public void run() {
            pollParentBinding();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves this false, so back navigation stays allowed.
            forcesBind = intent.getBooleanExtra("forces_bind", false);
        }
        mBtnBack.setVisibility(forcesBind ? View.INVISIBLE : View.VISIBLE);

        loadingIndicator = LoadingIndicator.fromActivity(this);
        loadingIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                showNetworkErrorToast();
            }
        });

        qrIndicator = LoadingIndicator.from(mIvQR);
        qrIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                // A failed QR load is retried through refreshQrCode, which also restarts the
                // refresh timer.
                refreshQrCode();
            }
        });
        qrIndicator.setMessage("");
        qrIndicator.setFailureIconRes(R.drawable.fx);

        qrEncoder = new QrCodeEncoder();
        // The save container is shown only when WeChat is installed, so onSaveClicked is
        // unreachable otherwise.
        mContainerSave.setVisibility(WeiXinUtil.isWeiXinInstalled(this) ? View.VISIBLE : View.GONE);

        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        if (drawable instanceof BitmapDrawable) {
            logoBitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        mainHandler = new Handler(Looper.getMainLooper());

        // Starts the first family load. The QR code and polling both wait for its success.
        showNetworkErrorToast();
    }

    /**
     * Despite its name, this fetches the family with the page-wide indicator. On failure the
     * indicator's failure listener calls this method again. On success it stores the baseline,
     * starts polling after 5 s, and loads the first QR code.
     */
    private void showNetworkErrorToast() {
        loadingIndicator.showLoading();
        FairyClient.createApi(this)
                .fetchFamily2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Family>() {
                    @Override
                    public void onSuccess(Family family) {
                        handleFamily(family);
                    }

                    protected void handleFamily(Family family) {
                        CreateParentActivity.this.family = family;
                        loadingIndicator.showSuccess();
                        mainHandler.postDelayed(pollParentTask, 5000);
                        refreshQrCode();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // If handleRespException reports the error as not handled, the server
                        // message is shown as a toast.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                        loadingIndicator.showFailure();
                    }
                });
    }

    private void refreshQrCode() {
        qrIndicator.showLoading();
        // Clearing the bitmap first makes a save click during a reload show the in-progress toast
        // instead of saving an expired code.
        qrBitmap = null;

        // Drops any pending refresh so a manual retry and the timer never stack. A new one is
        // posted only once a bind code arrives.
        mainHandler.removeCallbacks(refreshBindCodeTask);
        FairyClient.createApi(this)
                .fetchBindCode2()
                .doOnNext(new Action1<BindCode>() {
                    @Override
                    public void call(BindCode bindCode) {
                        scheduleRefresh(bindCode);
                    }

                    protected void scheduleRefresh(BindCode bindCode) {
                        // The 100 s timer starts when the bind code arrives, whether or not the QR
                        // fetch succeeds. If the bind-code request itself fails, nothing is
                        // rescheduled and only the indicator retry remains.
                        mainHandler.postDelayed(refreshBindCodeTask, 100000);
                    }
                })
                .flatMap(new Func1<BindCode, Observable<WeChatQR>>() {
                    @Override
                    public Observable<WeChatQR> call(BindCode bindCode) {
                        return fetchQr(bindCode);
                    }

                    protected Observable<WeChatQR> fetchQr(BindCode bindCode) {
                        // flatMap makes the QR request run only after the bind code is known,
                        // using its code value.
                        return FairyClient.createApi(CreateParentActivity.this).fetchWeChatQr2(bindCode.code);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<WeChatQR>() {
                    @Override
                    public void onSuccess(WeChatQR weChatQR) {
                        showQr(weChatQR);
                    }

                    protected void showQr(WeChatQR weChatQR) {
                        // Encodes the URL into a 400×400 bitmap with the logo. The callbacks drive
                        // qrIndicator and publish the finished bitmap.
                        qrEncoder.encode(weChatQR.url, 400, 400, new QrCodeEncoder.Callback() {
                            @Override
                            public void onEncodeFailed(Throwable error) {
                                qrIndicator.showFailure();
                            }

                            @Override
                            public void onEncoded(Bitmap bitmap) {
                                qrIndicator.showSuccess();
                                mIvQR.setImageBitmap(bitmap);
                                qrBitmap = bitmap;
                            }

                            @Override
                            public void onEncodeStart() {
                                qrIndicator.showLoading();
                            }
                        }, logoBitmap);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                        // Shows the retry state on the QR image whether or not the error was
                        // handled.
                        qrIndicator.showFailure();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The handler outlives the activity, and these runnables reference it. Both are removed
        // here, while bindUntilEvent(DESTROY) ends any request still running.
        mainHandler.removeCallbacks(refreshBindCodeTask);
        mainHandler.removeCallbacks(pollParentTask);
        super.onDestroy();
    }

    @OnClick(R.id.fl)
    void onSaveClicked() {
        setupViews();
        // Either no code has loaded yet or a refresh is in progress.
        if (qrBitmap == null) {
            showToast("正在生成二维码");
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    saveQrImage(subscriber);
                }

                protected void saveQrImage(Subscriber<? super String> subscriber) {
                    try {
                        subscriber.onStart();
                        // The millisecond timestamp keeps each saved file name distinct, so
                        // earlier saves are not overwritten.
                        String fileName = String.format("fairy_wechat_%s.png", System.currentTimeMillis());
                        File qrFile = new File(StorageUtils.getDirPath(4), fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(qrFile);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Emits the absolute path, which downstream code uses for the gallery
                        // insert and the success toast.
                        subscriber.onNext(qrFile.getAbsolutePath());
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        // Any failure while writing is logged with its stack trace and turned into
                        // onError, which shows the save-failed toast.
                        logInfo("write image failed: " + ExceptionUtils.getStackTrace(e));
                        subscriber.onError(e);
                    }
                }
            })
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            refreshMediaStoreFor(imagePath);
                        }

                        protected void refreshMediaStoreFor(String imagePath) {
                            refreshMediaStore(imagePath);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            showSavedMessage(s);
                        }

                        protected void showSavedMessage(String s) {
                            showToast("保存到: " + s);
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            dismissLoadingDialog();
                            showToast("保存失败");
                        }

                        @Override
                        public void onStart() {
                            showDefaultLoading();
                        }
                    });
        }
    }

    /**
     * Inserts a copy into MediaStore, then broadcasts a media scan for the file. Errors are only
     * logged, so the save still reports success.
     */
    private void refreshMediaStore(String filePath) {
        try {
            // insert into MediaStore, add this image to gallery now
            File file = new File(filePath);
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            // refresh with media scanner
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            logInfo("refresh media store: " + ExceptionUtils.getStackTrace(e));
        }
    }

    // Polls the family until a new parent has bound, then closes the screen.
    private void pollParentBinding() {
        // Removes any pending poll before requesting, so only one poll is queued at a time.
        mainHandler.removeCallbacks(pollParentTask);
        FairyClient.createApi(this)
                .fetchFamily2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Family>() {
                    @Override
                    public void onSuccess(Family family) {
                        handleParentPoll(family);
                    }

                    protected void handleParentPoll(Family family) {
                        // A new parent is detected when the count grows. For example, with a
                        // baseline of 1 and a poll returning 2, the event is posted and the screen
                        // finishes. With 1 and 1, another poll is posted 5 s later.
                        if (CreateParentActivity.this.family.parents.size() < family.parents.size()) {
                            EventBusUtil.post(new ParentProfileUpdateEvent());
                            finish();
                        } else {
                            mainHandler.postDelayed(pollParentTask, 5000);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Polling continues after errors, so a temporary network failure does not
                        // stop detection.
                        mainHandler.postDelayed(pollParentTask, 5000);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With forcesBind set, the system back key is ignored, matching the hidden back button.
        if (!forcesBind) {
            super.onBackPressed();
        }
    }

    /**
     * Writes through xlog under the "CreateParent" tag.
     */
    private static void logInfo(String msg) {
        Log.i("CreateParent", msg);
    }

    /**
     * Builds the intent with the "forces_bind" extra that onCreate reads.
     */
    public static Intent createIntent(Context context, boolean forcesBind) {
        Intent intent = new Intent(context, CreateParentActivity.class);
        intent.putExtra("forces_bind", forcesBind);
        return intent;
    }
}
