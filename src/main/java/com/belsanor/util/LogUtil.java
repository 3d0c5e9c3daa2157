/*
 * Log helpers that put the class's simple name and the method in front of each message, as
 * "Class.method: msg".
 */
package com.belsanor.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {}

    public static void debug(String tag, Class<?> cls, String method, String msg) {
        Log.d(tag, cls.getSimpleName() + "." + method + ": " + msg);
    }

    public static void error(String tag, Class<?> cls, String method, String msg, Throwable e) {
        Log.e(tag, cls.getSimpleName() + "." + method + ": " + msg, e);
    }
}
