package com.pelmevex.android.ane;

import com.pelmevex.android.api.PelmevexAdEventsListener;

/**
 * Hands each ad event to AIR as a status event named after it, with the zone as its level.
 */
public class PelmevexAdEventsListenerAir implements PelmevexAdEventsListener {

	private final PelmevexExtension extension;

	public PelmevexAdEventsListenerAir(PelmevexExtension extension) {
		this.extension = extension;
	}

	@Override
	public void onAdLoaded(String zone) {
		extension.dispatch("adLoaded", zone);
	}

	@Override
	public void onAdFailed(String zone) {
		extension.dispatch("adFailed", zone);
	}

	@Override
	public void onAdShown(String zone) {
		extension.dispatch("adShown", zone);
	}

	@Override
	public void onAdClosed(String zone) {
		extension.dispatch("adClosed", zone);
	}
}
