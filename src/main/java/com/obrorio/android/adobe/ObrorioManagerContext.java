/*
 * Exposes the manager to ActionScript as an AIR native-extension context. getFunctions maps each
 * ActionScript function name to a small FREFunction. Each of these reads its FREObject arguments,
 * refreshes the manager with the calling activity and forwards the call to the manager or to
 * UrlManager. registerEventListener attaches a listener that turns open, close and balance
 * callbacks into asynchronous status events, with the touchpoint as the level, and dispose
 * detaches that listener again. An exception thrown inside a function reaches ActionScript as a
 * returned Error object instead of propagating.
 */
package com.obrorio.android.adobe;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.obrorio.android.BaseObrorioManager;
import com.obrorio.android.UrlManager;

import java.util.HashMap;
import java.util.Map;

public class ObrorioManagerContext extends FREContext {

    private static final String MOD = "AA.ObrorioManagerContext";

    /**
     * Kept so that dispose can remove the same object that was added.
     */
    private ObrorioManager.EventListener listener;
    /**
     * Set only by registerEventListener and null before that, in which case dispose skips the
     * removal.
     */
    private ObrorioManager obrorioManager;

    public void registerEventListener() {
        ObrorioManager.logEnter();
        // No activity is known at this point, so null is stored; each later function call replaces
        // it with context.getActivity().
        obrorioManager = ObrorioManager.getInstance(null);
        // hack to use "this" inside an inner class
        final ObrorioManagerContext context = this;
        // The ActionScript side must listen for these exact event codes: offerwall_open,
        // offerwall_close and balance_update.
        listener = new ObrorioManager.EventListener() {
            public void onOpen(String touchpoint) {
                Log.d(MOD, "Open for " + touchpoint);
                context.dispatchEvent("offerwall_open", touchpoint);
            }

            public void onClose(String touchpoint) {
                Log.d(MOD, "Close for " + touchpoint);
                context.dispatchEvent("offerwall_close", touchpoint);
            }

            public void onBalanceUpdate(String touchpoint) {
                Log.d(MOD, "Update Balance for " + touchpoint);
                context.dispatchEvent("balance_update", touchpoint);
            }
        };
        obrorioManager.addEventListener(listener);
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        ObrorioManager.logEnter();
        // A new map is built on each call; its keys are the names ActionScript uses to invoke a
        // function, so a name not listed here cannot be called.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("sdkVersion", new SdkVersionFunction());
        functions.put("setSid", new SetSidFunction());
        functions.put("registerVic", new RegisterVicFunction());
        functions.put("open", new OpenFunction());
        functions.put("initiateBalanceChecks", new InitiateBalanceChecksFunction());
        functions.put("withdrawBalance", new WithdrawBalanceFunction());
        functions.put("setAge", new SetAgeFunction());
        functions.put("setGender", new SetGenderFunction());
        functions.put("updateLevel", new UpdateLevelFunction());
        functions.put("setCustomParam", new SetCustomParamFunction());
        functions.put("clearCustomParam", new ClearCustomParamFunction());
        functions.put("updateVcPurchaseInfo", new UpdateVcPurchaseInfoFunction());
        functions.put("updateVcBalance", new UpdateVcBalanceFunction());
        functions.put("setCustomPrefixUrl", new SetCustomPrefixUrlFunction());
        functions.put("hasCustomPrefixUrl", new HasCustomPrefixUrlFunction());
        return functions;
    }

    @Override
    public void dispose() {
        ObrorioManager.logEnter();
        if (obrorioManager != null) {
            // Only this context's listener is detached; the shared manager and any other listeners
            // stay in place.
            obrorioManager.removeEventListener(listener);
        }
    }

    protected void dispatchEvent(String event, String touchpoint) {
        ObrorioManager.logEnter();
        Log.d(MOD, "Dispatching " + event + " " + touchpoint);
        // The event name becomes the status code and the touchpoint becomes the level, and
        // delivery to ActionScript is queued rather than immediate.
        dispatchStatusEventAsync(event, touchpoint);
    }

    /**
     * Builds an ActionScript Error whose message is the exception's message; if that construction
     * itself fails, it logs and returns null, so the function call still returns normally.
     */
    private static FREObject createErrorFromException(Exception e) {
        e.printStackTrace();

        FREObject exceptionWrapper = null;
        try {
            FREObject nativeError = FREObject.newObject(e.getMessage());
            exceptionWrapper = FREObject.newObject("Error", new FREObject[ ]{nativeError});
        } catch (Exception e2) {
            Log.e(MOD, "Cannot create error object");
            e2.printStackTrace();
        }
        return exceptionWrapper;
    }

