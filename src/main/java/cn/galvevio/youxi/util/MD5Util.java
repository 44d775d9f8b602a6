/*
 * Returns the lowercase hex MD5 digest of a string's default-charset bytes, with null hashed as
 * empty text and an empty result if MD5 is unavailable.
 */
package cn.galvevio.youxi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static String encrypt(String input) {
		String result = "";
		try {
			String text = input;
			if (input == null)
				text = "";
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0;; i++) {
				if (i >= bytes.length)
					return buffer.toString();
				// Signed byte -1 becomes 255, printed ff; 5 is padded to 05, so each byte gives
				// two hex digits.
				int j = bytes[i];
				if (j < 0)
					j += 256;
				if (j < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(j));
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
}
