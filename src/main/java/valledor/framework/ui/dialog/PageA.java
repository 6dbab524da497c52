package valledor.framework.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PageDialog's first page, built in code: a question above two buttons, 确定 (the handler) and
 * 取消 (the listener). Sizes in the layout array are for a 480-pixel-wide screen:
 * 0 page width, 1 page height, 2 page colour, 3 text size, 4 text colour, 5 button width,
 * 6 button height, 7 确定 colour, 8 its pressed colour, 9 取消 colour, 10 its pressed colour,
 * 11 button text size.
 */
public class PageA extends LinearLayout {
	public interface Callback {
		public void onAction();
	}

	private Callback handler;
	private Callback listener;

	public PageA(WindowManager wm, Context context, int[] layout) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setMinimumWidth(UiUtil.scaleWidth(wm, layout[0]));
		// Height also goes through scaleWidth, like every size on this page.
		setMinimumHeight(UiUtil.scaleWidth(wm, layout[1]));
		setBackgroundColor(layout[2]);
		TextView text = new TextView(context);
		text.setText("是否继续？");
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.scaleWidth(wm, layout[3]));
		text.setTextColor(layout[4]);
		addView(text);
		LinearLayout buttons = new LinearLayout(context);
		// Button text size comes from index 11; index 3 sizes only the question.
		buttons.addView(makeButton(wm, context, layout, layout[11], "确定", layout[7], layout[8], new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is read at click time, so setHandler may come after construction,
				// but a click before it is set throws NullPointerException.
				handler.onAction();
			}
		}));
		buttons.addView(makeButton(wm, context, layout, layout[11], "取消", layout[9], layout[10], new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction();
			}
		}));
		addView(buttons);
	}

	/** A button of the page's size and text colour, coloured by state; PageB's buttons too. */
	static Button makeButton(WindowManager wm, Context context, int[] layout, int textSize, String word,
			int color, int pressedColor, OnClickListener click) {
		Button button = new Button(context);
		button.setText(word);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.scaleWidth(wm, textSize));
		// Text colour is always layout[4], for PageA and PageB alike.
		button.setTextColor(layout[4]);
		button.setBackgroundDrawable(UiUtil.createStateDrawable(
				new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { pressedColor, color }));
		// Width and height are always read from layout[5] and layout[6], so every caller's array
		// must keep them at those slots.
		button.setLayoutParams(new LayoutParams(UiUtil.scaleWidth(wm, layout[5]), UiUtil.scaleWidth(wm, layout[6])));
		button.setOnClickListener(click);
		return button;
	}

	public void setHandler(Callback handler) {
		this.handler = handler;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		// True only while this view and all its ancestors are visible and it is attached to a
		// window.
		return isShown();
	}
}
