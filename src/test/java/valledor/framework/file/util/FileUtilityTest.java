/*
 * Tests FileUtility against a fresh temporary folder per test. createFile is expected to create
 * missing parent folders and empty a file that already exists. copyFile is expected to create the
 * destination's parents, and chmod to read its mode argument as octal digits. deleteFile is
 * expected to count an absent file as deleted and a null as a failure.
 */
package valledor.framework.file.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilityTest {
    /**
     * JUnit gives each test a new root folder and deletes it afterwards, so files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gives the permissions as a string such as "rw-------"; Files.getPosixFilePermissions throws
     * UnsupportedOperationException where the file system has no POSIX attributes.
     */
    String mode(File f) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test
    public void createCopyChmodDelete() throws Exception {
        // Neither a nor b exists yet, so this only passes if createFile makes the parent folders.
        File src = FileUtility.createFile(new File(tmp.getRoot(), "a/b/src"));
        Files.write(src.toPath(), "hello".getBytes());
        // Folder c does not exist; copyFile must create it for the copy to succeed.
        File dst = new File(tmp.getRoot(), "c/dst");
        assertTrue(FileUtility.copyFile(src, dst));
        assertEquals("hello", new String(Files.readAllBytes(dst.toPath())));
        // 600 is a decimal int literal, yet the expected result is owner read and write only, so
        // its digits are taken as the octal mode 0600.
        assertTrue(FileUtility.chmod(dst.getPath(), 600));
        assertEquals("rw-------", mode(dst));
        // Spaces in both the folder and the file name check that chmod handles such paths.
        File spaced = FileUtility.createFile(new File(tmp.getRoot(), "d e/f g"));
        assertTrue(FileUtility.chmod(spaced.getPath(), 600));
        assertEquals("rw-------", mode(spaced));
        assertTrue(FileUtility.deleteFile(dst));
        assertFalse(dst.exists());
    }

    @Test
    public void existingEmptiedAbsentDeletedMissingNotCopied() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), "old".getBytes());
        // The file holds "old", yet createFile is expected to return it with length 0.
        assertEquals(0, FileUtility.createFile(f).length());
        // Deleting a file that was never there is expected to report success.
        assertTrue(FileUtility.deleteFile(new File(tmp.getRoot(), "none")));
        assertFalse(FileUtility.deleteFile(null));
        File dst = new File(tmp.getRoot(), "dst");
        // A missing source gives false and must not leave an empty destination behind.
        assertFalse(FileUtility.copyFile(new File(tmp.getRoot(), "none"), dst));
        assertFalse(dst.exists());
        assertNull(FileUtility.createFile(null));
    }
}
