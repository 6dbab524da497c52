package valledor.framework.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * PageDialog's second page, built in code: two buttons, 重试 (the handler) and 退出 (the
 * listener). Sizes in the layout array are for a 480-pixel-wide screen:
 * 0 page width, 1 page height, 2 page colour, 3 button text size, 4 button text colour,
 * 5 button width, 6 button height, 7 重试 colour, 8 its pressed colour, 9 退出 colour,
 * 10 its pressed colour.
 */
public class PageB extends LinearLayout {
	public interface Callback {
		public void onAction();
	}

	private Callback handler;
	private Callback listener;

	public PageB(WindowManager wm, Context context, int[] layout) {
		super(context);
		// No orientation is set, so the default horizontal one puts the two buttons side by side.
		setGravity(Gravity.CENTER);
		setMinimumWidth(UiUtil.scaleWidth(wm, layout[0]));
		setMinimumHeight(UiUtil.scaleWidth(wm, layout[1]));
		setBackgroundColor(layout[2]);
		// makeButton reads layout[4], [5] and [6] from this array, which is why PageB keeps text
		// colour, width and height at PageA's slots.
		addView(PageA.makeButton(wm, context, layout, layout[3], "重试", layout[7], layout[8], new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in PageA, a click before setHandler throws NullPointerException.
				handler.onAction();
			}
		}));
		addView(PageA.makeButton(wm, context, layout, layout[3], "退出", layout[9], layout[10], new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction();
			}
		}));
	}

	public void setHandler(Callback handler) {
		this.handler = handler;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return isShown();
	}
}
