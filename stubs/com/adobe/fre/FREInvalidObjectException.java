// Stand-in for the Adobe AIR runtime's FREInvalidObjectException (the AIR runtime is not available here).
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
