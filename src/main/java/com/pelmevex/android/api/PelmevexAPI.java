/*
 * Loads and shows ads per zone through one shared instance. load fetches a zone's manifest off the
 * calling thread, has the provider fetch the creative for the manifest's cfg id, and fills in the
 * caller's vars. It keeps the result in creatives and then reports the load as loaded or failed.
 * show hands a kept creative to a new PelmevexAdActivity, which reports back through adShown and
 * adClosed. adOnScreen tracks that activity so onPause, onResume and onDestroy reach its WebView.
 * Fields are volatile or concurrent because load threads, the UI thread and the activity all touch
 * them.
 */
package com.pelmevex.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelmevex.android.service.impl.LiveRailAdProvider;
import com.pelmevex.android.service.manifest.LiveRailAdSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's entry point: loads each zone's creative through its manifest, and shows it in a
 * PelmevexAdActivity.
 */
public class PelmevexAPI {

	private static final String TAG = "PelmevexAPI";
	private static final PelmevexAPI INSTANCE = new PelmevexAPI();

	private static volatile String manifestUrl = "http://www.adnetwork.example/manifest";

	private volatile String appId;
	private volatile String appKey;
	private volatile PelmevexAdEventsListener listener;
	/**
	 * Written by load threads and read by show; a newer load of a zone replaces its creative, and
	 * a failed one keeps the old creative.
	 */
	private final Map<String, String> creatives = new ConcurrentHashMap<String, String>();
	private volatile PelmevexAdActivity adOnScreen;

	public static PelmevexAPI getInstance() {
		return INSTANCE;
	}

	/** Where the zones' manifests are asked for. */
	public static void setManifestUrl(String url) {
		manifestUrl = url;
	}

	public void initialize(Context context, String appId, String appKey, PelmevexAdEventsListener listener) {
		this.appId = appId;
		this.appKey = appKey;
		this.listener = listener;
	}

	/** Fetches the zone's creative off the calling thread, each {{name}} in it replaced by the var of that name. */
	public void load(Context context, final String zone, final Map<String, String> vars) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String creative = fetchCreative(zone, vars);
				// Read once so that a concurrent onDestroy cannot null it between the check and
				// the call.
				PelmevexAdEventsListener l = listener;
				if (creative != null)
					creatives.put(zone, creative);
				if (l != null) {
					if (creative != null)
						l.onAdLoaded(zone);
					else
						l.onAdFailed(zone);
				}
			}
		}, "pelmevex-load").start();
	}

	private String fetchCreative(String zone, Map<String, String> vars) {
		String uri = Uri.parse(manifestUrl).buildUpon().appendQueryParameter("app_id", appId)
				.appendQueryParameter("app_key", appKey).appendQueryParameter("zone", zone).build().toString();
		LiveRailAdProvider provider = new LiveRailAdProvider();
		String manifest = provider.retrieve(uri);
		if (manifest == null)
			return null;
		LiveRailAdSource source = new LiveRailAdSource();
		try {
			source.read(new JSONObject(manifest));
		} catch (JSONException e) {
			Log.e(TAG, "unreadable manifest for zone " + zone, e);
			return null;
		}
		provider.setAdSourceProperties(source);
		String creative = provider.getAd(source.getCfgId(), zone);
		// Every {{key}} is replaced by that key's value, so with vars {name=Ann}, Hi {{name}}
		// becomes Hi Ann; values must not be null.
		if (creative != null && vars != null) {
			for (Map.Entry<String, String> var : vars.entrySet())
				creative = creative.replace("{{" + var.getKey() + "}}", var.getValue());
		}
		return creative;
	}

	/** Shows the zone's loaded creative in a new task; a zone with nothing loaded fails. */
	public void show(Context context, String zone, boolean fullScreen) {
		// The creative stays kept after showing, so a zone can be shown again.
		String creative = creatives.get(zone);
		if (creative == null) {
			PelmevexAdEventsListener l = listener;
			if (l != null)
				l.onAdFailed(zone);
			return;
		}
		// NEW_TASK lets a context that is not an activity, such as the application's, start the
		// activity.
		context.startActivity(new Intent(context, PelmevexAdActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(PelmevexAdActivity.EXTRA_ZONE, zone)
				.putExtra(PelmevexAdActivity.EXTRA_CREATIVE, creative)
				.putExtra(PelmevexAdActivity.EXTRA_FULL_SCREEN, fullScreen));
	}

	public void onPause(Context context) {
		PelmevexAdActivity ad = adOnScreen;
		if (ad != null)
			ad.webView.onPause();
	}

	public void onResume(Context context) {
		PelmevexAdActivity ad = adOnScreen;
		if (ad != null)
			ad.webView.onResume();
	}

	/** Closes the ad on screen, and forgets the loaded creatives and the listener. */
	public void onDestroy(Context context) {
		// Finishing the ad reaches adClosed, which fires onAdClosed before the listener is dropped
		// below.
		PelmevexAdActivity ad = adOnScreen;
		if (ad != null)
			ad.finish();
		creatives.clear();
		listener = null;
	}

	void adShown(PelmevexAdActivity ad) {
		adOnScreen = ad;
		PelmevexAdEventsListener l = listener;
		if (l != null)
			l.onAdShown(ad.zone);
	}

	void adClosed(PelmevexAdActivity ad) {
		// Ignores an activity that is not the one last shown, so an older ad finishing late does
		// not clear the newer one.
		if (adOnScreen != ad)
			return;
		adOnScreen = null;
		PelmevexAdEventsListener l = listener;
		if (l != null)
			l.onAdClosed(ad.zone);
	}
}
