package valledor.framework.file.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import valledor.framework.log.Logger;

/**
 * the file util to provide some functions for file operation.
 */
public class FileUtility {
	private static Logger LOG = Logger.getLogger("FileUtility");
	
    /**
     * create the file.
     *
     * @param file the file to be created
     * @return the file created
     */
    public static File createFile(File file) {
        if (file == null) {
            return null;
        }

        // An existing file is removed so createNewFile can succeed and the result starts empty.
        if (file.exists()) {
            file.delete();
        } else {
            // A bare relative name has no parent of its own; its absolute form does.
            file.getAbsoluteFile().getParentFile().mkdirs();
        }

        boolean created = false;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            Log.e("FileUtility", "SAF-A Exception:516001");

        }
        // Null when createNewFile returns false or throws.
        return created ? file : null;
    }

    /**
     * delete the file.
     *
     * @param file the file to be deleted
     * @return true or false
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            // A file that is already absent counts as deleted.
            return true;
        }

        return file.delete();
    }

    /**
     * copy the file.
     *
     * @param src the source file
     * @param desc the desc file
     * @return true or false
     */
    public static boolean copyFile(File src, File desc) {
        if (src == null || desc == null) {
            return false;
        }

        try {
            InputStream in = new FileInputStream(src);
            try {
                // A null buffer makes copyStream allocate its own 4096-byte one.
                return copyStream(in, desc, null);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("FileUtility", "SAF-A Exception:516002");
        }

        return false;
    }

    /**
     * sync the stream to the disk.
     *
     * @param stream the stream
     * @return false if the sync failed
     */
    private static boolean syncQuietly(FileOutputStream stream) {
        if (stream != null) {
            try {
				// Forces buffered data down to the storage device so the copy survives a crash
				// after close.
				stream.getFD().sync();
            } catch (IOException e) {
                return false;
            }
        }
        // A null stream has nothing to sync and counts as success.
        return true;
    }

    /**
     * copy the stream.
     *
     * @param in the input stream
     * @param desc the desc file
     * @param buf the buffer
     * @return true or false
     */
    public static boolean copyStream(InputStream in, File desc, byte[] buf) {
        // createFile deletes any existing destination first, so a copy that fails midway leaves a
        // partial or empty file rather than the old contents.
        if (in == null || createFile(desc) == null) {
            return false;
        }

        if (buf == null) {
            buf = new byte[4096];
        }

        try {
            FileOutputStream out = new FileOutputStream(desc);
            try {
                while (true) {
                    int read = in.read(buf);
                    if (read < 0) {
                        // A negative count means end of stream, the only path that reports
                        // success.
                        return true;
                    }
                    out.write(buf, 0, read);
                }
            } catch (IOException e) {
                Log.e("FileUtility", "SAF-A Exception:516002");
            } finally {
                // Flush, sync and close run on every exit, including a failed read or write; the
                // sync result is ignored here.
                out.flush();
                syncQuietly(out);
                out.close();
            }
        } catch (IOException e) {
            Log.e("FileUtility", "SAF-A Exception:516002");
        }
        // Reached after any I/O error; the partly written destination is left in place.
        return false;
    }

    /**
     * the method to chmod the file.
     * @param file the file
     * @param mode the mode
     * @return true only when chmod ran and exited with 0
     */
    public static boolean chmod(String file, int mode) {
        try {
            // The path is one argument of its own, so spaces in it stay part of the path.
            return Runtime.getRuntime().exec(new String[] {"chmod", String.valueOf(mode), file}).waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
