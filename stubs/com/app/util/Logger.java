// Stand-in for the reward-ads SDK's logger, which is not available here; it writes to Android's log.
package com.app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "PokktSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
