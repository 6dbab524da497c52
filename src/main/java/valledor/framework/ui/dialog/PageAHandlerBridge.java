/*
 * Forwards PageA's handler callback to the dialog's current pageAHandler, doing nothing while that
 * field is null.
 */
package valledor.framework.ui.dialog;

class PageAHandlerBridge implements PageA.Callback{
	final PageDialog dialog;
	PageAHandlerBridge(PageDialog pageDialog) {
		dialog = pageDialog;
	}

	@Override
	public void onAction() {
		if (dialog.pageAHandler != null) {
			dialog.pageAHandler.onAction();
		}
	}
}
