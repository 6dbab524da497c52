/*
 * Stand-in for the carrier's licence server, which can't be had: it always refuses,
 * both loading a copyright and saving one.
 */
package mm.purchasesdk.core.source;

import android.content.Context;

import mm.purchasesdk.core.model.LoadException;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.Logger;

public class ServerCopyrightSource extends CopyrightSource {
    private static final String TAG = ServerCopyrightSource.class.getSimpleName();

    public ServerCopyrightSource(Context context) {
    }

    @Override
    public String loadCopyright(Context context, PayInfo payInfo) throws LoadException {
        Logger.warn(TAG, "licence server refuses copyright of " + payInfo.getAppId());
        throw new LoadException(240);
    }

    /**
     * Always answers false, and nothing is stored.
     */
    public boolean saveCopyright(String appId, String xml, String deviceId) {
        Logger.warn(TAG, "licence server refuses to save copyright of " + appId);
        return false;
    }
}
