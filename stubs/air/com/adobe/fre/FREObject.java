// Stand-in for the Adobe AIR runtime's FREObject (package com.adobe.fre): an ActionScript value,
// a String, int, Number or Boolean, or an object of a class with properties ("Error" has a message).
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject {
    private final Object value;
    private final String className;
    private final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();

    private FREObject(Object value, String className) {
        this.value = value;
        this.className = className;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value, null);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value, null);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value, null);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value, null);
    }

    /**
     * Runs no ActionScript constructor, unlike AIR, which builds an instance of the named class.
     * Here only an Error gets its first argument, as its message property.
     */
    public static FREObject newObject(String className, FREObject[] args) throws FRETypeMismatchException {
        FREObject object = new FREObject(null, className);
        if ("Error".equals(className) && args != null && args.length > 0) {
            object.properties.put("message", args[0]);
        }
        return object;
    }

    /**
     * Never checks the calling thread, unlike AIR, which throws FREWrongThreadException off the
     * thread of the function call.
     */
    private <T> T as(Class<T> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) {
            throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + this);
        }
        return type.cast(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(String.class);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Integer.class);
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Number.class).doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Boolean.class);
    }

    public FREObject getProperty(String name) throws FRETypeMismatchException, FREInvalidObjectException {
        if (className == null) {
            throw new FRETypeMismatchException("not an object: " + this);
        }
        return properties.get(name);
    }

    public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException, FREInvalidObjectException {
        if (className == null) {
            throw new FRETypeMismatchException("not an object: " + this);
        }
        properties.put(name, propertyValue);
    }

    @Override
    public String toString() {
        return className == null ? String.valueOf(value) : className + properties;
    }
}
