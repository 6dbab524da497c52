package mm.purchasesdk.core.source;

import android.content.Context;

import java.io.IOException;

import mm.purchasesdk.core.model.LoadException;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * Reads the copyright file from the app's files.
 */
public class FileCopyrightSource extends CopyrightSource {
    private static final String TAG = FileCopyrightSource.class.getSimpleName();

    private Context context;

    public FileCopyrightSource(Context context) {
        this.context = context;
    }

    @Override
    public String loadCopyright(Context context, PayInfo payInfo) throws LoadException {
        try {
            // Uses the context stored at construction, not the one passed to this method, so the
            // constructor's context decides whose files are read.
            return read(this.context.openFileInput(FILE_NAME));
        } catch (IOException e) {
            Logger.debug(TAG, "no copyright in files: " + e);
            // Any failure, including a missing file, is logged and becomes LoadException code 242.
            throw new LoadException(242);
        }
    }
}
