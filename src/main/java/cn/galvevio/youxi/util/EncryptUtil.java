package cn.galvevio.youxi.util;

public class EncryptUtil {

	/** The salt of the token-check signature m = MD5(token + salt). The real value is not in the code: a placeholder. */
	public static String getSSOM() {
		return "SSO_SALT_PLACEHOLDER";
	}
}
