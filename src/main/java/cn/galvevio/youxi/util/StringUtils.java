package cn.galvevio.youxi.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Removes the last character of the buffer in place (no-op when empty). */
	public static void deleteLastChar(StringBuffer buffer) {
		if (buffer.length() > 0)
			buffer.deleteCharAt(buffer.length() - 1);
	}
}
