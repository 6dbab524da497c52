/*
 * Static helpers that scale a width against the screen width and build a StateListDrawable of
 * solid colors from parallel state and color arrays.
 */
package valledor.framework.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import valledor.framework.log.Logger;

public class UiUtil {
	private static Logger logger = Logger
			.getLogger("SafRes");
	public static int scaleWidth(WindowManager windowManager, int width){
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Scales against a 480-pixel reference width. On a 1080-pixel screen, width 100 gives
		// 1080*100/480 = 225, and integer division truncates the result.
		return dm.widthPixels * width / 480;
	}
	public static StateListDrawable createStateDrawable(int[][] statesArray,
			int[] colors) {
		// Each state set is paired with the color at the same index, and mismatched lengths log an
		// error and return null.
		if (statesArray.length == colors.length) {
			StateListDrawable stateListDrawable = new StateListDrawable();
			for (int i = 0; i < statesArray.length; i++) {
				ColorDrawable colorDrawable = new ColorDrawable(colors[i]);
				stateListDrawable.addState(statesArray[i], colorDrawable);
			}
			return stateListDrawable;
		}
		logger.error("args count error");
		return null;
	}
}
