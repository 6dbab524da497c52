package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import mm.purchasesdk.core.auth.CountdownHandler;

/**
 * The pay dialog's "获取授权码" button: pressed, it counts down for a minute and stays disabled till the end.
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    private static final int COUNTDOWN_SECONDS = 60;

    private Button authCodeButton;

    public PayDialog(Context context) {
        super(context);
        authCodeButton = new Button(context);
        authCodeButton.setId(android.R.id.button1);
        authCodeButton.setText("获取授权码");
        authCodeButton.setOnClickListener(this);
        setContentView(authCodeButton);
    }

    @Override
    public void onClick(View v) {
        // Disabled first, so a second tap cannot start a second countdown while this one runs.
        authCodeButton.setEnabled(false);
        CountdownHandler handler = new CountdownHandler(COUNTDOWN_SECONDS, this);
        handler.setButton(authCodeButton);
        // one tick a second: COUNTDOWN_SECONDS..0 are shown, the tick after them ends the count
        for (int i = 0; i <= COUNTDOWN_SECONDS + 1; i++) {
            // 62 delayed messages in all, at 0, 1, ... 61 seconds after the tap.
            handler.sendEmptyMessageDelayed(30001, i * 1000L);
        }
    }

    /**
     * The only line here that turns the button back on.
     */
    public void onCountdownFinished() {
        authCodeButton.setEnabled(true);
    }
}
