/*
 * Entry point the AIR runtime calls: initialize sets an offerwall focus flag once, and each
 * createContext returns a context already wired to manager events.
 */
package com.obrorio.android.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.obrorio.android.OfferwallView;

public class ObrorioManagerExtension implements FREExtension {
    public void initialize() {
        OfferwallView.FORCE_REQUEST_FOCUS_ON_TOUCH_DOWN = true;
    }

    public FREContext createContext(String contextType) {
        ObrorioManagerContext context = new ObrorioManagerContext();
        context.registerEventListener();
        return context;
    }

    public void dispose() {
    }
}
