package mm.purchasesdk.core.util;

import android.content.Context;
import android.net.Proxy;

public class NetworkUtil {
    /**
     * @return the host of the network's proxy, or null when there is none
     */
    public static String getProxyHost(Context context) {
        return Proxy.getDefaultHost();
    }
}
