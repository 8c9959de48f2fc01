/*
 * Fetches one page from a mock server into an OkHttp cache, then stops the server. It then shows a
 * Promo dialog and asks the dialog's WebView client to intercept two URLs: the cached one should
 * come back from the cache, and the other gives null. Last, it dismisses the promo and shows a
 * second one with the first one's params, printing the URL each WebView loads.
 */
package me.lorlato.sdk;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.lorlato.webkit.CacheableWebViewClient;

import static org.robolectric.Shadows.shadowOf;

/** Shows a promo dialog, and serves a page from the HTTP cache through the promo's WebView client: mvn test -Dtest=LorlatoExample */
@RunWith(RobolectricTestRunner.class)
public class LorlatoExample {
    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        // max-age=3600 keeps the response fresh for an hour, so the cache can answer without the
        // server.
        server.enqueue(new MockResponse().setBody("<h1>Spring sale</h1>")
                .addHeader("Cache-Control: max-age=3600").addHeader("Content-Type: text/html"));
        server.play();
        // setClient is static, so every CacheableWebViewClient shares this OkHttp client until it
        // is set back to null at the end.
        CacheableWebViewClient.setClient(PromoTest.cachingClient(server, "/sale"));
        System.out.println("fetched " + PromoTest.url(server, "/sale") + " once into the HTTP cache; the server now stops");
        // With the server down, any answer for /sale can only come from the cache.
        server.shutdown();

        Activity activity = Robolectric.setupActivity(Activity.class);
        Promo promo = new Promo(activity);
        promo.setOnShowListener(dialog -> System.out.println("shown: " + dialog));
        promo.setOnDismissListener(dialog -> System.out.println("dismissed: " + dialog));
        promo.show();
        // Runs the main looper's pending tasks so the show listener has been called before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = PromoTest.webViewOf(ShadowDialog.getLatestDialog());
        System.out.println("the promo's WebView loads " + shadowOf(webView).getLastLoadedUrl());

        for (String path : new String[]{"/sale", "/elsewhere"}) {
            // Calls the client directly, as the WebView would before fetching the URL itself.
            WebResourceResponse response = shadowOf(webView).getWebViewClient()
                    .shouldInterceptRequest(webView, PromoTest.url(server, path).toString());
            System.out.println(path + ": " + (response == null ? "not cached, left to the WebView"
                    : response.getMimeType() + " " + response.getEncoding() + " " + PromoTest.read(response.getData())));
        }
        promo.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        Promo other = new Promo(activity);
        // Reusing the params is expected to make the second promo load the same URL.
        other.setParams(promo.getParams());
        other.show();
        System.out.println("another promo with the same params loads "
                + shadowOf(PromoTest.webViewOf(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
        CacheableWebViewClient.setClient(null);
    }
}
