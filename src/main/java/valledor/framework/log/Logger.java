package valledor.framework.log;

import android.util.Log;

/**
 * The framework client's log: writes to the Android log under the logger's name.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Each call makes a new Logger; nothing is cached.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
