/*
 * Bound service that downloads file tasks for clients in its own app and reports progress through
 * DownloadCallback. Binding succeeds only if the REMOTE_SERVICE_PERMISSION built from the package
 * name is granted, and every transaction checks the caller's package as well. start reports files
 * that already exist as complete straight away. It downloads the remaining tasks concurrently on
 * the io scheduler and delivers each success or failure on the main thread, then signals
 * completion. The subscription is stored per callback so that cancel and onDestroy can unsubscribe
 * it.
 */
package com.solvilix.fairies.common.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.fairies.common.api.service.DownloadClient;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadService extends Service {

    /**
     * Maps each callback to the download run it started; a second start with the same callback
     * replaces the earlier entry.
     */
    private Map<DownloadCallback, Subscription> subscriptions = new ConcurrentHashMap<>();

    /**
     * Result of one task; downloadTask turns failures into these with success false instead of
     * letting them end the stream.
     */
    private static class TaskResult {
        boolean success;
        DownloadTask task;
    }

    private Downloader.Stub binder = new Downloader.Stub() {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The package check runs first, and a false result refuses the call without
            // dispatching it.
            return checkCallingPermission() && super.onTransact(code, data, reply, flags);
        }

        @Override
        public void start(final List<DownloadTask> tasks, final DownloadCallback callback)
                throws RemoteException {
            // tasks must be non-null; its size is read before anything else.
            log("start, task count: " + tasks.size());

            if (callback != null) {
                callback.onStart();
            }

            // Removing through the iterator lets tasks whose file already exists drop out while
            // the loop runs. Each is reported as complete before any download begins.
            for (Iterator<DownloadTask> iterator = tasks.iterator(); iterator.hasNext();) {
                DownloadTask task = iterator.next();
                File file = new File(task.path);
                if (file.exists()) {
                    iterator.remove();
                    log("file: " + task.path + " has existed, removed from task list");
                    if (callback != null) {
                        callback.onTaskComplete(task);
                    }
                }
            }

            // Tasks with an empty path or no URLs are dropped silently, with no callback. flatMap
            // runs the downloads concurrently, so results arrive in completion order, not list
            // order. An unbounded buffer holds results until the main thread takes them.
            Subscription subscription = Observable.from(tasks)
                    .filter(new Func1<DownloadTask, Boolean>() {
                        @Override
                        public Boolean call(DownloadTask task) {
                            return !TextUtils.isEmpty(task.path) && task.urls != null && !task.urls.isEmpty();
                        }
                    })
                    .flatMap(new Func1<DownloadTask, Observable<TaskResult>>() {
                        @Override
                        public Observable<TaskResult> call(final DownloadTask task) {
                            return downloadTask(task);
                        }
                    })
                    .onBackpressureBuffer(Long.MAX_VALUE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TaskResult>() {
                        @Override
                        public void onCompleted() {
                            log("on complete");
                            if (callback != null) {
                                try {
                                    log("call complete");
                                    callback.onComplete();
                                } catch (RemoteException e) {
                                    log("call complete error: " + ExceptionUtils.getStackTrace(e));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            log("on error");
                            if (callback != null) {
                                try {
                                    log("call on error");
                                    callback.onError(null, e.getMessage());
                                } catch (RemoteException e1) {
                                    log("call on error failed: " + ExceptionUtils.getStackTrace(e1));
                                }
                            }
                        }

                        @Override
                        public void onNext(TaskResult result) {
                            log("on next");
                            if (callback == null) {
                                log("on next ignore: callback is null");
                            } else {
                                // Each RemoteException is caught and logged, so a client that has
                                // died does not stop the stream.
                                if (result.success) {
                                    try {
                                        log("download success");
                                        callback.onTaskComplete(result.task);
                                    } catch (RemoteException e) {
                                        log("call sync success error: " + ExceptionUtils.getStackTrace(e));
                                    }
                                } else {
                                    try {
                                        log("download failed");
                                        callback.onError(result.task, "download failed");
                                    } catch (RemoteException e) {
                                        log("call download failed error: " + ExceptionUtils.getStackTrace(e));
                                    }
                                }
                            }
                        }
                    });

            // ConcurrentHashMap rejects null keys
            if (callback != null) {
                // A start without a callback is not recorded, so neither cancel nor onDestroy can
                // unsubscribe it.
                subscriptions.put(callback, subscription);
            }
        }

        @Override
        public void cancel(DownloadCallback callback) {
            log("cancel");
            Subscription subscription = subscriptions.get(callback);
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscriptions.remove(callback);
        }

        private boolean checkCallingPermission() {
            // Only the first package for the calling UID is checked, by prefix. For example, with
            // an own package of "x.app", a caller "x.app.tool" passes and "y.app" fails. An
            // unknown UID gives null and is refused.
            String[] packagesForUid = getPackageManager().getPackagesForUid(getCallingUid());
            if (packagesForUid == null || packagesForUid.length == 0) {
                return false;
            }
            String packageName = packagesForUid[0];
            return !TextUtils.isEmpty(packageName) && packageName.startsWith(getPackageName());
        }
    };

    /**
     * Each value from downloadFromUrls becomes a success result. Any error is replaced by one
     * failed result, so a single bad task does not end the merged stream in start.
     */
    private Observable<TaskResult> downloadTask(final DownloadTask task) {
        return DownloadClient.getInstance().downloadFromUrls(task.urls, task.path).map(new Func1<String, TaskResult>() {
            @Override
            public TaskResult call(String s) {
                log("download success: " + s);
                TaskResult result = new TaskResult();
                result.success = true;
                result.task = task;
                return result;
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends TaskResult>>() {
            @Override
            public Observable<? extends TaskResult> call(Throwable throwable) {
                TaskResult result = new TaskResult();
                result.success = false;
                result.task = task;
                return Observable.just(result);
            }
        });
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        log("onBind");
        // Returning null when the permission is missing means the binding gets no binder to call.
        return hasRemotePermission() ? binder : null;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Stops every recorded run before the service goes away, so no callback fires into a
        // destroyed service.
        for (Subscription subscription : subscriptions.values()) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
        super.onDestroy();
    }

    private boolean hasRemotePermission() {
        // The permission name is built from the package name; for package "p.q" it is
        // "p.q.permission.REMOTE_SERVICE_PERMISSION".
        return checkCallingOrSelfPermission(String.format("%s.permission.REMOTE_SERVICE_PERMISSION", getPackageName())) == PackageManager.PERMISSION_GRANTED;
    }

    private static void log(String message) {
        Log.i("DownloadService", message);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadService.class);
    }
}
