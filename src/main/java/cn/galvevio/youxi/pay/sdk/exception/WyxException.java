package cn.galvevio.youxi.pay.sdk.exception;

/**
 * Base of the platform SDK's errors: a detail for the log, an error code (e.g. "-40002") and the
 * message to show the user.
 */
public class WyxException extends Exception {

	private final String errorCode;
	private final String errorMessage;

	public WyxException(String detail, String code, String message) {
		super(detail);
		errorCode = code;
		errorMessage = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
