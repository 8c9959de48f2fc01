/*
 * Keeps one app's offer wall state and turns it into request URLs on UrlManager's prefixes: the
 * sid, each touchpoint's vic, a balance per vic, and the user, custom and per-touchpoint
 * parameters. open puts an OfferwallView on the OFFERWALL address over the subclass's current
 * activity. The view's back key comes back to handleCloseOfferwallView. initiateBalanceChecks asks
 * the API address about each registered touchpoint on a background thread, adds positive amounts
 * to the vic's balance and calls handleBalanceUpdated. withdrawBalance hands out the total and
 * zeroes it. The maps and the sid are only touched under the instance lock.
 */
package com.obrorio.android;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The offer wall SDK: the shown wall, the vics (virtual currencies) registered per touchpoint,
 * their balances, and the user data sent with each request.
 */
public abstract class BaseObrorioManager {

    private static final String TAG = "ObrorioManager";
    private static final String SDK_VERSION = "1.0.0";
    private static final Map<Class<?>, BaseObrorioManager> INSTANCES = new HashMap<Class<?>, BaseObrorioManager>();

    public enum Gender {
        MALE, FEMALE, UNKNOWN;

        /**
         * Only m or f, in either case, are recognised; anything else gives UNKNOWN.
         */
        public static Gender charToEnum(char c) {
            switch (c) {
                case 'm':
                case 'M':
                    return MALE;
                case 'f':
                case 'F':
                    return FEMALE;
                default:
                    return UNKNOWN;
            }
        }
    }

    private String sid;
    /**
     * Maps each touchpoint to its vic in registration order; registering a touchpoint again
     * replaces its vic but keeps its place.
     */
    private final Map<String, String> vics = new LinkedHashMap<String, String>();
    /**
     * Keyed by vic, not touchpoint, so touchpoints that share a vic share one balance.
     */
    private final Map<String, Integer> balances = new HashMap<String, Integer>();
    private final Map<String, String> userParams = new LinkedHashMap<String, String>();
    private final Map<String, String> customParams = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> touchpointParams = new HashMap<String, Map<String, String>>();
    private OfferwallView offerwallView;

