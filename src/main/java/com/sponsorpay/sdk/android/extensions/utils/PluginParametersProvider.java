/*
 * Supplies fixed plugin parameters: framework is always adobe_air, and plugin_version is the given
 * SDK version, or an empty string when that is null or empty. The same map instance is returned on
 * every call.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import com.sponsorpay.sdk.android.utils.SPParametersProvider;
import com.sponsorpay.sdk.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginParametersProvider implements SPParametersProvider {

    private HashMap<String, String> pluginParameters;

    public PluginParametersProvider(String sdkVersion) {
        pluginParameters = new HashMap<String, String>();
        pluginParameters.put("framework", "adobe_air");
        pluginParameters.put("plugin_version", StringUtils.notNullNorEmpty(sdkVersion) ? sdkVersion : "");
    }

    @Override
    public Map<String, String> getParameters() {
        return pluginParameters;
    }
}
