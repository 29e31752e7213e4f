/*
 * Computes the MD5 of a file's contents by streaming it in 8 KB chunks and returns the digest as
 * an uppercase hex string.
 */
package org.bradalix.lib;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {
    private final static char[] HEX_CHARS =
            "0123456789ABCDEF".toCharArray();

    /**
     * Returns null after logging if anything fails, such as a missing file or a read error; the
     * finally block closes the stream on every path.
     */
    public static String computeMd5(File file){
        FileInputStream stream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            stream = new FileInputStream(file);

            byte[] buffer = new byte[8192];
            int length;

            while ((length = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            Log.e("xgame-log",e.toString());
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Log.e("xgame-log",e.toString());
                }
            }
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, so 0x3A gives "3A"; the & 0x0f drops
     * sign extension, e.g. (byte)0xF0 >> 4 is -1, masked to 15, giving 'F'.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
        for(byte b : bytes) {
            stringBuilder.append(HEX_CHARS[(b >> 4) & 0x0f]);
            stringBuilder.append(HEX_CHARS[b & 0x0f]);
        }
        return stringBuilder.toString();
    }
}
