package cn.peltarex.serial;

import android.util.Base64;

/**
 * Serialized bytes as text, for storing them in preferences.
 */
public class ByteEncoder {
    /**
     * NO_WRAP means no line breaks; decode uses the same flag.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
