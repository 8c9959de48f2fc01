/*
 * Prints what the SponsorPay extension's helpers do with one AIR context. SPWrapperActivity
 * reports a finished offer wall and a brand engagement to the context stored under a key. The
 * currency helper turns a coin delta and a server error into status events. The plugin parameters
 * are printed with and without a version. The context and the wrap driver come from
 * SponsorPayHelpersTest.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse.RequestErrorType;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sponsorpay.sdk.android.extensions.utils.SponsorPayHelpersTest.wrap;

/** Does the SponsorPay extension's part with its helpers: mvn test -Dtest=SponsorPayExample */
@RunWith(RobolectricTestRunner.class)
public class SponsorPayExample {
    @Test
    public void run() {
        FREContext context = SponsorPayHelpersTest.extensionContext();
        int key = ExtensionContextHolder.storeExtensionContext(context);
        System.out.println("context stored under key " + key);
        System.out.println("offer wall closed, wrapper's result (-1 OK, 0 CANCELED): " + wrap(SPWrapperActivity.OFW_INTENT, key, Activity.RESULT_OK, null));
        // The holder gives a context back only once, so this run finds none under the key; the
        // test expects RESULT_CANCELED (0) here.
        System.out.println("again with that key, now empty: " + wrap(SPWrapperActivity.OFW_INTENT, key, Activity.RESULT_OK, null));
        // A new key is needed because the previous one was used up.
        key = ExtensionContextHolder.storeExtensionContext(context);
        System.out.println("brand engagement finished, wrapper's result: " + wrap(SPWrapperActivity.MBE_INTENT, key,
                Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED")));
        SPUnityCurrencyHelper currency = new SPUnityCurrencyHelper(context);
        currency.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(40, "txn-1001"));
        currency.onSPCurrencyServerError(new CurrencyServerDeltaOfCoinsResponse(
                RequestErrorType.ERROR_NO_INTERNET_CONNECTION, "NO_NETWORK", "the device is offline"));
        // Events print in dispatch order as code then level; the level carries the payload, such
        // as the engagement status or the currency JSON.
        for (int i = 0; i < context.getStatusEvents().size(); i++) {
            System.out.println("status event " + SponsorPayHelpersTest.event(context, i));
        }
        // A null version is expected to give an empty plugin_version rather than "null".
        System.out.println("plugin parameters: " + new PluginParametersProvider("4.2.0").getParameters()
                + ", without a version: " + new PluginParametersProvider(null).getParameters());
    }
}
