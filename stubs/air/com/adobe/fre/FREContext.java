// Stand-in for the Adobe AIR runtime's FREContext (package com.adobe.fre). The host's part hands it
// an activity with setActivity and reads the dispatched status events back with getStatusEvents.
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new CopyOnWriteArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Kept in order as {code, level}; AIR would deliver them to ActionScript later. */
    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(new String[]{code, level});
    }

    public List<String[]> getStatusEvents() {
        return statusEvents;
    }
}
