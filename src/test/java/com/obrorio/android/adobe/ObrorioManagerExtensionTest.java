/*
 * Checks the offer wall extension through AirHost calls under Robolectric, each test with its own
 * activity, host and test server. Before each test both URL modes point at that server and the sid
 * is sid-1; after it the server stops. Tests read the wall from the activity's content view and
 * the URL it loaded from its Robolectric shadow. They read the events the extension sent to AIR
 * from the host.
 */
package com.obrorio.android.adobe;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrorio.android.BaseObrorioManager.Gender;
import com.obrorio.android.OfferwallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AirHost;
import standin.ObrorioServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObrorioManagerExtensionTest {
    private final ObrorioServer server;
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final AirHost air = new AirHost(new ObrorioManagerExtension(), activity);

    public ObrorioManagerExtensionTest() throws Exception {
        server = new ObrorioServer();
    }

    @Before
    public void pointAtTheStandIn() throws Exception {
        air.call("setCustomPrefixUrl", 0, server.url(), null);
        air.call("setCustomPrefixUrl", 1, server.url(), null);
        air.call("setSid", "sid-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The wall is the last content child because addContentView appends.
     */
    private View wall() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Opens the touchpoint's wall and answers the address that it loaded. */
    private String openWall(String touchpoint) throws Exception {
        air.call("open", touchpoint);
        return shadowOf((OfferwallView) wall()).getLastLoadedUrl();
    }

    @Test
    public void sdkVersionIsTheSdksWithAirPrefix() throws Exception {
        assertEquals("air.1.0.0", air.call("sdkVersion").getAsString());
    }

    @Test
    public void offerWallOpensOverTheActivityAndBackClosesIt() throws Exception {
        assertTrue(OfferwallView.FORCE_REQUEST_FOCUS_ON_TOUCH_DOWN);
        air.call("registerVic", "menu", "gold");
        air.call("registerVic", "shop", "gems");
        // requestUrl puts sid, touchpoint and vic first, in that order, so the wall's query starts
        // exactly so.
        assertTrue(openWall("shop").startsWith(server.url() + "offerwall?sid=sid-1&touchpoint=shop&vic=gems"));
        assertEquals("offerwall_open:shop", air.events().get(0));
        View wall = wall();
        wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A detached view has no parent.
        assertNull(wall.getParent());
        assertEquals("offerwall_close:shop", air.events().get(1));
    }

    @Test
    public void balanceChecksAddWhatWasEarnedAndWithdrawEmptiesIt() throws Exception {
        air.call("registerVic", "bank", "coins");
        server.credit("sid-1", "coins", 120);
        air.call("initiateBalanceChecks");
        // Waits for the background check to report; waitFor answers whether the event came.
        assertTrue(air.waitFor("balance_update:bank"));
        assertEquals(120, air.call("withdrawBalance", "bank").getAsInt());
        // The first withdraw zeroed the balance, and an unregistered touchpoint has no vic, so
        // both answer 0.
        assertEquals(0, air.call("withdrawBalance", "bank").getAsInt());
        assertEquals(0, air.call("withdrawBalance", "no-vic-here").getAsInt());
    }

    @Test
    public void userDataGoesWithTheRequests() throws Exception {
        air.call("setAge", 31);
        air.call("setGender", "M");
        air.call("updateLevel", 4);
        air.call("setCustomParam", "campaign", "spring");
        air.call("setCustomParam", "gone", "soon");
        air.call("clearCustomParam", "gone");
        air.call("updateVcPurchaseInfo", "store", 2.5, 100);
        air.call("updateVcBalance", "store", 40);
        // store has no vic, so none follows touchpoint, and the cleared gone key is absent.
        // store's own purchase and balance values come last, after the user and custom ones.
        assertTrue(openWall("store").endsWith("touchpoint=store&age=31&gender=male&level=4&campaign=spring"
                + "&vc_purchase_dollars=2.5&vc_purchase_amount=100&vc_balance=40"));
        // other has no parameters of its own, so the query ends at campaign.
        assertTrue(openWall("other").endsWith("touchpoint=other&age=31&gender=male&level=4&campaign=spring"));
    }

    @Test
    public void customPrefixUrlPrefersTheSecureOneAndNullsDropIt() throws Exception {
        // The secure URL wins over the plain one.
        air.call("setCustomPrefixUrl", 0, "http://plain.invalid/", server.url());
        assertTrue(openWall("tp").startsWith(server.url()));
        // Passing both as null drops mode 0's custom prefix, leaving mode 1's in place and mode 0
        // on its default.
        air.call("setCustomPrefixUrl", 0, null, null);
        assertFalse(air.call("hasCustomPrefixUrl", 0).getAsBool());
        assertTrue(air.call("hasCustomPrefixUrl", 1).getAsBool());
        assertTrue(openWall("tp").startsWith("https://offerwall.obrorio.com/"));
    }

    @Test
    public void badCallsComeBackAsErrors() throws Exception {
        assertTrue(air.call("setCustomParam", "key").getProperty("message").getAsString()
                .startsWith("Expecting at least 2 parameters"));
        // Only modes 0 and 1 exist, so getMode rejects 2 and its message comes back to AIR.
        assertEquals("Unknown prefix url mode 2", air.call("hasCustomPrefixUrl", 2).getProperty("message").getAsString());
    }

    @Test
    public void charToEnumReadsTheFirstLetter() {
        // Case is ignored for m and f; other letters give UNKNOWN.
        assertEquals(Gender.MALE, Gender.charToEnum('m'));
        assertEquals(Gender.FEMALE, Gender.charToEnum('F'));
        assertEquals(Gender.UNKNOWN, Gender.charToEnum('x'));
    }
}