    /** One instance per class, made on first use. */
    protected static synchronized BaseObrorioManager getInstance(Class<? extends BaseObrorioManager> managerClass) {
        // Runs under the class lock, so concurrent first calls still make one instance;
        // newInstance needs an accessible no-argument constructor, and any failure becomes
        // IllegalStateException.
        BaseObrorioManager manager = INSTANCES.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + managerClass.getName(), e);
            }
            INSTANCES.put(managerClass, manager);
        }
        return manager;
    }

    protected abstract Activity getCurrentActivity();

    public String getSdkVer() {
        return SDK_VERSION;
    }

    public synchronized void setSid(String sid) {
        this.sid = sid;
    }

    public synchronized String getSid() {
        return sid;
    }

    public synchronized void registerVic(String touchpoint, String vic) {
        vics.put(touchpoint, vic);
    }

    /** The touchpoint registered for the vic, or null. */
    public synchronized String getTouchpoint(String vic) {
        // Answers the earliest-registered touchpoint when several share the vic.
        for (Map.Entry<String, String> entry : vics.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(vic)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Shows the offer wall of the touchpoint over the current activity. */
    public void open(String touchpoint) {
        Activity activity = getCurrentActivity();
        offerwallView = new OfferwallView(activity, this, touchpoint);
        offerwallView.loadUrl(requestUrl(UrlManager.PrefixUrlMode.OFFERWALL, "offerwall", touchpoint));
        handleOpenOfferwallView(touchpoint);
    }

    /**
     * Needs offerwallView set, as open does just before; taking focus lets the back key reach the
     * view's dispatchKeyEvent.
     */
    public void handleOpenOfferwallView(String touchpoint) {
        ((Activity) offerwallView.getContext()).addContentView(offerwallView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        offerwallView.requestFocus();
    }

    /**
     * Does nothing when no wall is open, so a repeated back press is harmless.
     */
    public void handleCloseOfferwallView(String touchpoint) {
        if (offerwallView != null) {
            ((ViewGroup) offerwallView.getParent()).removeView(offerwallView);
            offerwallView.destroy();
            offerwallView = null;
        }
    }

    /** Called after currency was added to the vic's balance. */
    protected void handleBalanceUpdated(String vic) {
    }

    /** Asks the server, off the calling thread, what each registered vic earned since the last check. */
    public void initiateBalanceChecks() {
        // Copied under the lock so the worker iterates a snapshot that later registerVic calls
        // cannot disturb.
        final Map<String, String> registered;
        synchronized (this) {
            registered = new LinkedHashMap<String, String>(vics);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, String> entry : registered.entrySet()) {
                    checkBalance(entry.getKey(), entry.getValue());
                }
            }
        }, "obrorio-balance").start();
    }

    private void checkBalance(String touchpoint, String vic) {
        String url = requestUrl(UrlManager.PrefixUrlMode.API, "balance", touchpoint);
        try {
            InputStream in = new URL(url).openStream();
            // The \A delimiter makes the whole body one token; an empty body, bad JSON or a
            // missing amount throws and is only logged.
            int amount = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("amount");
            in.close();
            // Zero or negative amounts change nothing and fire no callback; 300 credited onto no
            // earlier balance makes it 300.
            if (amount > 0) {
                synchronized (this) {
                    Integer balance = balances.get(vic);
                    balances.put(vic, (balance == null ? 0 : balance) + amount);
                }
                handleBalanceUpdated(vic);
            }
        } catch (Exception e) {
            Log.e(TAG, "Balance check failed for " + vic, e);
        }
    }

    /** Answers the touchpoint's balance and sets it to 0; 0 for a touchpoint with no vic. */
    public synchronized int withdrawBalance(String touchpoint) {
        // put(vic, 0) returns the old total and resets it: after 120 was added, the first withdraw
        // answers 120 and the next answers 0.
        String vic = vics.get(touchpoint);
        Integer balance = vic == null ? null : balances.put(vic, 0);
        return balance == null ? 0 : balance;
    }

    public synchronized void setAge(int age) {
        userParams.put("age", Integer.toString(age));
    }

    public synchronized void setGender(Gender gender) {
        userParams.put("gender", gender.name().toLowerCase());
    }

    public synchronized void updateLevel(int level) {
        userParams.put("level", Integer.toString(level));
    }

    public synchronized void setCustomParam(String keyName, String value) {
        customParams.put(keyName, value);
    }

    public synchronized void clearCustomParam(String keyName) {
        customParams.remove(keyName);
    }

    public synchronized void updateVcPurchaseInfo(String touchpoint, float dollarAmount, int vcAmount) {
        paramsOf(touchpoint).put("vc_purchase_dollars", Float.toString(dollarAmount));
        paramsOf(touchpoint).put("vc_purchase_amount", Integer.toString(vcAmount));
    }

    public synchronized void updateVcBalance(String touchpoint, int vcBalance) {
        paramsOf(touchpoint).put("vc_balance", Integer.toString(vcBalance));
    }

    /**
     * Creates and stores an empty map on first use, even when the caller only reads it.
     */
    private Map<String, String> paramsOf(String touchpoint) {
        Map<String, String> params = touchpointParams.get(touchpoint);
        if (params == null) {
            params = new LinkedHashMap<String, String>();
            touchpointParams.put(touchpoint, params);
        }
        return params;
    }

    /** The address of a request, with the sid, the touchpoint, its vic and the user data as query parameters. */
    private synchronized String requestUrl(UrlManager.PrefixUrlMode mode, String path, String touchpoint) {
        Uri.Builder builder = Uri.parse(UrlManager.getInstance().getPrefixUrl(mode) + path).buildUpon();
        // The order is sid, touchpoint, vic, then the user, custom and touchpoint parameters; a
        // later map with an existing key overwrites the value but keeps the earlier position.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sid", sid);
        params.put("touchpoint", touchpoint);
        params.put("vic", vics.get(touchpoint));
        params.putAll(userParams);
        params.putAll(customParams);
        params.putAll(paramsOf(touchpoint));
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values, such as an unset sid or a touchpoint without a vic, are dropped; for
            // sid-1, touchpoint store with no vic and age 31, the query starts
            // sid=sid-1&touchpoint=store&age=31.
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
