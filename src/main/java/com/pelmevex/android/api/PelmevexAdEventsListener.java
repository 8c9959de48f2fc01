package com.pelmevex.android.api;

/**
 * What PelmevexAPI reports of each zone's ad.
 */
public interface PelmevexAdEventsListener {
	void onAdLoaded(String zone);

	void onAdFailed(String zone);

	void onAdShown(String zone);

	void onAdClosed(String zone);
}
