// Stand-in for the ads SDK's logger, which is not available here; it writes to Android's log.
package com.tellalin.sdk.debugging;

import android.util.Log;

public class Logger {
    private static final String TAG = "TellalinSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