    /**
     * Template for every exported function: call handles logging, the manager refresh and error
     * wrapping, and subclasses implement only nativeCall.
     */
    private abstract class BaseObrorioFunction implements FREFunction {
        protected ObrorioManager obrorioManager;

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            ObrorioManager.logEnter();
            Log.d(MOD, "call " + getClass().getName());
            // The manager is fetched again on every call so that its stored activity is the one
            // hosting this context at call time.
            obrorioManager = ObrorioManager.getInstance(context.getActivity());
            try {
                return nativeCall(context, args);
            } catch (Exception e) {
                // Any exception, such as the one from checkParameterCount or a failed getAsInt
                // conversion, comes back as an Error object instead of being thrown.
                return createErrorFromException(e);
            }
        }

        public abstract FREObject nativeCall(FREContext context, FREObject[] args) throws Exception;

        protected String getNullableString(FREObject src) throws FREInvalidObjectException,
                FRETypeMismatchException, FREWrongThreadException {
            // A null argument object yields null here instead of failing on getAsString.
            return (src == null) ? null : src.getAsString();
        }

        protected void checkParameterCount(int count, FREObject args[]) throws Exception {
            // Only a minimum is enforced and extra arguments are ignored; for example, registerVic
            // called with one argument returns an Error reading "Expecting at least 2 parameters
            // for …".
            if (args.length < count) {
                throw new Exception("Expecting at least " + count + " parameters for " +
                        this.getClass().getName());
            }
        }
    }

    private class SdkVersionFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            final String result = obrorioManager.getSdkVer();
            Log.d(MOD, "sdk version is " + result);
            return FREObject.newObject(result);
        }
    }

    private class SetSidFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            // No count check is made here; with no arguments, args[0] throws and call returns that
            // exception as an Error.
            obrorioManager.setSid(getNullableString(args[0]));
            return null;
        }
    }

    private class RegisterVicFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(2, args);
            obrorioManager.registerVic(getNullableString(args[0]), getNullableString(args[1]));
            return null;
        }
    }

    private class OpenFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            obrorioManager.open(getNullableString(args[0]));
            return null;
        }
    }

    private class InitiateBalanceChecksFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            obrorioManager.initiateBalanceChecks();
            return null;
        }
    }

    private class WithdrawBalanceFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            final int result = obrorioManager.withdrawBalance(getNullableString(args[0]));
            // The int returned by the withdrawal is wrapped as an ActionScript number.
            return FREObject.newObject(result);
        }
    }

    private class SetAgeFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            obrorioManager.setAge(args[0].getAsInt());
            return null;
        }
    }

    private class SetGenderFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            // Only the first character of the string is passed to charToEnum, so "female" and "f"
            // are treated the same; an empty string makes charAt throw, and the call returns an
            // Error.
            obrorioManager.setGender(BaseObrorioManager.Gender.charToEnum(args[0].getAsString().charAt(0)));
            return null;
        }
    }

    private class UpdateLevelFunction extends BaseObrorioFunction {
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            obrorioManager.updateLevel(args[0].getAsInt());
            return null;
        }
    }

    private class SetCustomParamFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(2, args);
            obrorioManager.setCustomParam(args[0].getAsString(), args[1].getAsString());
            return null;
        }
    }

    private class ClearCustomParamFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            obrorioManager.clearCustomParam(args[0].getAsString());
            return null;
        }
    }

    private class UpdateVcPurchaseInfoFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(3, args);
            // ActionScript numbers arrive as double and are narrowed to float for the dollar
            // amount, which can lose precision.
            obrorioManager.updateVcPurchaseInfo(args[0].getAsString(), (float) args[1].getAsDouble(),
                    args[2].getAsInt());
            return null;
        }
    }

    private class UpdateVcBalanceFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(2, args);
            obrorioManager.updateVcBalance(args[0].getAsString(), args[1].getAsInt());
            return null;
        }
    }

    private class SetCustomPrefixUrlFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(3, args);
            // The first argument is an integer that selects the prefix mode through getMode; the
            // other two are strings that may be null.
            UrlManager.getInstance().setCustomPrefixUrl(
                UrlManager.PrefixUrlMode.getMode(args[0].getAsInt()),
                getNullableString(args[1]),
                getNullableString(args[2]));
            return null;
        }
    }

    private class HasCustomPrefixUrlFunction extends BaseObrorioFunction {
        @Override
        public FREObject nativeCall(FREContext context, FREObject[] args) throws Exception {
            checkParameterCount(1, args);
            // The boolean result is wrapped as an ActionScript Boolean.
            boolean ret = UrlManager.getInstance().hasCustomPrefixUrl(
                UrlManager.PrefixUrlMode.getMode(args[0].getAsInt()));
            return FREObject.newObject(ret);
        }
    }
}
