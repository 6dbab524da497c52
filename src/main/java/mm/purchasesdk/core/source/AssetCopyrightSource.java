package mm.purchasesdk.core.source;

import android.content.Context;

import java.io.IOException;

import mm.purchasesdk.core.model.LoadException;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * Reads the copyright file that the app ships in its assets.
 */
public class AssetCopyrightSource extends CopyrightSource {
    private static final String TAG = AssetCopyrightSource.class.getSimpleName();

    @Override
    public String loadCopyright(Context context, PayInfo payInfo) throws LoadException {
        try {
            return read(context.getAssets().open(FILE_NAME));
        } catch (IOException e) {
            Logger.debug(TAG, "no copyright in assets: " + e);
            // Any read failure, including a missing asset, is logged and becomes LoadException
            // code 241, which tells this source apart from the file source's 242.
            throw new LoadException(241);
        }
    }
}
