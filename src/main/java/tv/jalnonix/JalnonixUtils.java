package tv.jalnonix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Version and device facts for the log lines.
 */
public class JalnonixUtils {

    /**
     * The library's version, as in pom.xml.
     */
    private static final String JALNONIX_VERSION = "1.0.0";

    public static String getJalnonixVersion() {
        return JALNONIX_VERSION;
    }

    public static String logVersion() {
        // Example: "version:1.0.0 - platform:android - os:13" on a device whose release is 13.
        return String.format("version:%s - platform:android - os:%s", JALNONIX_VERSION, Build.VERSION.RELEASE);
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "none" without one.
     */
    public static String getNetworkConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }
}
