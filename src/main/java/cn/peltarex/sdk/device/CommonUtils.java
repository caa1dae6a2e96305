/*
 * Static helpers: whether the active network is connected, the wall clock in whole seconds, and
 * zlib inflation of a byte array.
 */
package cn.peltarex.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class CommonUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1,500,999 ms gives 1,500 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Inflates what java.util.zip.Deflater compressed.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and the loop stops on any count that is not
        // positive.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
