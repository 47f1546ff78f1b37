// Stand-in for the Zapr SDK's logger, which is not available here; it keeps the level it is given
// and writes to Android's log.
package com.zalteza.zapr.basesdk;

public class Log {
    public enum LOG_LEVEL {
        none, error, info, debug, verbose
    }

    public static LOG_LEVEL logLevel = LOG_LEVEL.none;

    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void printStackTrace(Exception e) {
        android.util.Log.e("Zapr", "exception", e);
    }
}
