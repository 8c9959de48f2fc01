/*
 * Bridges an AIR native extension to the ad API singleton: createContext returns a context whose
 * getFunctions maps six ActionScript-callable names to the FREFunction inner classes. Each
 * function stores the calling context and its activity's application context in the shared fields,
 * forwards its string arguments to the API, and logs any exception instead of throwing it, always
 * returning null to ActionScript. Ad events come back through the listener built during
 * initialize, which holds this extension and calls dispatch to send them to ActionScript as
 * asynchronous status events.
 */
package com.pelmevex.android.ane;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;
import java.util.Map;

public class PelmevexExtension implements FREExtension {

	private static final String TAG = "PelmevexAirExtension";
	/**
	 * Property names looked up on the second argument of load; only names that are present and
	 * readable as strings end up in the map.
	 */
	private static String[] MbrixVarNames = { "useMBbutton", "optinbuttonText",
			"enticeText", "rescueTitle", "loadingText", "title", "rewardText",
			"rewardIcon", "achievementText", "gameName", "facebookAppId" };

	/**
	 * Both fields are shared by every inner function and overwritten on each call, so they always
	 * reflect the most recent caller; dispatch reads AirContext.
	 */
	private Context AndroidContext;
	private FREContext AirContext;

	public class PelmevexInitialize implements FREFunction {

		Context androidContext = null;

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			// Refreshing AirContext here points dispatch at the context that called most recently,
			// and the API gets the application context rather than the activity.
			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();

			try {

				PelmevexAdEventsListenerAir listener = new PelmevexAdEventsListenerAir(
						PelmevexExtension.this);

				// With fewer than two arguments this throws an index exception, which the catch
				// below only logs, so ActionScript sees a normal null return and the API is not
				// initialized.
				PelmevexAPI.getInstance().initialize(AndroidContext,
						args[0].getAsString(), args[1].getAsString(), listener);
			} catch (Exception e) {
				Log.e(TAG, "problem encountered initializing api", e);
			}

			return null;
		}
	}

	public class PelmevexLoad implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();

			try {

				// Returns null when fewer than two arguments arrive; otherwise a map built from
				// args[1], while args[0] is passed separately as a string.
				HashMap<String, String> vars = getMbrixVars(args);

				PelmevexAPI.getInstance().load(AndroidContext,
						args[0].getAsString(), vars);


			} catch (Exception e) {
				Log.e(TAG, "problem encountered loading", e);
			}

			return null;
		}

	}

	public class PelmevexShow implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();


			try {

				PelmevexAPI.getInstance().show(AndroidContext,
						args[0].getAsString(), true);
				
			} catch (Exception e) {
				Log.e(TAG, "problem encountered invoking show", e);
			}

			return null;
		}

	}

	public class PelmevexOnPause implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();
			try {
				// The lifecycle functions take no arguments and only forward the application
				// context.
				PelmevexAPI.getInstance().onPause(AndroidContext);
			} catch (Exception e) {
				Log.e(TAG, "problem encountered pausing api", e);
			}

			return null;
		}
	}

	public class PelmevexOnResume implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();
			try {
				PelmevexAPI.getInstance().onResume(AndroidContext);;
			} catch (Exception e) {
				Log.e(TAG, "problem encountered resuming api", e);
			}

			return null;
		}
	}

	public class PelmevexOnDestroy implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {

			AirContext = context;
			AndroidContext = AirContext.getActivity().getApplicationContext();
			try {
				PelmevexAPI.getInstance().onDestroy(AndroidContext);;
			} catch (Exception e) {
				Log.e(TAG, "problem encountered destorying api", e);
			}

			return null;
		}
	}

	public class PelmevexExtensionContext extends FREContext {

		@Override
		public void dispose() {
			Log.d(TAG, "Context disposed.");
		}

		@Override
		public Map<String, FREFunction> getFunctions() {

			// The keys are the names ActionScript must use when calling the extension; a new map
			// and new function objects are built on each call.
			Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

			functions.put("initialize", new PelmevexInitialize());
			functions.put("load", new PelmevexLoad());
			functions.put("show", new PelmevexShow());
			functions.put("onPause", new PelmevexOnPause());
			functions.put("onResume", new PelmevexOnResume());
			functions.put("onDestroy", new PelmevexOnDestroy());

			return functions;
		}

	}

	/**
	 * Only entries that can be read appear. For example, if args[1] has title and gameName and the
	 * other names fail or are missing, the map holds two entries; each failure is logged and the
	 * loop moves on.
	 */
	private HashMap<String, String> getMbrixVars(final FREObject[] args) {
		if (args.length >= 2) {
			final FREObject theRest = args[1];
			final HashMap<String, String> mbrixVars = new HashMap<String, String>();
			for (String val : MbrixVarNames) {
				FREObject property = null;
				try {
					// A lookup failure leaves property null, so that name is skipped rather than
					// stored.
					property = theRest.getProperty(val);
				} catch (final Exception ex) {
					Log.e(TAG, "problem encountered attempting to access property on FREObject", ex);
				}
				if (property != null) {
					try {
						final String vStr = property.getAsString();
						mbrixVars.put(val, vStr);
					} catch (final Exception ex) {
						Log.e(TAG, "problem encountered attempting to get as string on FREObject property", ex);
					}
				}
			}
			return mbrixVars;
		}
		return null;
	}

	/**
	 * Each call replaces AirContext with a new context; the extension argument is not used.
	 */
	@Override
	public FREContext createContext(String extension) {
		AirContext = new PelmevexExtensionContext();
		return AirContext;
	}

	/**
	 * Clearing both fields after onDestroy means a later dispatch only logs a warning instead of
	 * sending the event.
	 */
	@Override
	public void dispose() {
		Log.d(TAG, "Extension disposed.");

		PelmevexAPI.getInstance().onDestroy(AndroidContext);

		AndroidContext = null;
		AirContext = null;
	}

	@Override
	public void initialize() {
		Log.d(TAG, "Extension initialized.");
	}

	/**
	 * The event becomes the status event code and the zone its level; with no context the event is
	 * dropped after a warning.
	 */
	void dispatch(String event, String zone) {
		if (AirContext == null)
			Log.w(TAG, "cannot dispatch ad event " + event
					+ " for zone " + zone + ". air content object not set");
		else
			AirContext.dispatchStatusEventAsync(event, zone);
	}
}
