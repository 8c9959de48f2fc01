package com.sponsorpay.sdk.android.extensions.functions;

import com.adobe.fre.FREFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the extension's functions. Every JSON answer to AIR starts from getBaseJSONResponse.
 */
public abstract class AbstractFunction implements FREFunction {

    public static JSONObject getBaseJSONResponse(boolean success) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("success", success);
        return response;
    }
}
