/*
 * Thin wrappers over android.util.Log. log, logInfo, logWithTag and print write at info level;
 * debug, d and debugWithTag write at debug level; error and logError write at error level. Each
 * uses TAG unless a tag is passed.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.util.Log;

/**
 * Logging under the app's tag, or a tag of the caller's.
 */
public class LogUtils2 {

    private static final String TAG = "HuiSheng";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        log(msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }
}
