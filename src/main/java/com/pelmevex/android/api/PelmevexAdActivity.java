/*
 * Renders the creative from its start intent as HTML in a WebView filling the window, full screen
 * without a title when asked. It tells PelmevexAPI when it appears and each time it finishes.
 */
package com.pelmevex.android.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Shows one creative in a WebView until it finishes.
 */
public class PelmevexAdActivity extends Activity {

	static final String EXTRA_ZONE = "pelmevex.zone";
	static final String EXTRA_CREATIVE = "pelmevex.creative";
	static final String EXTRA_FULL_SCREEN = "pelmevex.fullScreen";

	WebView webView;
	String zone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zone = getIntent().getStringExtra(EXTRA_ZONE);
		if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
			// Window features must be requested before the setContentView below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		webView = new WebView(this);
		setContentView(webView);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_CREATIVE), "text/html", "utf-8", null);
		PelmevexAPI.getInstance().adShown(this);
	}

	/** Back closes the ad, also where it is the root of its task. */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every close path, whether back or PelmevexAPI's onDestroy, goes through here and reports
	 * adClosed.
	 */
	@Override
	public void finish() {
		super.finish();
		PelmevexAPI.getInstance().adClosed(this);
	}
}
