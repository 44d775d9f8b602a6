package cn.galvevio.youxi.pay.sdk.exception;

/** A response that could not be read. */
public class DataParseException extends WyxException {

	public DataParseException(String detail) {
		super(detail, "", detail);
	}
}
