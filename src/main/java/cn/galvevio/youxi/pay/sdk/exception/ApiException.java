package cn.galvevio.youxi.pay.sdk.exception;

/** The server refused a request: error code and the message to show. */
public class ApiException extends WyxException {

	public ApiException(String detail, String code, String message) {
		super(detail, code, message);
	}
}
