/*
 * Forwards PageB's handler callback to the dialog's current pageBHandler, doing nothing while that
 * field is null.
 */
package valledor.framework.ui.dialog;

class PageBHandlerBridge implements PageB.Callback{
	final PageDialog dialog;
	PageBHandlerBridge(PageDialog pageDialog) {
		dialog = pageDialog;
	}
	@Override
	public void onAction() {
		if (dialog.pageBHandler != null) {
			dialog.pageBHandler.onAction();
		}
	}
}
