/*
 * Runs the ad extension from start to finish through AirHost, which calls its functions by name,
 * and prints each call, its result and the status events that follow. The SDK reads its manifest
 * from a local ad server that serves one zone, "level-end". The example loads that zone and an
 * unknown one and waits for both outcomes. It then shows the loaded ad and drives the activity the
 * SDK started through pause, resume, back and destroy. Last, it disposes the extension and stops
 * the server.
 */
package com.pelmevex.android.ane;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.api.PelmevexAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import standin.AirHost;
import standin.PelmevexAdServer;

import static org.robolectric.Shadows.shadowOf;

/** Does AIR's part for the ad extension, against the stand-in of the ad server: mvn test -Dtest=PelmevexExample */
@RunWith(RobolectricTestRunner.class)
public class PelmevexExample {
    @Test
    public void run() throws Exception {
        PelmevexAdServer server = new PelmevexAdServer();
        server.addZone("level-end", "<html><body><h1>{{title}}</h1><p>{{rewardText}}</p></body></html>");
        // The manifest URL is set before the extension is created and initialized, so the SDK
        // reads zones from this server.
        PelmevexAPI.setManifestUrl(server.url() + "manifest");
        Activity activity = Robolectric.setupActivity(Activity.class);
        PelmevexExtension extension = new PelmevexExtension();
        AirHost air = new AirHost(extension, activity);
        air.print = true;
        air.call("initialize", "app-7", "key-7");
        Map<String, Object> vars = new HashMap<String, Object>();
        vars.put("title", "Level cleared!");
        vars.put("rewardText", "Watch and win 50 coins");
        // The map reaches the extension as an object with properties, and its values fill the
        // {{title}} and {{rewardText}} placeholders of the zone's HTML.
        air.call("load", "level-end", vars);
        air.call("load", "nowhere", vars);
        // Loading ends on another thread, so waitFor polls the events. Its false result after ten
        // seconds is ignored here, so the example carries on even if an event never comes.
        air.waitFor("adLoaded:level-end");
        air.waitFor("adFailed:nowhere");
        air.printNewEvents();

        air.call("show", "level-end");
        // Android's part: it starts the activity that the SDK asked for.
        PelmevexAdActivity ad = Robolectric.buildActivity(PelmevexAdActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        // The ad's WebView is found as the first child of the activity's content frame.
        ShadowWebView webView = shadowOf((WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("the ad's WebView shows: " + webView.getLastLoadDataWithBaseURL().data);
        air.printNewEvents();
        // AIR's lifecycle calls are expected to reach the ad's WebView, which the shadow records.
        air.call("onPause");
        System.out.println("  WebView paused: " + webView.wasOnPauseCalled());
        air.call("onResume");
        System.out.println("  WebView resumed: " + webView.wasOnResumeCalled());
        ad.onBackPressed();
        System.out.println("back pressed on the ad, finishing: " + ad.isFinishing());
        air.printNewEvents();
        // onDestroy goes to the extension first; dispose follows as AIR's unload would.
        air.call("onDestroy");
        extension.dispose();
        System.out.println("extension disposed");
        air.printNewEvents();
        server.stop();
    }
}
