/*
 * Logs a throwable through xlog at error level, with the full stack trace rendered to one string
 * by commons-lang3.
 */
package com.solvilix.fairies.common.report;

import com.tencent.mars.xlog.Log;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Reports a caught error to the log, with its stack trace, under the tag "ErrorReporter".
 */
public class ErrorReporter {

    public static void report(Throwable throwable) {
        Log.e("ErrorReporter", ExceptionUtils.getStackTrace(throwable));
    }
}
