package me.lorlato.webkit;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A {@link WebViewClient} whose subclasses intercept by URL alone, on every Android version.
 */
public class WebViewClientCompat extends WebViewClient {

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
}
