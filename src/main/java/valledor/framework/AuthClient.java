/*
 * Requests the plug-in list from AUTH_URL on a new background thread and reads the whole body. It
 * parses the body with Gson into PluginInfo objects, then posts either onAuthResult or onAuthError
 * to the main looper. The authTag is passed back unchanged, so one callback can tell replies
 * apart. AUTH_URL is read when the thread runs, so setting it before requestAuth changes the
 * target.
 */
package valledor.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import valledor.framework.data.PluginInfo;
import valledor.framework.log.Logger;

/**
 * Fetches the framework's auth reply, the list of plug-ins with their signatures, from the auth
 * server, and calls back on the main thread with the tag it was given.
 */
public class AuthClient {
    public static final String FRAMEWORK_AUTH_TAG = "framework_auth";
    /** The auth server's address: a setting, pointing at this machine. */
    public static String AUTH_URL = "http://127.0.0.1:8090/auth";

    private static Logger logger = Logger.getLogger("AuthClient");

    public interface AuthResponseCallback {
        void onAuthResult(String authTag, ArrayList<PluginInfo> infos);

        void onAuthError(String authTag);
    }

    public static void requestAuth(final String authTag, final AuthResponseCallback callback) {
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread called
        // requestAuth.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AUTH_URL).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        InputStream in = conn.getInputStream();
                        byte[] buf = new byte[4096];
                        // Appends 4 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    } finally {
                        // Disconnecting in finally releases the connection even when reading
                        // throws.
                        conn.disconnect();
                    }
                    // The TypeToken keeps the element type, so Gson builds PluginInfo objects
                    // rather than maps; an empty body parses to null, which reaches onAuthResult
                    // as null.
                    final ArrayList<PluginInfo> infos = new Gson().fromJson(body.toString("UTF-8"),
                            new TypeToken<ArrayList<PluginInfo>>() { }.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAuthResult(authTag, infos);
                        }
                    });
                } catch (Exception e) {
                    // Every failure lands here and becomes onAuthError, including an HTTP error
                    // status that makes getInputStream throw and malformed JSON; the exception
                    // itself is only logged.
                    logger.error("auth request failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAuthError(authTag);
                        }
                    });
                }
            }
        }).start();
    }
}
