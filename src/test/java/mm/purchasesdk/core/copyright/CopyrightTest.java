package mm.purchasesdk.core.copyright;

import static org.junit.Assert.*;

import android.content.Context;
import java.io.FileOutputStream;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.fingerprint.CryptoTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopyrightTest {
    /**
     * This element is also the exact text that CryptoTest.sign signs in the self-signed case.
     */
    static final String APPID = "<APPID>300000000001</APPID>";

    static String xml(String cert, String sig) {
        return "<copyright>" + APPID + "<contentSignature><programID>p1</programID><certificate>" + cert
                + "</certificate><signature>" + sig + "</signature></contentSignature><copyrightSignature>"
                + "<copyrightID>c1</copyrightID><timestamp>t1</timestamp><signature>" + sig
                + "</signature></copyrightSignature></copyright>";
    }

    static void write(Context c, String s) throws Exception {
        try (FileOutputStream out = c.openFileOutput("copyright.xml", 0)) {
            out.write(s.getBytes());
        }
    }

    @Test
    public void loadRefusesUnverifiedCopyright() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PayInfo p = new PayInfo();
        p.setAppId("300000000001");
        assertNotEquals(0, CopyrightLoader.load(c, p));
        assertNull(CopyrightLoader.getCopyright());
        write(c, "<APPID>");
        // A file holding only an opening APPID tag fails with 230.
        assertEquals(230, CopyrightLoader.load(c, p));
        // its own certificate signs it, but no TAAC certificate ships
        write(c, xml(CryptoTest.cert(), CryptoTest.sign(APPID)));
        assertEquals(233, CopyrightLoader.load(c, p));
        assertNull(CopyrightLoader.getCopyright());
    }

    @Test
    public void parseAndVerify() throws Exception {
        // Signs a different string, so parsing succeeds but verification must fail.
        String x = xml(CryptoTest.cert(), CryptoTest.sign("other"));
        // parse reads the fields without checking any signature, so they come back even though the
        // signature does not match.
        CopyrightParser info = CopyrightParser.parse(x);
        assertEquals("300000000001", info.appId);
        assertEquals("p1", info.contentSignature.programId);
        assertEquals("c1", info.copyrightSignature.copyrightId);
        assertEquals("t1", info.copyrightSignature.timestamp);
        assertFalse(CopyrightParser.verify(x, info));
    }
}
