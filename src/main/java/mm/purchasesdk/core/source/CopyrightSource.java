package mm.purchasesdk.core.source;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mm.purchasesdk.core.model.LoadException;
import mm.purchasesdk.core.model.PayInfo;

/**
 * A place a copyright comes from. A source that has none throws LoadException with its own code.
 */
public abstract class CopyrightSource {
    static final String FILE_NAME = "copyright.xml";

    public abstract String loadCopyright(Context context, PayInfo payInfo) throws LoadException;

    /**
     * Reads the whole stream in 1 KB chunks and decodes it as UTF-8. The stream is closed in
     * finally, even when reading throws.
     */
    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Stops when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
