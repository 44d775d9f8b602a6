// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (the AIR runtime is not available here).
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
