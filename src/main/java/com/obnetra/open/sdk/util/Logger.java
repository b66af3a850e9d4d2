/*
 * Debug logging that writes only while enabled is true. log uses the caller's tag at error level;
 * info uses the fixed tag at info level.
 */
package com.obnetra.open.sdk.util;

import android.util.Log;

import com.obnetra.open.sdk.DefaultFlags;

public class Logger {

    private static final String TAG = "MShareSdk";
    public static boolean enabled = DefaultFlags.DEBUG;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
