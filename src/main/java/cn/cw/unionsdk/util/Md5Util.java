/*
 * Hashes text with MD5 into a 32-character lower-case hex string, for getDeviceID.
 */
package cn.cw.unionsdk.util;

import java.security.MessageDigest;

public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String toMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
                // 0x0a gives "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            // Gives "" if MD5 or UTF-8 is unavailable.
            return "";
        }
    }
}
