/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the hex text.
 */
package eu.talrivo.mobo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * The MD5 digest of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String generateMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // The mask turns the signed byte into 0..255 and %02x pads it, so 5 gives "05" and
                // -1 gives "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
