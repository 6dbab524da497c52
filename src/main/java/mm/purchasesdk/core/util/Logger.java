/*
 * Static wrapper over android.util.Log that maps debug, warn and error to Log.d, Log.w and Log.e
 * under the caller's tag; one debug overload also logs a Throwable's stack trace.
 */
package mm.purchasesdk.core.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
