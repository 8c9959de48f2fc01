// Plays the Adobe AIR runtime's calling side for the examples and tests: it initializes an
// extension, creates its context, hands it an activity, calls its functions by name with
// FREObject arguments and reads back the status events as "code:level".
package standin;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AirHost {
    public final FREContext context;
    /** Set by the examples: each call prints itself, its result and the events that came since the last print. */
    public boolean print;
    private int eventsPrinted;

    public AirHost(FREExtension extension, Activity activity) {
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
    }

    /** Strings, ints, doubles, booleans and maps (as objects with properties) become FREObjects. */
    public FREObject call(String name, Object... args) throws Exception {
        FREObject[] freArgs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            freArgs[i] = wrap(args[i]);
        }
        FREObject result = context.getFunctions().get(name).call(context, freArgs);
        if (print) {
            System.out.println(name + Arrays.toString(args) + " -> " + result);
            printNewEvents();
        }
        return result;
    }

    public void printNewEvents() {
        List<String> events = events();
        for (String event : events.subList(eventsPrinted, events.size())) {
            System.out.println("  status event " + event);
        }
        eventsPrinted = events.size();
    }

    private static FREObject wrap(Object value) throws Exception {
        if (value instanceof Map) {
            FREObject object = FREObject.newObject("Object", null);
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                object.setProperty((String) property.getKey(), wrap(property.getValue()));
            }
            return object;
        }
        return value instanceof String ? FREObject.newObject((String) value)
                : value instanceof Integer ? FREObject.newObject((Integer) value)
                : value instanceof Double ? FREObject.newObject((Double) value)
                : value instanceof Boolean ? FREObject.newObject((Boolean) value) : null;
    }

    public List<String> events() {
        List<String> events = new ArrayList<String>();
        for (String[] event : context.getStatusEvents()) {
            events.add(event[0] + ":" + event[1]);
        }
        return events;
    }

    /** Waits up to ten seconds for an event that the extension dispatches from another thread. */
    public boolean waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events().contains(event); i++) {
            Thread.sleep(50);
        }
        return events().contains(event);
    }
}
