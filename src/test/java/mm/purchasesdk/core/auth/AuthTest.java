/*
 * Checks two parts of the purchase SDK's auth flow under Robolectric. The first is the phone
 * certificate check given a null argument; the second is the countdown on the pay dialog's
 * auth-code button.
 */
package mm.purchasesdk.core.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import java.time.Duration;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.ui.PayDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    @Test
    public void checkPhoneCertMapsRefusal() {
        PayInfo p = new PayInfo();
        p.setAppId("300000000001");
        // With null as the second argument, the check returns 214 and logs the app id.
        assertEquals(214, PhoneCertChecker.checkPhoneCert(RuntimeEnvironment.getApplication(), null, p));
        assertTrue(ShadowLog.getLogsForTag("PhoneCertChecker").get(0).msg.contains("appid=300000000001"));
    }

    @Test
    public void authCodeButtonCountsDown() {
        PayDialog d = new PayDialog(Robolectric.buildActivity(Activity.class).setup().get());
        Button b = d.findViewById(android.R.id.button1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The countdown is posted to the main looper, which the test advances by hand; after 61
        // seconds in all, the button is enabled again and shows its original label.
        b.performClick();
        looper.idle();
        assertEquals("60s", b.getText().toString());
        assertFalse(b.isEnabled());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("59s", b.getText().toString());
        looper.idleFor(Duration.ofSeconds(60));
        assertTrue(b.isEnabled());
        assertEquals("获取授权码", b.getText().toString());
    }
}
