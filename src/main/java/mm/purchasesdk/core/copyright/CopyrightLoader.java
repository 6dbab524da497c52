package mm.purchasesdk.core.copyright;

import android.content.Context;

import java.util.ArrayList;

import mm.purchasesdk.core.model.LoadException;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.source.AssetCopyrightSource;
import mm.purchasesdk.core.source.CopyrightSource;
import mm.purchasesdk.core.source.FileCopyrightSource;
import mm.purchasesdk.core.source.ServerCopyrightSource;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class CopyrightLoader {
    private static final String TAG = CopyrightLoader.class.getSimpleName();

    private static CopyrightParser currentCopyright = null;
    static PayInfo payInfo;

    public static int load(Context context, final PayInfo payInfo)
    {
        int res = 0;

        if (currentCopyright == null) {
            CopyrightLoader.payInfo = payInfo;
            ArrayList<CopyrightSource> sources = new ArrayList<CopyrightSource>();
            sources.add(new ServerCopyrightSource(context));
            sources.add(new AssetCopyrightSource());
            sources.add(new FileCopyrightSource(context));
            // res keeps the last failure code: a later source that returns null leaves an earlier
            // code in place. If every source returns null, the result is 0 while nothing is
            // cached.
            for (CopyrightSource source : sources) {
                try {
                    String xml = source.loadCopyright(context, payInfo);

                    if (xml != null) {
                        res = checkCopyright(context, xml, source);
                        if (res == 0) {
                            break;
                        }
                    }
                } catch (LoadException e) {
                    Logger.warn(TAG, "load copyright failure: " + e.code);
                    res = e.code;
                }
            }
        }
        
        return res;
    }

    public static CopyrightParser getCopyright() {
        return currentCopyright;
    }

    private static int checkCopyright(
            Context context, String xml, CopyrightSource source) {
        // Parse failures, including a null parse result, return 230; a failed signature check or
        // an app-id mismatch returns 233.
        int result = 230;
        CopyrightParser info;
        
        try {
            info = CopyrightParser.parse(xml);
            if (info == null) {
                return result;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "copyright parse failed.", e);
            return result;
        }

        if (CopyrightParser.verify(xml, info) == false) {
            result = 233;
            Logger.warn(TAG, "copyright verify failed, code=" + result);
        } else {
            Logger.debug(TAG, "Copyright validate success");
            if (info.appId.equals(payInfo.getAppId())
            || info.appId.equals("100000000000")) {
                result = 0;
            } else {
                Logger.warn(TAG, "appid not same: " + payInfo.getAppId()
                        + " - " + info.appId);
                result = 233;
            }
        }

        if (result == 0) {
            if (!(source instanceof ServerCopyrightSource)
            && DeviceInfo.isCopyrightCacheEnabled()) {
                ServerCopyrightSource serverSourse =
                    new ServerCopyrightSource(context);
                serverSourse.saveCopyright(payInfo.getAppId(), xml, DeviceInfo.getDeviceId());
            }

            currentCopyright = info;
        }
        
        return result;
    }
}
