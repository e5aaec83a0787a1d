/*
 * Starts Mars xlog file logging once per process, or sets a null Log implementation when its
 * native libraries cannot be loaded. init creates the single instance. The constructor works out
 * the log directory, cache directory and file prefix, starts a thread that waits on a latch, and
 * then requests two native library loads through ReLinker. Each load listener counts the latch
 * down and records any failure. The waiting thread then either opens the appender and installs
 * Xlog as the Log implementation or sets the null implementation.
 */
package com.solvilix.tools.logger.xlog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.solvilix.tools.logger.util.DeviceUtils;
import com.solvilix.tools.logger.annotation.CallOnce;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class BayXLog {


    private static final String TAG = "BayXLog";
    private static final String PUBLIC_KEY =
            "390ab5a64cfd5ee820272dd312dee500fa82c334abe298b2a93f45de5dc8eefb54b41c07c109219edf84c43b9a6f0544970b251fc093dca991af47482a929f17";

    private static BayXLog sBayXLog;

    /**
     * Starts at 2, one count per library load whether it succeeds or fails, so the waiting thread
     * is released only after both listeners have reported.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Number of failed loads; any non-zero value skips opening xlog.
     */
    private AtomicInteger mFailureLoadLibCount;

    private BayXLog(final Context clientContext, String clientSuffix, final boolean debug) {
        final String cacheDir = DeviceUtils.getCacheDir(clientSuffix);
        final String logDir = clientContext.getFilesDir() + "/xlog";

        final String process = DeviceUtils.getProcessName(clientContext);
        // The prefix is the process name when known, otherwise clientSuffix; if sanitizing leaves
        // it empty, clientSuffix is used again.
        String clientPrefix = TextUtils.isEmpty(process) ? clientSuffix : process;
        clientPrefix = DeviceUtils.sanitize(clientPrefix);
        // xlog文件名前缀, 跟进程名有关
        final String prefix = TextUtils.isEmpty(clientPrefix) ? clientSuffix : clientPrefix;

        mCountDownLatch = new CountDownLatch(2);
        mFailureLoadLibCount = new AtomicInteger(0);

        // 等待两个 native 库加载完成后再打开 xlog
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCountDownLatch.await();

                    if (mFailureLoadLibCount.get() != 0) {
                        // 加载 xlog 库失败，使用系统日志
                        Log.setLogImp(null);

                        return;
                    }

                    // 开发环境时 debug 级别，否则 info 级别
                    int loglevel = debug ? 1 : 2;
                    // 始终使用异步日志
                    final int mode = 0;
                    // logDir lies under the app's internal files directory, cacheDir comes from
                    // DeviceUtils for clientSuffix, and PUBLIC_KEY is passed as the appender's key
                    // argument.
                    Xlog.appenderOpen(loglevel, mode, logDir, cacheDir, prefix, PUBLIC_KEY);
                    Xlog.setConsoleLogOpen(debug); // 仅开发环境时输出控制台日志
                    Xlog xlog = new Xlog();
                    Log.setLogImp(xlog);

                    log("current process: " + process);
                    log("current prefix: " + prefix);
                    // Flushes so the two startup lines just logged reach the file at once.
                    Log.appenderFlush(true);

                    // 动态注册 LogActivityCallbacks
                    Context maybeApp = clientContext.getApplicationContext();
                    if (maybeApp instanceof Application) {
                        Application app = (Application) maybeApp;
                        app.registerActivityLifecycleCallbacks(new LogActivityCallbacks());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // 加载 xlog 库失败，使用系统日志
                    Log.setLogImp(null);
                }

            }
        }).start();

        ReLinker.loadLibrary(clientContext, "stlport_shared", new ReLinker.LoadListener() {
            @Override
            public void success() {
                mCountDownLatch.countDown();
            }

            @Override
            public void failure(Throwable t) {
                mFailureLoadLibCount.incrementAndGet();
                mCountDownLatch.countDown();
            }
        });

        ReLinker.loadLibrary(clientContext, "marsxlog", new ReLinker.LoadListener() {
            @Override
            public void success() {
                mCountDownLatch.countDown();
            }

            @Override
            public void failure(Throwable t) {
                mFailureLoadLibCount.incrementAndGet();
                mCountDownLatch.countDown();
            }
        });
    }

    // 这个方法只能调用一次
    @CallOnce
    public static void init(Context clientContext, String clientSuffix, boolean debug) {
        // Only the first call builds the instance; later calls return at once, and their
        // arguments, including debug, are ignored.
        if (sBayXLog == null) {
            synchronized (BayXLog.class) {
                if (sBayXLog == null) {
                    sBayXLog = new BayXLog(clientContext, clientSuffix, debug);
                }
            }
        }
    }

    private static void log(String message) {
        Log.i(TAG, message);
    }
}
