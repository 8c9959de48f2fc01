package me.lorlato.webkit;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A {@link WebViewClientCompat} which intercepts requests and serves
 * the response from the HTTP client's cache.
 */

public class CacheableWebViewClient extends WebViewClientCompat {
    /**
     * Shared by all instances; until a client is set, no request is intercepted.
     */
    public static void setClient(OkHttpClient client) {
        sClient = client;
    }

    private static OkHttpClient sClient;

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
        if (sClient == null) {
            return null;
        }
        try {
            HttpURLConnection connection = sClient.open(new URL(url));
            // Forbids the network, so only cached responses are served; a miss surfaces as an
            // IOException, handled below.
            connection.addRequestProperty("Cache-Control", "only-if-cached");
            connection.connect();
            InputStream data = connection.getInputStream();
            // "text/html; charset=ISO-8859-1" gives mime "text/html" and encoding "ISO-8859-1";
            // without a charset part, utf-8 is assumed.
            String type = connection.getContentType();
            if (type == null) {
                // Served without a type; let the WebView load it normally
                data.close();
                return null;
            }
            String[] contentType = type.split("; charset=");
            String mime = contentType[0];
            String encoding = contentType.length >= 2 ? contentType[1] : "utf-8";
            return new WebResourceResponse(mime, encoding, data);
        } catch (IOException e) {
            // Not cached; let the WebView load it normally
            return null;
        }
    }

    private static final String TAG = "CacheableWebViewClient";
    private static final boolean DEBUG = false;
}
