// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value, here an int or a String.
package com.adobe.fre;

/**
 * Unlike AIR's FREObject, nothing here checks the calling thread, so FREWrongThreadException is
 * declared but never thrown.
 */
public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(Integer.valueOf(value));
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new FRETypeMismatchException("not an int: " + value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        throw new FRETypeMismatchException("not a String: " + value);
    }
}
