/*
 * Tests Promo, a dialog that shows a page in a WebView, and CacheableWebViewClient, which answers
 * WebView requests from a shared OkHttp client's cache. The helpers are shared with
 * LorlatoExample: url builds a loopback URL for a mock server path, cachingClient fetches paths
 * once into a fresh on-disk cache, and read drains a stream to a string. The cache test fills the
 * cache and then shuts the server down, so any response must come from the cache. It sets the
 * static client back to null at its end.
 */
package me.lorlato.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import me.lorlato.webkit.CacheableWebViewClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    static WebView webViewOf(Dialog dialog) {
        // The WebView is expected as the only or first child of the dialog's content frame.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The server's address on loopback, rather than on the machine's name. */
    static URL url(MockWebServer server, String path) throws Exception {
        return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getPort(), path);
    }

    /** An OkHttpClient with a Cache, which has fetched each path of the server once. */
    static OkHttpClient cachingClient(MockWebServer server, String... paths) throws Exception {
        // 1 << 20 is a limit of 1,048,576 bytes. Each call gets a new temporary directory, so its
        // cache starts empty.
        OkHttpClient client = new OkHttpClient().setCache(new Cache(Files.createTempDirectory("http-cache").toFile(), 1 << 20));
        for (String path : paths) {
            // Each body is read to its end and closed so that the response gets stored in the
            // cache.
            read(client.open(url(server, path)).getInputStream());
        }
        return client;
    }

    static String read(InputStream in) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream makes next() throw NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    @Test
    public void promoShowsItsPageInADialogAndTellsTheListenersOfItself() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Promo promo = new Promo(activity);
        List<Object> heard = new ArrayList<Object>();
        // Both listeners append what they are given; the test expects the promo itself, once for
        // show and once for dismiss.
        promo.setOnShowListener(heard::add);
        promo.setOnDismissListener(heard::add);
        promo.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://lorlato.me/promo", shadowOf(webViewOf(dialog)).getLastLoadedUrl());
        assertTrue(shadowOf(webViewOf(dialog)).getWebViewClient() instanceof CacheableWebViewClient);
        promo.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(promo, promo), heard);

        Promo other = new Promo(activity);
        other.setParams(promo.getParams());
        other.show();
        assertEquals("https://lorlato.me/promo", shadowOf(webViewOf(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
    }

    @Test
    public void cachedPagesAreServedFromTheCacheAndOthersAreLeftToTheWebView() throws Exception {
        WebViewClient client = new CacheableWebViewClient();
        CacheableWebViewClient.setClient(null);
        // With no client set, the interceptor must give null, even with a null WebView.
        assertNull(client.shouldInterceptRequest(null, "http://localhost:1/"));

        MockWebServer server = new MockWebServer();
        // MockWebServer answers in queue order whatever the path, so these three responses match
        // the three paths that cachingClient fetches in the same order.
        server.enqueue(new MockResponse().setBody("latin").addHeader("Cache-Control: max-age=600")
                .addHeader("Content-Type: text/html; charset=ISO-8859-1"));
        server.enqueue(new MockResponse().setBody("plain").addHeader("Cache-Control: max-age=600")
                .addHeader("Content-Type: text/plain"));
        server.enqueue(new MockResponse().setBody("untyped").addHeader("Cache-Control: max-age=600"));
        server.play();
        CacheableWebViewClient.setClient(cachingClient(server, "/latin", "/plain", "/untyped"));
        server.shutdown();

        WebResourceResponse latin = client.shouldInterceptRequest(null, url(server, "/latin").toString());
        // The MIME type and the encoding are expected to be split out of the cached Content-Type
        // header.
        assertEquals("text/html ISO-8859-1 latin", latin.getMimeType() + " " + latin.getEncoding() + " " + read(latin.getData()));
        Uri plain = Uri.parse(url(server, "/plain").toString());
        // The proxy answers any method with the /plain Uri, so the request's getUrl yields it and
        // the WebResourceRequest overload is exercised.
        WebResourceResponse response = client.shouldInterceptRequest(null, (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> plain));
        // With no charset in Content-Type, the encoding is expected to default to utf-8.
        assertEquals("text/plain utf-8", response.getMimeType() + " " + response.getEncoding());
        assertNull(client.shouldInterceptRequest(null, url(server, "/never-fetched").toString()));
        // A response that was cached but has no Content-Type is expected to be left to the
        // WebView, like a URL never fetched.
        assertNull(client.shouldInterceptRequest(null, url(server, "/untyped").toString()));
        CacheableWebViewClient.setClient(null);
    }
}
