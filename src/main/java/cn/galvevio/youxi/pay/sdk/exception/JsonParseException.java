package cn.galvevio.youxi.pay.sdk.exception;

/** A response that could not be read. */
public class JsonParseException extends WyxException {

	public JsonParseException(String detail) {
		super(detail, "", detail);
	}
}
