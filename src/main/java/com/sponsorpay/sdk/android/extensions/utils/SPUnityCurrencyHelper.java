/*
 * Turns currency-server callbacks into status events on a single AIR context, each carrying a JSON
 * string under the code currency.server.response. An error builds on getBaseJSONResponse(false)
 * and adds an error object holding Type, Code and Message. A delta builds on
 * getBaseJSONResponse(true) and adds a transaction object holding ltid and deltaOfCoins. If
 * building the JSON fails, the failure is logged and no event is sent.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import com.adobe.fre.FREContext;
import com.sponsorpay.sdk.android.extensions.functions.AbstractFunction;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.sdk.android.utils.SponsorPayLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUnityCurrencyHelper implements SPCurrencyServerListener {

    private static final String TAG = "SPUnityCurrencyHelper";
    /**
     * Fixed at construction; every callback reports to this same context.
     */
    private final FREContext mExtensionContext;
    private static final String CURRENCY_SERVER_RESPONSE_CODE = "currency.server.response";

    public SPUnityCurrencyHelper(FREContext extensionContext) {
        mExtensionContext = extensionContext;
    }

    @Override
    public void onSPCurrencyServerError(CurrencyServerAbstractResponse response) {
        SponsorPayLogger.e(TAG, "VCS error received - " + response.getErrorMessage());
        try {
            JSONObject jsonObject = AbstractFunction.getBaseJSONResponse(false);
            JSONObject error = new JSONObject();
            error.put("Type", response.getErrorType());
            error.put("Code", response.getErrorCode());
            error.put("Message", response.getErrorMessage());
            jsonObject.put("error", error);
            // Both callbacks share this event code, so the ActionScript listener has to tell them
            // apart from the JSON, by the presence of the error key or the transaction key.
            mExtensionContext.dispatchStatusEventAsync(CURRENCY_SERVER_RESPONSE_CODE, jsonObject.toString());
        } catch (JSONException e) {
            SponsorPayLogger.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
        SponsorPayLogger.d(TAG, "VCS coins received - " + response.getDeltaOfCoins());
        try {
            JSONObject jsonObject = AbstractFunction.getBaseJSONResponse(true);
            JSONObject transaction = new JSONObject();
            transaction.put("ltid", response.getLatestTransactionId());
            transaction.put("deltaOfCoins", response.getDeltaOfCoins());
            jsonObject.put("transaction", transaction);
            // The dispatched string looks like the base response with
            // "transaction":{"ltid":…,"deltaOfCoins":…} added.
            mExtensionContext.dispatchStatusEventAsync(CURRENCY_SERVER_RESPONSE_CODE, jsonObject.toString());
        } catch (JSONException e) {
            SponsorPayLogger.e(TAG, e.getMessage(), e);
        }
    }
}
