/*
 * Fetches an ad template: getAd asks getUrl for the configured CDN template URI and downloads it
 * with retrieve. cfgId is not used, and zoneId appears only in log messages.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.manifest.LiveRailAdSource;

public class LiveRailAdProvider extends AdProviderBase<LiveRailAdSource> {
	@Override
	public String getAd(final String cfgId, final String zoneId) {
		String template = null;
		if (props == null) {
			Loggy.adprovider("unable to fetch ad for zone "
					+ zoneId + " ad source properties unset");
		} else {
			final String uri = getUrl(cfgId, zoneId);
			// A null URI, from a null template setting, returns null without any network request.
			template = uri == null ? null : retrieve(uri);
		}
		
		return template;
	}
	@Override
	public String getUrl(final String cfgId, final String zoneId) {
		String url = null;
		if (props == null) {
			Loggy.adprovider("unable to fetch url for zone "
					+ zoneId + " ad source properties unset.  returning milone url");
			url = null;
		} else
			url = props.getCdnTemplateUri(); 

		return url;
	}
	
}
