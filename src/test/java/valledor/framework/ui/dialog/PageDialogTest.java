/*
 * Tests PageDialog, whose third constructor argument picks the page it builds: 1 gives page A, 2
 * gives page B, and 3 gives neither. The int arrays a and b feed the page layouts. The dialog
 * passes button clicks to a handler and a listener and passes key presses to a key listener. It
 * also tests UiUtil's width scaling and its pressed-state drawables. The fixed screen size makes
 * the scaled numbers predictable.
 */
package valledor.framework.ui.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class PageDialogTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * a has 12 entries and b has 11; a 13-entry array in place of a is expected to make the
     * constructor throw ArrayIndexOutOfBoundsException.
     */
    final int[] a = { 480, 200, -1, 20, 0xff000000, 120, 50, 1, 2, 3, 4, 18 };
    final int[] b = { 480, 200, -1, 20, 0xff000000, 120, 50, 1, 2, 3, 4 };
    final List<String> heard = new ArrayList<>();

    @Test
    public void pages_showAndReachHandlerListenerAndKeys() {
        PageDialog d = new PageDialog(activity, 0, 1, a, b);
        d.setPageAHandler(() -> heard.add("a handler"));
        d.setPageAListener(() -> heard.add("a listener"));
        d.setKeyListener((code, e) -> heard.add("key " + code));
        assertFalse(d.isPageAShowing());
        d.show();
        assertTrue(d.isPageAShowing());
        // Page A's second child holds its buttons: the first button's click reaches the handler
        // and the second reaches the listener.
        ViewGroup buttons = (ViewGroup) d.getPageA().getChildAt(1);
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(1).performClick();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // A down and an up for the same key produce a single "key 29" (29 is KEYCODE_A), so only
        // one of the two reaches the key listener.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        PageDialog d2 = new PageDialog(activity, 0, 2, a, b);
        d2.setPageBHandler(() -> heard.add("b handler"));
        d2.setPageBListener(() -> heard.add("b listener"));
        d2.show();
        // With 2 the dialog shows page B, whose first two children are the handler and listener
        // buttons.
        assertTrue(d2.getPageB().isShowing());
        d2.getPageB().getChildAt(0).performClick();
        d2.getPageB().getChildAt(1).performClick();
        assertEquals(asList("a handler", "a listener", "key 29", "b handler", "b listener"), heard);
    }

    @Test
    public void uiUtil_scaleAndStates() {
        assertEquals(360, UiUtil.scaleWidth(activity.getWindowManager(), 240));
        // 1 times 1.5 is 1.5, and the expected 1 shows that the fraction is dropped.
        assertEquals(1, UiUtil.scaleWidth(activity.getWindowManager(), 1));
        // One state set per color: pressed gets 5 and the empty, default set gets 6.
        StateListDrawable s = UiUtil.createStateDrawable(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { 5, 6 });
        assertEquals(2, s.getStateCount());
        assertEquals(6, ((ColorDrawable) s.getStateDrawable(1)).getColor());
        // One state set for two colors is expected to give null instead of a drawable.
        assertNull(UiUtil.createStateDrawable(new int[][] { {} }, new int[] { 5, 6 }));
    }

    @Test
    public void pages_layoutNumbersAndOtherTypes() {
        PageDialog d = new PageDialog(activity, 0, 2, a, b);
        // Page B's first button is expected to be 180 px wide, with a two-state background.
        assertEquals(180, d.getPageB().getChildAt(0).getLayoutParams().width);
        assertEquals(2, ((StateListDrawable) d.getPageB().getChildAt(0).getBackground()).getStateCount());
        // A page-B dialog has no page A, so asking whether page A is showing throws
        // NullPointerException.
        assertThrows(NullPointerException.class, d::isPageAShowing);
        d = new PageDialog(activity, 0, 3, a, b);
        // With 3 neither page is built.
        assertNull(d.getPageA());
        assertNull(d.getPageB());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PageDialog(activity, 0, 1, new int[13], b));
    }
}
