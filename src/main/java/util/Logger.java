/*
 * Static wrappers over android.util.Log that put every message under TAG, so tests can collect
 * them with one tag lookup; logException logs the error code's name with the stack trace.
 */
package util;

import android.util.Log;

import net.nend.android.internal.b.NativeAdErrorCode;

/**
 * The library's log, under one tag.
 */
public class Logger {
    public static final String TAG = "AdLibrary";

    public static void logException(NativeAdErrorCode code, Throwable throwable) {
        Log.e(TAG, code.name(), throwable);
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
