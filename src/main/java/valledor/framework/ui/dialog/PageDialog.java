/*
 * Hosts one of two content pages in an Android dialog, chosen by an integer page type at
 * construction. createPages copies the caller's layout arrays into fixed buffers, builds PageA or
 * PageB, and wires that page's two callbacks through bridge objects. The bridges read the dialog's
 * package-visible listener fields only when a callback fires, so the setters work before or after
 * the page is created. Key-up events are offered to an optional KeyUpListener before normal dialog
 * handling.
 */
package valledor.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;

public class PageDialog extends Dialog{

	private PageA pageA;
	private PageB pageB;
	private final String TAG = "SafDialog";
	/**
	 * createPages copies into these buffers, so an input longer than 12 or 11 entries throws
	 * ArrayIndexOutOfBoundsException, and a shorter input leaves the trailing slots zero.
	 */
	private int[] pageALayout = new int[12];
	private int[] pageBLayout = new int[11];
	private Activity activity = null;
	public interface ActionListener{
		public void onAction();
	}
	public interface ActionHandler{
		public void onAction();
	}
	public interface KeyUpListener{
		public boolean onKeyUp(int keyCode, KeyEvent event);
	}
	/**
	 * Page A callbacks are typed ActionListener and page B callbacks ActionHandler, whichever of
	 * Listener or Handler the field name says.
	 */
	ActionListener pageAListener = null;
	ActionListener pageAHandler = null;
	ActionHandler pageBListener = null;
	ActionHandler pageBHandler = null;
	private KeyUpListener keyListener = null;


	//PageType : 1-PageA创建，2-PageB创建
	public PageDialog(Activity activity, int theme, int pageType,int[] pageALayout, int[] pageBLayout) {
		super(activity, theme);
		super.setCancelable(true);
		// Clears any cancel listener, so cancelling runs no callback from here.
		super.setOnCancelListener(null);
		this.activity = activity;
		createPages(pageType, pageALayout, pageBLayout);
	}
	public PageA getPageA(){
		return pageA;
	}
	public PageB getPageB(){
		return pageB;
	}
	
	//PageType : 1-PageA创建，2-PageB创建
	public void createPages(int pageType,int[] pageALayout, int[] pageBLayout){
		for(int i=0; i<pageALayout.length; i++){
			this.pageALayout[i] = pageALayout[i];
		}
		for(int i=0; i<pageBLayout.length; i++){
			this.pageBLayout[i] = pageBLayout[i];
		}
		// Any pageType other than 1 or 2 creates no page and sets no content view, and only the
		// chosen page's field becomes non-null.
		switch(pageType){
		case 1:
			Log.e(TAG, "DIALOG A is create...");
			pageA = new PageA(activity.getWindowManager(),getContext(), this.pageALayout);
			super.setContentView(pageA);
			pageA.setHandler(new PageAHandlerBridge(this));
			pageA.setListener(new PageAListenerBridge(this));
			break;
		case 2:
			Log.e(TAG, "DIALOG B is create...");
			pageB = new PageB(activity.getWindowManager(),getContext(), this.pageBLayout);
			super.setContentView(pageB);
			pageB.setListener(new PageBListenerBridge(this));
			pageB.setHandler(new PageBHandlerBridge(this));
			break;
		}
	}

	public void setKeyListener(KeyUpListener l){
		keyListener = l;
	}
	public void setPageAListener(ActionListener args) {
		pageAListener = args;
	}

	public void setPageBHandler(ActionHandler args) {
		pageBHandler = args;
	}

	public void setPageAHandler(ActionListener args) {
		pageAHandler = args;
	}

	public void setPageBListener(ActionHandler args) {
		pageBListener = args;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyListener != null){
			keyListener.onKeyUp(keyCode, event);
		}
		// The listener's return value is ignored, and the superclass result is returned in every
		// case.
		return super.onKeyUp(keyCode, event);
	}
		
	public boolean isPageAShowing(){
		// Requires a dialog built with pageType 1, because pageA stays null otherwise.
		return pageA.isShowing();
	}

}
