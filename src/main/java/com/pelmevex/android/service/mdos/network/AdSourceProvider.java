package com.pelmevex.android.service.mdos.network;

/**
 * Fetches the creative of an ad source whose properties are of type T.
 */
public interface AdSourceProvider<T> {
	void setAdSourceProperties(T sourceProps);

	String getAd(String cfgId, String zoneId);

	String getUrl(String cfgId, String zoneId);
}
