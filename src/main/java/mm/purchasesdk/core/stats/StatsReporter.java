/*
 * Builds and sends a statistics event for one stage of the payment flow. The static phase field
 * selects both the event name from phaseSuffix and the layout of the @@-separated record from
 * buildReport. markStart and markEnd record the timestamps that end every known-phase record.
 * Callers set phase and the timestamps before calling report, and this state is static and shared
 * by all callers.
 */
package mm.purchasesdk.core.stats;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import mm.purchasesdk.core.Reporter;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.DeviceInfo;

public class StatsReporter {
    private static long startTime = 0;
    private static long endTime = 0;
    private static long pendingTime = 0;
    /**
     * 1 selects the init layout, 2 the auth layout and 3 the pay layout; -1 or any other value
     * yields "unknown" for both the event name and the data.
     */
    public static int phase = -1;

    public static void report(final Context context, final PayInfo payInfo) {
        final String report = buildReport(context, payInfo);
        final String suffix = phaseSuffix();
        Reporter.onEvent(context, suffix, report);
    }

    public static long getEndTime() {
        return endTime;
    }

    public static String buildReport(final Context context, final PayInfo payInfo) {
        String mData = "";

        final String appId = payInfo.getAppId();
        final String orderId = payInfo.getOrderId();
        final String orderPrice = String.valueOf(payInfo.getOrderPrice());
        final String payType = payInfo.getPayType();
        final String orderResult = String.valueOf(payInfo.getResult());
        String packageName = payInfo.getPackageName();
        if (packageName == null) {
            // Falls back to the package name the device reports for this context when the payment
            // carries none.
            packageName = DeviceInfo.getPackageName(context);
        }
        final String versionName = payInfo.getVersion();
        final String channel = payInfo.getChannel();
        final String deviceId = DeviceInfo.getDeviceId();
        final String mnoInfo = DeviceInfo.getMnoInfo();
        final String deviceInfo = Build.MODEL;
        final String systemVersion = Build.VERSION.RELEASE;
        // Resolution is written as width*height, for example 720*1280.
        final String resolution = DeviceInfo.getDisplayMetrics(context).widthPixels + "*"
                + DeviceInfo.getDisplayMetrics(context).heightPixels;
        final String clientIp = DeviceInfo.getClientIp();
        final String netType = DeviceInfo.getNetworkType(context);
        String telecom = "";
        // telecom stays empty on GPRS, but its @@ slot remains, so every record of a phase has the
        // same field count.
        if (netType.compareTo("GPRS") != 0) {
            telecom = DeviceInfo.getTelecomInfo(context);
        }
        final String appVersion = payInfo.getVersion();
        // These locals shadow the static fields, so the getters are used to read the recorded
        // seconds.
        final String startTime = String.valueOf(StatsReporter.getStartTime());
        final String endTime = String.valueOf(StatsReporter.getEndTime());
        final String spliter = "@@";
        switch (phase) {
        // Phase 1 has no order fields but adds the device model, OS release and resolution. Phases
        // 2 and 3 share one layout with order id, price, pay type and result.
        case 1:
            mData = appId + spliter + packageName + spliter + versionName
                    + spliter + channel + spliter + deviceId + spliter
                    + mnoInfo + spliter + deviceInfo + spliter + systemVersion
                    + spliter + resolution + spliter + netType + spliter
                    + clientIp + spliter + telecom + spliter + appVersion
                    + spliter + startTime + spliter + endTime;
            break;
        case 2:
            mData = appId + spliter + orderId + spliter + orderPrice + spliter
                    + payType + spliter + orderResult + spliter + packageName
                    + spliter + versionName + spliter + channel + spliter
                    + deviceId + spliter + mnoInfo + spliter + netType + spliter
                    + clientIp + spliter + telecom + spliter + appVersion
                    + spliter + startTime + spliter + endTime;
            break;
        case 3:
            mData = appId + spliter + orderId + spliter + orderPrice + spliter
                    + payType + spliter + orderResult + spliter + packageName
                    + spliter + versionName + spliter + channel + spliter
                    + deviceId + spliter + mnoInfo + spliter + netType + spliter
                    + clientIp + spliter + telecom + spliter + appVersion
                    + spliter + startTime + spliter + endTime;
            break;
        default:
            mData = "unknown";
            break;
        }
        // The record is also written to the debug log under the DAHelper tag before it is
        // returned.
        Log.d("DAHelper", mData);

        return mData;
    }

    public static void markEnd() {
        // Timestamps are whole seconds since the epoch, truncated by the division.
        endTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static void markStart() {
        startTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static long getStartTime() {
        return startTime;
    }

    private static String phaseSuffix() {
        String suffix = "unknown";
        switch (phase) {
        case 2:
            suffix = "_pay_auth";
            break;
        case 1:
            suffix = "_pay_init";
            break;
        case 3:
            suffix = "_pay_pay";
            break;
        }
        return suffix;
    }
}
