package cn.galvevio.youxi.pay.sdk.exception;

/** A sign-in step failed: error code and the message to show. */
public class ResponseException extends WyxException {

	public ResponseException(String detail, String code) {
		super(detail, code, detail);
	}

	public ResponseException(String detail, String code, String message) {
		super(detail, code, message);
	}
}
