package com.tm.monitoring;

import android.util.Log;

/**
 * Stand-in for the measurement SDK's crash reporter, which is not served here: it logs the
 * exception.
 */
public class ExceptionReporter {

    public static void report(Exception exception) {
        Log.e("ExceptionReporter", "reported", exception);
    }
}
