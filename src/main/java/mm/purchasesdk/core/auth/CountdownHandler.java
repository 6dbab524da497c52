/*
 * Shows a per-second countdown on a button and restores the button's label when it ends. Each
 * message with what 30001 writes the remaining seconds and decrements a static counter that every
 * instance shares. A 30002 message, or any message once the counter is below zero, ends the
 * countdown and notifies a PayDialog target. The caller posts the messages, and setButton must
 * come first.
 */
package mm.purchasesdk.core.auth;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import mm.purchasesdk.core.ui.PayDialog;

public class CountdownHandler extends Handler {
    private final String label = "获取授权码";

    private Button button;
    private Object target;

    public static int secondsLeft = 0;

    public CountdownHandler(int seconds, Object target) {
        secondsLeft = seconds;
        this.target = target;
    }

    protected void showCountdown(int seconds, Button btn) {
        btn.setText(Integer.toString(seconds) + "s");
    }

    public void setButton(Button btn) {
        this.button = btn;
    }

    protected void onCountdownEnd(Button button) {
        if (target instanceof PayDialog) {
            PayDialog dialog = (PayDialog) target;
            dialog.onCountdownFinished();
        }

        button.setText(label);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int id = msg.what;

        // Starting at 3, the button shows 3s, 2s, 1s and 0s, and the fifth message ends the
        // countdown.
        if (secondsLeft < 0) {
            onCountdownEnd(button);
            return;
        }

        switch (id) {
        case 30001:
            showCountdown(secondsLeft, button);
            secondsLeft--;
            break;

        case 30002:
            onCountdownEnd(button);
            break;
        }
    }
}
