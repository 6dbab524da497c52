/*
 * Stand-in for the analytics service's reporter (that service is not rebuilt here):
 * it only writes the event that StatsReporter hands it to the Android log.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.util.Log;

public class Reporter {
    private static final String TAG = "Reporter";

    /**
     * Writes "event: data" at info level; context is not used.
     */
    public static void onEvent(Context context, String event, String data) {
        Log.i(TAG, event + ": " + data);
    }
}
