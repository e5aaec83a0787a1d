// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (not served): the called members only.
// Without an installed implementation, or with Xlog installed, each line goes to android.util.Log.
package com.tencent.mars.xlog;

/**
 * A LogImp installed with setLogImp receives every d, i and e line and each flush; with none
 * installed, appenderFlush does nothing.
 */
public class Log {

    public interface LogImp {
        void log(int priority, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(priority, tag, msg);
        } else {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
