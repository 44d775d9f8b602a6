// Stand-in for the Downjoy SDK: an error answer (code and message).
package com.downjoy.error;

public class DownjoyError {
    private final int code;
    private final String message;

    public DownjoyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getMErrorCode() {
        return code;
    }

    public String getMErrorMessage() {
        return message;
    }
}
