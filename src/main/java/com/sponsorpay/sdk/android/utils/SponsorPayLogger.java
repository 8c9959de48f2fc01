/*
 * Static pass-throughs to android.util.Log with the caller's tag: d logs at debug level, and both
 * e overloads log at error level.
 */
package com.sponsorpay.sdk.android.utils;

import android.util.Log;

public final class SponsorPayLogger {

    private SponsorPayLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
