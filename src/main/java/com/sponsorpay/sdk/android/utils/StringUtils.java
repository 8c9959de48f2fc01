/*
 * True for any non-null string of at least one character, spaces included.
 */
package com.sponsorpay.sdk.android.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean notNullNorEmpty(String string) {
        return string != null && string.length() > 0;
    }
}
