/*
 * Checks the "@@"-joined statistics record that StatsReporter builds from a PayInfo and the
 * device, and the line it logs. StatsReporter.phase is static shared state, so each case sets it
 * before calling report or buildReport. The layout of the record depends on that phase. The first
 * test walks phases 1 to 3 and compares the logged line with a freshly built record. The second
 * checks which network and operator fields appear on a mobile versus a wifi connection.
 */
package mm.purchasesdk.core.stats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import java.util.List;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    @Test
    public void reportPhases() {
        Context c = RuntimeEnvironment.getApplication();
        // The shadow TelephonyManager gets the device id before DeviceInfo.init, so init can read
        // it; the test then expects it at f[4 + o].
        shadowOf(c.getSystemService(TelephonyManager.class)).setDeviceId("860001");
        DeviceInfo.init(c);
        PayInfo p = new PayInfo();
        p.setAppId("3001");
        p.setOrderId("o1");
        p.setOrderPrice(5);
        p.setChannel("ch");
        // Indexed by phase - 1, so phase 1 expects "_pay_init" and phase 3 expects "_pay_pay".
        String[] suffix = {"_pay_init", "_pay_auth", "_pay_pay"};
        for (int phase = 1; phase <= 3; phase++) {
            StatsReporter.phase = phase;
            StatsReporter.report(c, p);
            // Built again after report so the logged text can be compared with what buildReport
            // gives for the same phase and PayInfo.
            String r = StatsReporter.buildReport(c, p);
            // A limit of -1 keeps trailing empty fields, so the field count below includes them;
            // without it trailing blanks would be dropped and the length check could fail.
            String[] f = r.split("@@", -1);
            int o = phase == 1 ? 0 : 4; // phases 2 and 3 put the order's four facts after the app id
            // o / 4 is 0 or 1, so phase 1 expects 15 fields and phases 2 and 3 expect 16; in phase
            // 2 the package name is then at f[5], the channel at f[7] and the device id at f[8].
            assertEquals(15 + o / 4, f.length);
            assertEquals("3001", f[0]);
            assertEquals(c.getPackageName(), f[1 + o]);
            assertEquals("ch", f[3 + o]);
            assertEquals("860001", f[4 + o]);
            if (phase > 1) {
                assertEquals("o1", f[1]);
                assertEquals("5", f[2]);
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Reporter");
            // Only the newest entry under tag "Reporter" is checked, and it must be the phase
            // suffix, ": ", then the same text buildReport returned.
            assertEquals(suffix[phase - 1] + ": " + r, logs.get(logs.size() - 1).msg);
        }
    }

    @Test
    public void telecomLeftOutOnGprs() {
        Context c = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = c.getSystemService(ConnectivityManager.class);
        // Set once for both cases; only the wifi case expects it to show up in the record.
        shadowOf(c.getSystemService(TelephonyManager.class)).setNetworkOperatorName("CMCC");
        // Phase 1 layout, so f[9] is the network name and f[11] the operator, as the expectations
        // below use.
        StatsReporter.phase = 1;
        int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        // Row i is the expected {network field, operator field} for types[i]: mobile gives the
        // subtype name and an empty operator, wifi gives "WIFI" and the operator.
        String[][] want = {{"GPRS", ""}, {"WIFI", "CMCC"}};
        for (int i = 0; i < 2; i++) {
            // Arguments are detailed state, type, subtype, availability and state; only the type
            // differs between the two cases.
            NetworkInfo n = ShadowNetworkInfo.newInstance(null, types[i], 0, true, NetworkInfo.State.CONNECTED);
            // NetworkInfo has no public setter for the subtype name, so it is written by
            // reflection; it is set on the wifi case too, which shows the wifi record does not use
            // it.
            ReflectionHelpers.setField(n, "mSubtypeName", "GPRS");
            shadowOf(cm).setActiveNetworkInfo(n);
            // An empty PayInfo is enough because phase 1 places no order fields before the fields
            // checked here.
            String[] f = StatsReporter.buildReport(c, new PayInfo()).split("@@", -1);
            assertEquals(want[i][0], f[9]);
            assertEquals(want[i][1], f[11]);
        }
    }
}
