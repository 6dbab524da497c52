package mm.purchasesdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device facts the purchase code reads. The ones read without a Context
 * are taken once by init(Context), which the purchase code's caller runs first.
 */
public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * These start as empty strings, so a getter called before init returns "" rather than null.
     */
    private static String deviceId = "";
    private static String mnoInfo = "";
    private static String clientIp = "";

    // the carrier server's address: a setting, this machine unless set
    private static String ip = "127.0.0.1";
    private static int port = 8080;
    private static boolean copyrightCacheEnabled = false;

    public static void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission. Without it, the
        // SecurityException is logged and deviceId keeps its previous value.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            Logger.warn(TAG, "no device id: " + e.getMessage());
        }
        // Not inside the try, so the SIM operator is still read when the device id fails.
        mnoInfo = tm.getSimOperator();
        clientIp = findClientIp();
    }

    private static String findClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.warn(TAG, "no network interfaces: " + e.getMessage());
        }
        // Reached when no address qualifies or when the interfaces cannot be listed.
        return "";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getMnoInfo() {
        return mnoInfo;
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @return "WIFI", the mobile network's type (as "GPRS"), or "" with no network
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Wi-Fi is reported as "WIFI"; any other type reports its subtype name, such as "GPRS" or
        // "LTE" on a mobile network.
        String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
        // A null subtype name becomes "", so callers never get null here.
        return type == null ? "" : type;
    }

    public static String getTelecomInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    public static String getIp() {
        return ip;
    }

    public static int getPort() {
        return port;
    }

    /**
     * Sets host and port together; neither the host nor the port range is checked.
     */
    public static void setServer(String ip, int port) {
        DeviceInfo.ip = ip;
        DeviceInfo.port = port;
    }

    public static boolean isCopyrightCacheEnabled() {
        return copyrightCacheEnabled;
    }

    public static void setCopyrightCacheEnabled(boolean enabled) {
        copyrightCacheEnabled = enabled;
    }

    /**
     * The certificate that copyright signatures are checked against.
     * None ships with the SDK, so none is returned and every copyright is refused.
     */
    public static String getTaacCertificate() {
        return null;
    }
}
