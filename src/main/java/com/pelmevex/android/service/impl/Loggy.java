/*
 * Logs under one fixed tag: a message alone as a warning, and a message with a throwable as an
 * error.
 */
package com.pelmevex.android.service.impl;

import android.util.Log;

public final class Loggy {
	private static final String ADPROVIDER = "Pelmevex.adprovider";

	private Loggy() {
	}

	public static void adprovider(final String message) {
		Log.w(ADPROVIDER, message);
	}

	public static void adprovider(final String message, final Throwable throwable) {
		Log.e(ADPROVIDER, message, throwable);
	}
}
