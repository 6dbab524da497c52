/*
 * Drives FrameworkManager against the in-process FrameworkHost service, which the
 * ShadowApplication hands out when the manager binds. Every Rec appends to the shared events list,
 * and tests compare that list with the exact expected order. The tests cover connecting,
 * disconnecting and reconnecting, and callbacks reaching the listener. They check that FileData
 * keeps data inside the app's files folder, and that checkInvalidApps, run against a local
 * AuthServer, lists mismatched packages and starts their uninstall. Binder calls are routed
 * through remote() so that arguments and results travel in Parcels, as they would across
 * processes.
 */
package valledor.framework.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import valledor.framework.AuthClient;
import valledor.framework.stub.AuthServer;
import valledor.framework.stub.FrameworkHost;

@RunWith(RobolectricTestRunner.class)
public class FrameworkManagerTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with a fresh activity, host,
     * manager and event list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ShadowApplication app = shadowOf(activity.getApplication());
    final FrameworkHost host = new FrameworkHost();
    final FrameworkManager manager = new FrameworkManager(activity);
    final List<String> events = new ArrayList<>();
    /**
     * Set only by tests that run the signature check; stop() shuts it down after such a test.
     */
    AuthServer server;

    /**
     * One class serves as both init callback and listener, so init and register calls log into the
     * same ordered list; queryLength returns 9 so a test can see a value come back through the
     * binder.
     */
    class Rec implements FrameworkListener, FrameworkManager.InitCallback {
        public void onInit(int r) { events.add("init " + r); }
        public void onDisconnected() { events.add("gone"); }
        public void notifyInstalled(String p) { events.add("installed " + p); }
        public void notifyRemoved(String p) { events.add("removed " + p); }
        public long queryLength(String p) { events.add("length " + p); return 9; }
        public void reportError(String p, int e) { events.add("error " + p + e); }
        public void reportProgress(String p, int s, int n) { events.add("progress " + p + s + n); }
        public void reportStatus(String p, int s) { events.add("status " + p + s); }
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    void connect() {
        // The binder must be registered before init binds, or the bind would get no service.
        app.setComponentNameAndServiceForBindService(FrameworkManager.FRAMEWORK_SERVICE, host);
        assertTrue(manager.init(new Rec()));
        // onServiceConnected and the init callback are posted to the main looper, so they only
        // run, and "init 0" only appears, after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void disconnect() {
        // Imitates the service dying by telling every bound connection it was disconnected.
        for (ServiceConnection c : app.getBoundServiceConnections()) c.onServiceDisconnected(null);
    }

    /** As the framework's process sees a binder: through the Proxy and a parcel. */
    static IBinder remote(IBinder local) {
        // This Binder has no local interface attached, so Stub.asInterface on it returns the
        // Proxy, and each call is written into a Parcel and replayed on the real stub through
        // transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    FileData fileData() {
        connect();
        assertTrue(manager.register(null));
        // The test expects register to succeed once connected; the host's FileData binder is then
        // reached through the Proxy.
        return FileData.Stub.asInterface(remote(host.fileData.asBinder()));
    }

    void check(String url) throws Exception {
        // AUTH_URL is static; the path part lets a test point at "/auth" or at a path the server
        // does not answer.
        AuthClient.AUTH_URL = "http://127.0.0.1:" + server.getPort() + url;
        manager.checkInvalidApps();
        // Polls for up to about 3 seconds, in 300 rounds of 10 ms, idling the main looper each
        // round so results posted back from the check are delivered.
        for (int i = 0; i < 300 && manager.pending; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.pending);
    }

    /**
     * Each package gets one signature made of the single byte sig; with the server listing "01"
     * for both packages, byte 1 ("good") passes and byte 2 ("bad") is the one shown in the dialog.
     */
    void install(String name, int sig) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.signatures = new Signature[] { new Signature(new byte[] { (byte) sig }) };
        shadowOf(activity.getPackageManager()).installPackage(p);
    }

    @Test
    public void connect_initGetsZeroThenDisconnected() {
        connect();
        // init is expected to leave exactly two bound connections.
        assertEquals(2, app.getBoundServiceConnections().size());
        // In-process binding hands the host itself to the manager, not a proxy.
        assertSame(host, manager.service);
        disconnect();
        assertEquals(asList("init 0", "gone"), events);
    }

    @Test
    public void callbacks_reachListener() throws Exception {
        connect();
        assertTrue(manager.register(new Rec()));
        // Wrapped with remote() so each call below is marshalled through a Parcel.
        FrameworkCallback cb = FrameworkCallback.Stub.asInterface(remote(host.callback.asBinder()));
        cb.reportStatus("p", 1);
        cb.reportProgress("p", 2, 3);
        cb.notifyInstalled("p");
        cb.notifyRemoved("p");
        cb.reportError("p", 4);
        // Rec's 9 must survive the reply Parcel.
        assertEquals(9, cb.queryLength("p"));
        assertEquals(asList("init 0", "status p1", "progress p23", "installed p", "removed p", "error p4", "length p"), events);
        manager.register(null);
        // With the listener cleared, the host's callback is expected to answer 0 without reaching
        // any Rec.
        assertEquals(0, host.callback.queryLength("p"));
    }

    @Test
    public void fileData_storedReadMeasuredInsideFilesOnly() throws Exception {
        FileData data = fileData();
        data.putData("blob", new byte[] { 1, 2, 3 }, 3);
        byte[] buf = new byte[8];
        // The buffer is larger than the data, so the 3 returned is the stored length, not the
        // buffer size.
        assertEquals(3, data.readData("blob", buf));
        assertEquals(3, buf[2]);
        assertEquals(3, data.getDataLength("blob"));
        // Created in the parent of the files folder, where "../out" would land if the name were
        // not confined.
        File out = new File(activity.getFilesDir().getParentFile(), "out");
        Files.write(out.toPath(), new byte[] { 7 });
        data.putData("../out", new byte[] { 1, 2 }, 2);
        // The existing one-byte file must stay untouched, and reading or measuring the same name
        // must give -1.
        assertEquals(1, out.length());
        assertEquals(-1, data.readData("../out", buf));
        assertEquals(-1, data.getDataLength("../out"));
    }

    @Test
    public void invalidApp_listedAndUninstalled() throws Exception {
        server = new AuthServer(0);
        install("good", 1);
        install("bad", 2);
        server.put("good", "01");
        server.put("bad", "01");
        check("/auth");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only "bad" is listed; "good" matched its signature.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("bad", ((TextView) dialog.getListView().getAdapter().getView(0, null, null)).getText().toString());
        // Confirming starts one uninstall Intent per listed package, here "package:bad", and
        // closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:bad", uninstall.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void check_emptyReplyAllValidAndError() throws Exception {
        server = new AuthServer(0);
        check("/auth");
        // No entries on the server leaves the manager unchecked.
        assertFalse(manager.isChecked());
        install("good", 1);
        server.put("good", "01");
        // "absent" is not installed, and its entry must not make the check fail.
        server.put("absent", "02");
        check("/auth");
        assertTrue(manager.isChecked());
        // An unanswered path counts as not checked, and none of the three runs may show a dialog.
        check("/missing");
        assertFalse(manager.isChecked());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fileData_limits() throws Exception {
        FileData data = fileData();
        // A length of 5 with only 2 bytes stores 2 bytes.
        data.putData("a", new byte[] { 1, 2 }, 5);
        assertEquals(2, data.getDataLength("a"));
        // A one-byte buffer limits the read to 1 byte.
        assertEquals(1, data.readData("a", new byte[1]));
        // A length of 0 stores nothing, so the name has no data (-1).
        data.putData("b", new byte[] { 1 }, 0);
        assertEquals(-1, data.getDataLength("b"));
        assertTrue(new File(activity.getFilesDir(), "empty").createNewFile());
        assertEquals(0, data.getDataLength("empty"));
        // An existing but empty file measures 0, yet reading it is expected to give -1.
        assertEquals(-1, data.readData("empty", new byte[1]));
        // The sibling's path starts with the files folder's path, so a plain string-prefix test
        // would let "../files2/x" through; the test expects nothing written there.
        File sibling = new File(activity.getFilesDir().getPath() + "2");
        assertTrue(sibling.mkdirs());
        data.putData("../" + sibling.getName() + "/x", new byte[] { 1 }, 1);
        assertFalse(new File(sibling, "x").exists());
    }

    @Test
    public void connection_registerReleaseReconnect() {
        // Before init there is no service, so register fails.
        assertFalse(manager.register(null));
        // Releasing before init must unbind nothing.
        manager.release();
        assertTrue(app.getUnboundServiceConnections().isEmpty());
        connect();
        disconnect();
        // Re-delivering the host to the existing connections is expected not to call init again,
        // so no second "init 0" appears.
        for (ServiceConnection c : app.getBoundServiceConnections()) c.onServiceConnected(null, host);
        assertEquals(asList("init 0", "gone"), events);
        manager.release();
        // Release is expected to unbind both connections made by init.
        assertEquals(2, app.getUnboundServiceConnections().size());
    }
}
