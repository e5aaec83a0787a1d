// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (not served; its native library
// marsxlog is absent): the called members only. It writes no log files; every line goes to
// android.util.Log at or above the level given to appenderOpen.
package com.tencent.mars.xlog;

/**
 * Only the level from appenderOpen takes effect. At level 2, DEBUG (3) gives 1 and is dropped,
 * while INFO (4) gives 2 and is kept.
 */
public class Xlog implements Log.LogImp {

    // xlog levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error
    private static volatile int level = 0;

    public static void appenderOpen(int level, int mode, String logDir, String cacheDir, String prefix, String pubKey) {
        Xlog.level = level;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        // Lines go to the system log either way.
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // android.util.Log priorities are the xlog levels shifted by VERBOSE (2).
        if (priority - android.util.Log.VERBOSE >= level) {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // Nothing is buffered.
    }
}
