/*
 * Drives the offer wall extension through a whole session under Robolectric. Both URL modes are
 * pointed at the test server and two vics are registered. User data is set, and the shop wall is
 * opened and then closed with back. Coins are credited on the server, a balance check is run and
 * the balance is withdrawn.
 */
package com.obrorio.android.adobe;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AirHost;
import standin.ObrorioServer;

import static org.robolectric.Shadows.shadowOf;

/** Does AIR's part for the offer wall extension, against the stand-in of Obrorio's server: mvn test -Dtest=ObrorioExample */
@RunWith(RobolectricTestRunner.class)
public class ObrorioExample {
    @Test
    public void run() throws Exception {
        ObrorioServer server = new ObrorioServer();
        Activity activity = Robolectric.setupActivity(Activity.class);
        AirHost air = new AirHost(new ObrorioManagerExtension(), activity);
        air.print = true;
        // Mode 0 is OFFERWALL and mode 1 is API, by declaration order.
        air.call("setCustomPrefixUrl", 0, server.url(), null);
        air.call("setCustomPrefixUrl", 1, server.url(), null);
        air.call("hasCustomPrefixUrl", 1);
        air.call("sdkVersion");
        air.call("setSid", "sid-42");
        air.call("registerVic", "main_menu", "gold");
        air.call("registerVic", "shop", "gems");
        air.call("setAge", 29);
        air.call("setGender", "f");
        air.call("updateLevel", 7);
        air.call("setCustomParam", "campaign", "winter");
        air.call("setCustomParam", "channel", "email");
        air.call("clearCustomParam", "channel");
        air.call("updateVcPurchaseInfo", "shop", 4.99, 500);
        air.call("updateVcBalance", "shop", 120);
        // With only one argument, this call comes back as an error rather than a change.
        air.call("setCustomParam", "campaign");
        air.call("open", "shop");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addContentView appends, so the wall is the last child.
        View wall = content.getChildAt(content.getChildCount() - 1);
        System.out.println("on screen: " + wall.getClass().getSimpleName() + " at " + shadowOf((WebView) wall).getLastLoadedUrl());
        wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("back pressed on the offer wall");
        air.printNewEvents();
        server.credit("sid-42", "gems", 300);
        air.call("initiateBalanceChecks");
        // Balance checks run on a background thread, so this waits for the update event.
        air.waitFor("balance_update:shop");
        air.printNewEvents();
        // gems is shop's vic, so this answers the 300 credited; the second call answers 0, and
        // main_menu's gold answers 0.
        air.call("withdrawBalance", "shop");
        air.call("withdrawBalance", "shop");
        air.call("withdrawBalance", "main_menu");
        server.stop();
    }
}
