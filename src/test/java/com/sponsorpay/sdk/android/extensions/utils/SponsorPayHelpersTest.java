/*
 * Tests the SponsorPay extension's Android helpers against a FREContext that keeps every status
 * event it is sent. ExtensionContextHolder hands out a key for a context and gives the context
 * back once. SPWrapperActivity is started with that key, a wrapped Intent and an optional request
 * code. It starts the wrapped Intent for a result and reports that result to the context as a
 * status event. The currency helper and PluginParametersProvider are checked on their own.
 * extensionContext, event and wrap are shared with SponsorPayExample.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse.RequestErrorType;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SponsorPayHelpersTest {

    /** The extension's own context, which the extension hands to these helpers. */
    static FREContext extensionContext() {
        // No functions and an empty dispose suffice, since the helpers only dispatch status events
        // to the context.
        return new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                return Collections.emptyMap();
            }

            @Override
            public void dispose() {
            }
        };
    }

    static String event(FREContext context, int index) {
        // Joins code and level with a space, for example "brandengage.activity.status
        // CLOSE_FINISHED".
        return context.getStatusEvents().get(index)[0] + " " + context.getStatusEvents().get(index)[1];
    }

    /**
     * Starts SPWrapperActivity as the extension does (a null request code is left out of the Intent), has the
     * wrapped activity return, and answers the wrapper's own result code.
     */
    static int wrap(Integer requestCode, int contextKey, int resultCode, Intent data) {
        // The wrapped ACTION_VIEW Intent is only something to start; Robolectric records it and
        // launches nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPWrapperActivity.class)
                .putExtra(SPWrapperActivity.INTENT_EXTRA, new Intent(Intent.ACTION_VIEW))
                .putExtra(SPWrapperActivity.EXTENSION_CONTEXT_EXTRA, contextKey);
        if (requestCode != null) {
            intent.putExtra(SPWrapperActivity.ACTIVITY_CODE_EXTRA, requestCode);
        }
        // setup runs the wrapper's creation, during which it is expected to start the wrapped
        // Intent for a result.
        ShadowActivity wrapper = shadowOf(Robolectric.buildActivity(SPWrapperActivity.class, intent).setup().get());
        ShadowActivity.IntentForResult started = wrapper.getNextStartedActivityForResult();
        // With no request code in the Intent, the wrapper is expected to use OFW_INTENT.
        assertEquals(requestCode == null ? SPWrapperActivity.OFW_INTENT : requestCode, started.requestCode);
        // Hands the result to the wrapper's onActivityResult as if the wrapped activity had
        // returned.
        wrapper.receiveResult(started.intent, resultCode, data);
        // The wrapper's own result, set for whoever started it, is the value returned.
        return wrapper.getResultCode();
    }

    @Test
    public void wrapperReportsTheWrappedActivitysResultToTheStoredContextOnce() {
        FREContext context = extensionContext();
        int key = ExtensionContextHolder.storeExtensionContext(context);
        Intent data = new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        assertEquals(Activity.RESULT_OK, wrap(SPWrapperActivity.MBE_INTENT, key, Activity.RESULT_OK, data));
        assertEquals("brandengage.activity.status CLOSE_FINISHED", event(context, 0));
        // The key was used up by the first run, so the same call now gets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, wrap(SPWrapperActivity.MBE_INTENT, key, Activity.RESULT_OK, data));

        // A wrapper with neither a context key nor a request code, used only to check recreation.
        ActivityController<SPWrapperActivity> wrapper = Robolectric.buildActivity(SPWrapperActivity.class, new Intent()
                .putExtra(SPWrapperActivity.INTENT_EXTRA, new Intent(Intent.ACTION_VIEW))).setup();
        shadowOf(wrapper.get()).getNextStartedActivityForResult();
        // After a recreate, as on a configuration change, the new wrapper must not start the
        // wrapped Intent a second time.
        assertNull(shadowOf(wrapper.recreate().get()).getNextStartedActivityForResult());
    }

    @Test
    public void withoutRequestCodeTheWrapperReportsAnOfferWallResultCode() {
        FREContext context = extensionContext();
        wrap(null, ExtensionContextHolder.storeExtensionContext(context), Activity.RESULT_OK, null);
        // The level is the result code as text: RESULT_OK is -1.
        assertEquals("ofw.activity.status -1", event(context, 0));
    }

    @Test
    public void holderGivesTheContextBackOnce() {
        FREContext context = extensionContext();
        int key = ExtensionContextHolder.storeExtensionContext(context);
        assertSame(context, ExtensionContextHolder.retrievExtensionContext(key));
        // The second lookup with the same key yields null.
        assertNull(ExtensionContextHolder.retrievExtensionContext(key));
    }

    @Test
    public void currencyHelperTurnsResponsesIntoEvents() {
        FREContext context = extensionContext();
        SPUnityCurrencyHelper helper = new SPUnityCurrencyHelper(context);
        helper.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(25, "t-9"));
        helper.onSPCurrencyServerError(new CurrencyServerDeltaOfCoinsResponse(RequestErrorType.SERVER_RETURNED_ERROR, "E401", "bad signature"));
        // A delta of 25 with ltid "t-9" becomes a success JSON whose transaction carries both
        // values, sent as the level of currency.server.response.
        assertEquals("currency.server.response {\"success\":true,\"transaction\":{\"ltid\":\"t-9\",\"deltaOfCoins\":25}}",
                event(context, 0));
        // The error's type name, code and message go under "error" with success false, under the
        // same event code.
        assertEquals("currency.server.response {\"success\":false,\"error\":{\"Type\":\"SERVER_RETURNED_ERROR\","
                + "\"Code\":\"E401\",\"Message\":\"bad signature\"}}", event(context, 1));
    }

    @Test
    public void pluginParametersTagAdobeAir() {
        // Map's toString order puts framework before plugin_version, as the provider's map
        // iterates.
        assertEquals("{framework=adobe_air, plugin_version=3.1}", new PluginParametersProvider("3.1").getParameters().toString());
        // A null or empty version is expected to become an empty string.
        assertEquals("", new PluginParametersProvider(null).getParameters().get("plugin_version"));
        assertEquals("", new PluginParametersProvider("").getParameters().get("plugin_version"));
    }
}
