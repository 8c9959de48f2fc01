/*
 * Adapts the base manager for an Adobe AIR extension: it keeps the activity handed to getInstance,
 * prefixes the SDK version with "air.", and passes offerwall open, close and balance-update
 * callbacks on to registered EventListener objects. Most public overrides only log the calling
 * method's name through logEnter and then defer to the base class. Each getInstance call
 * overwrites the stored activity, so getCurrentActivity returns whatever the latest caller passed,
 * which may be null.
 */
package com.obrorio.android.adobe;

import android.app.Activity;
import android.util.Log;

import com.obrorio.android.BaseObrorioManager;

import java.util.ArrayList;
import java.util.List;

public class ObrorioManager extends BaseObrorioManager {

    private static final String MOD = "AA.ObrorioManager";
    /**
     * Replaced on every getInstance call, including with null, so it reflects the most recent
     * caller rather than the first.
     */
    protected Activity currentActivity = null;
    /**
     * Kept in registration order; adding the same listener twice makes it receive each event
     * twice, and removeEventListener drops only the first occurrence.
     */
    private final List<EventListener> eventListeners = new ArrayList<EventListener>();

    @Override
    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public String getSdkVer() {
        // If the base class reports a version X, this returns "air.X".
        return "air." + super.getSdkVer();
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the events it cares about.
     */
    public static abstract class EventListener {
        public void onOpen(String touchpoint) {
        }

        public void onClose(String touchpoint) {
        }

        public void onBalanceUpdate(String touchpoint) {
        }
    }

    public void addEventListener(EventListener eventListener) {
        logEnter();
        eventListeners.add(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        logEnter();
        eventListeners.remove(eventListener);
    }

    @Override
    public void handleCloseOfferwallView(String touchpoint) {
        logEnter();
        // The base class handles the close first; listeners are then notified in list order, each
        // with the same touchpoint.
        super.handleCloseOfferwallView(touchpoint);
        if (eventListeners != null) {
            for (EventListener eventListener : eventListeners) {
                eventListener.onClose(touchpoint);
            }
        }
    }

    @Override
    public void handleOpenOfferwallView(String touchpoint) {
        logEnter();
        super.handleOpenOfferwallView(touchpoint);
        if (eventListeners != null) {
            for (EventListener eventListener : eventListeners) {
                eventListener.onOpen(touchpoint);
            }
        }
    }

    @Override
    protected void handleBalanceUpdated(String vic) {
        logEnter();
        super.handleBalanceUpdated(vic);
        // Balance events arrive keyed by vic, so the value is passed through getTouchpoint, and
        // listeners receive a touchpoint just as they do for open and close.
        String touchpoint = getTouchpoint(vic);
        if (eventListeners != null) {
            for (EventListener eventListener : eventListeners) {
                eventListener.onBalanceUpdate(touchpoint);
            }
        }
    }

    public static ObrorioManager getInstance(Activity activity) {
        // The cast relies on the base factory returning an ObrorioManager when it is asked for
        // this class.
        ObrorioManager obrorioManager = (ObrorioManager) BaseObrorioManager.getInstance(ObrorioManager.class);
        obrorioManager.currentActivity = activity;
        return obrorioManager;
    }

    @Override
    public void registerVic(String touchpoint, String vic) {
        logEnter();
        super.registerVic(touchpoint, vic);
    }

    @Override
    public void open(String touchpoint) {
        logEnter();
        super.open(touchpoint);
    }

    @Override
    public void setSid(String sid) {
        logEnter();
        super.setSid(sid);
    }

    @Override
    public String getSid() {
        return super.getSid();
    }

    @Override
    public void initiateBalanceChecks() {
        logEnter();
        super.initiateBalanceChecks();
    }

    @Override
    public int withdrawBalance(String touchpoint) {
        logEnter();
        // The base class's withdrawal result is returned unchanged.
        return super.withdrawBalance(touchpoint);
    }

    @Override
    public void setAge(int age) {
        logEnter();
        super.setAge(age);
    }

    @Override
    public void setGender(Gender gender) {
        logEnter();
        super.setGender(gender);
    }

    @Override
    public void updateLevel(int level) {
        logEnter();
        super.updateLevel(level);
    }

    @Override
    public void setCustomParam(String keyName, String value) {
        logEnter();
        super.setCustomParam(keyName, value);
    }

    @Override
    public void clearCustomParam(String keyName) {
        logEnter();
        super.clearCustomParam(keyName);
    }

    @Override
    public void updateVcPurchaseInfo(String touchpoint, float dollarAmount, int vcAmount) {
        logEnter();
        super.updateVcPurchaseInfo(touchpoint, dollarAmount, vcAmount);
    }

    @Override
    public void updateVcBalance(String touchpoint, int vcBalance) {
        logEnter();
        super.updateVcBalance(touchpoint, vcBalance);
    }

    public static void logEnter() {
        // The stack index counts a fixed number of frames up from here, so logEnter must be called
        // directly by the method whose name should appear; calling it through another helper would
        // log the wrong name.
        Log.d(MOD, Thread.currentThread().getStackTrace()[3].getMethodName());
    }
}
