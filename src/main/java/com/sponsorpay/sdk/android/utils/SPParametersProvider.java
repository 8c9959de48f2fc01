package com.sponsorpay.sdk.android.utils;

import java.util.Map;

/**
 * Adds its parameters to the SDK's requests.
 */
public interface SPParametersProvider {
    Map<String, String> getParameters();
}
