package com.obrorio.android;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offer wall page, shown over the activity until the back key closes it.
 */
public class OfferwallView extends WebView {

    /** Makes a touch-down take the focus, for hosts whose own view keeps it. */
    public static boolean FORCE_REQUEST_FOCUS_ON_TOUCH_DOWN = false;

    private final BaseObrorioManager manager;
    private final String touchpoint;

    public OfferwallView(Activity activity, BaseObrorioManager manager, String touchpoint) {
        super(activity);
        this.manager = manager;
        this.touchpoint = touchpoint;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Links open inside the wall rather than in a browser.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (FORCE_REQUEST_FOCUS_ON_TOUCH_DOWN && event.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                manager.handleCloseOfferwallView(touchpoint);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
