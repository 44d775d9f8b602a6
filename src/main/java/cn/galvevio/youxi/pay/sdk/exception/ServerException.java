package cn.galvevio.youxi.pay.sdk.exception;

/** The server refused a request: error code and the message to show. */
public class ServerException extends WyxException {

	public ServerException(String detail, String code, String message) {
		super(detail, code, message);
	}
}
