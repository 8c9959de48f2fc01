/*
 * Tests the ad extension through AirHost, which calls it as AIR would, against a local ad server
 * with one zone, z1, whose creative holds two placeholders. Each test gets a fresh server,
 * activity and initialized extension. tearDown disposes the extension and stops the server, so no
 * state carries over between tests. showZ1 loads z1 with only a title, waits for it, shows it and
 * builds the activity the SDK asked to start. webViewOf digs that activity's WebView out of its
 * content frame. The last test checks LiveRailAdSource's JSON round trip on its own.
 */
package com.pelmevex.android.ane;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.api.PelmevexAdActivity;
import com.pelmevex.android.service.manifest.LiveRailAdSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import standin.AirHost;
import standin.PelmevexAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PelmevexExtensionTest {
    private PelmevexAdServer server;
    private Activity activity;
    private PelmevexExtension extension;
    private AirHost air;

    @Before
    public void setUp() throws Exception {
        server = new PelmevexAdServer();
        server.addZone("z1", "<p>{{title}} / {{rewardText}}</p>");
        // setManifestUrl is static, so it is set again for each test to point at that test's own
        // server.
        PelmevexAPI.setManifestUrl(server.url() + "manifest");
        activity = Robolectric.setupActivity(Activity.class);
        extension = new PelmevexExtension();
        air = new AirHost(extension, activity);
        air.call("initialize", "app", "key");
    }

    @After
    public void tearDown() {
        extension.dispose();
        server.stop();
    }

    private PelmevexAdActivity showZ1() throws Exception {
        air.call("load", "z1", Collections.singletonMap("title", "Hello"));
        assertTrue(air.waitFor("adLoaded:z1"));
        air.call("show", "z1");
        // Robolectric only records the Intent passed to startActivity, so the ad activity is built
        // and set up here from that Intent.
        return Robolectric.buildActivity(PelmevexAdActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView webViewOf(Activity ad) {
        // The WebView is expected as the first child of the content frame.
        return shadowOf((WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void initializeRegistersTheAirListener() throws Exception {
        // Nothing is awaited, so the failure must be dispatched before show returns. Its arrival
        // at the AIR context also shows that initialize wired the listener.
        air.call("show", "never-loaded");
        assertEquals("adFailed:never-loaded", air.events().get(0));
    }

    @Test
    public void loadFillsTheCreativeFromTheManifestAndFailsAnUnknownZone() throws Exception {
        // The zone is absent from the manifest, so loading it is expected to fail, asynchronously.
        air.call("load", "unknown");
        assertTrue(air.waitFor("adFailed:unknown"));
        // rewardText is left out, so its placeholder stays.
        assertEquals("<p>Hello / {{rewardText}}</p>", webViewOf(showZ1()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void showOpensTheAdFullScreenAndBackClosesIt() throws Exception {
        PelmevexAdActivity ad = showZ1();
        // Tests the FLAG_FULLSCREEN bit of the window's flags rather than the whole value.
        assertTrue((ad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(air.events().contains("adShown:z1"));
        // Back is expected both to finish the ad activity and to report adClosed for its zone.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertTrue(air.events().contains("adClosed:z1"));
    }

    @Test
    public void pauseResumeAndDestroyReachTheAdOnScreen() throws Exception {
        PelmevexAdActivity ad = showZ1();
        air.call("onPause");
        assertTrue(webViewOf(ad).wasOnPauseCalled());
        air.call("onResume");
        assertTrue(webViewOf(ad).wasOnResumeCalled());
        // After onDestroy the ad on screen is finished, and a later show starts no activity and
        // adds no event; the event count taken just before proves the latter.
        air.call("onDestroy");
        assertTrue(ad.isFinishing());
        int events = air.events().size();
        air.call("show", "z1");
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(events, air.events().size());
        // Disposing an extension that was never initialized must not throw.
        new PelmevexExtension().dispose();
    }

    @Test
    public void liveRailAdSourceReadsAndWritesItsJson() throws Exception {
        LiveRailAdSource source = new LiveRailAdSource();
        source.read(new JSONObject("{\"cfg_id\":\"c9\",\"vast_uri\":\"v.xml\",\"cdn_template_uri\":\"t.html\","
                + "\"static_assets\":[\"a.png\"],\"vast_request_args\":{\"k\":\"v\"}}"));
        JSONObject json = new JSONObject();
        source.toJSON(json);
        // The expected string depends on JSONObject keeping insertion order, so toJSON must write
        // "type" first and then the fields in the order shown.
        assertEquals("{\"type\":\"liverail\",\"cfg_id\":\"c9\",\"vast_uri\":\"v.xml\",\"cdn_template_uri\":\"t.html\","
                + "\"static_assets\":[\"a.png\"],\"vast_request_args\":{\"k\":\"v\"}}", json.toString());
        assertEquals(Collections.singletonList("a.png"), source.getStaticAssets());

        LiveRailAdSource bare = new LiveRailAdSource();
        bare.read(new JSONObject("{\"cfg_id\":\"c1\"}"));
        // With no cdn_template_uri in the JSON, the source falls back to a default template URI.
        assertEquals("http://www.adnetwork.example/tests/milone/liverail.html", bare.getCdnTemplateUri());
    }
}
