/*
 * Forwards PageB's listener callback to the dialog's current pageBListener, doing nothing while
 * that field is null.
 */
package valledor.framework.ui.dialog;

class PageBListenerBridge implements PageB.Callback {
	final PageDialog dialog;
	PageBListenerBridge(PageDialog pageDialog) {
		dialog = pageDialog;
	}
	@Override
	public void onAction() {
		if (dialog.pageBListener != null) {
			dialog.pageBListener.onAction();
		}
	}
}
