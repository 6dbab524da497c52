/*
 * Serves the FileData binder interface by writing, reading and measuring named files in the app's
 * private files directory. Each method builds the path as the files directory plus "/" plus the
 * given name, then goes on only if isInside finds that the canonical path lies below that
 * directory. A missing context, a null buffer or an empty name means no write and -1 from both
 * reads. putData replaces the whole file, readData fills the caller's buffer from its start, and
 * getDataLength reports the size on disk.
 */
package valledor.framework.service;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileDataService extends FileData.Stub {
    final FrameworkManager manager;

    FileDataService(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void putData(String dataName, byte[] dataBuffer, int bufferLength) {
        FrameworkManager.logger.info("putData...start, dataName: " + dataName);
        // bufferLength must be positive; zero or less writes nothing, throws nothing and leaves
        // any existing file as it was.
        if (this.manager.mContext != null && dataBuffer != null && bufferLength > 0 && !TextUtils.isEmpty(dataName)) {
            String path = this.manager.mContext.getFilesDir().getAbsolutePath();
            FrameworkManager.logger.info("path: " + path);
            String outFileAbPath = path + "/" + dataName;
            File outFile = new File(outFileAbPath);
            // A name that resolves outside the files directory makes the call return silently,
            // with nothing written and no exception.
            if (!isInside(path, outFile)) {
                return;
            }
            FileOutputStream out = null;
            try {
                outFile.createNewFile();
                // FileOutputStream opens in overwrite mode, so an existing file is truncated
                // first; createNewFile just returns false in that case.
                out = new FileOutputStream(outFile);
                // never writes more than the buffer holds
                out.write(dataBuffer, 0, bufferLength > dataBuffer.length ? dataBuffer.length : bufferLength);
                FrameworkManager.logger.info("write file successful");
            } catch (IOException e) {
                Log.e("IAPSAFFramework", "SAF-A Exception:510014");
                e.printStackTrace();
                // Reaches the remote caller through the binder reply, so a failed write is not
                // taken as stored.
                throw new IllegalStateException("putData failed: " + dataName, e);
            } finally {
                // A failed close is only logged, so a write that already succeeded is not reported
                // to the caller as failed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        Log.e("IAPSAFFramework", "SAF-A Exception:510015");
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int readData(String dataName, byte[] dataBuffer) {
        // -1 is the answer for bad arguments, a path outside the directory, a missing file or an
        // open or read failure.
        int len = -1;
        FrameworkManager.logger.info("readData...start, dataName: " + dataName);
        if (this.manager.mContext == null || dataBuffer == null || TextUtils.isEmpty(dataName)) {
            return len;
        }
        String path = this.manager.mContext.getFilesDir().getAbsolutePath();
        FrameworkManager.logger.info("path: " + path);
        String pathName = path + "/" + dataName;
        File file = new File(pathName);
        if (isInside(path, file) && file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // One read call fills at most dataBuffer.length bytes, so only the start of a
                // larger file is returned; an empty file gives -1 (end of stream), and a
                // zero-length buffer gives 0.
                len = inputStream.read(dataBuffer);
            } catch (FileNotFoundException e) {
                Log.e("IAPSAFFramework", "SAF-A Exception:510011");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IAPSAFFramework", "SAF-A Exception:510012");
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("IAPSAFFramework", "SAF-A Exception:510013");
                        e.printStackTrace();
                    }
                }
            }
        }
        return len;
    }

    @Override
    public long getDataLength(String dataName) {
        // -1 separates a missing or rejected file from an existing empty one, which returns 0.
        long len = -1;
        FrameworkManager.logger.info("getDataLength...start, dataName: " + dataName);
        if (this.manager.mContext != null && !TextUtils.isEmpty(dataName)) {
            String path = this.manager.mContext.getFilesDir().getAbsolutePath();
            String pathName = path + "/" + dataName;
            FrameworkManager.logger.info("path: " + pathName);
            File file = new File(pathName);
            if (isInside(path, file) && file.exists()) {
                FrameworkManager.logger.info("file exists");
                len = file.length();
                FrameworkManager.logger.info("file len: " + len);
            } else {
                FrameworkManager.logger.info("file does not exist...");
            }
        }
        return len;
    }

    /**
     * getCanonicalPath resolves ".", ".." and symbolic links before the prefix test. The appended
     * separator stops a sibling such as "files2" from matching the base "files". The name "."
     * resolves to the base itself, which lacks the trailing separator, so it is rejected too. Any
     * IOException counts as outside.
     */
    private static boolean isInside(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
