/*
 * Forwards PageA's listener callback to the dialog's current pageAListener, doing nothing while
 * that field is null.
 */
package valledor.framework.ui.dialog;

class PageAListenerBridge implements PageA.Callback {
	final PageDialog dialog;
	PageAListenerBridge(PageDialog pageDialog) {
		dialog = pageDialog;
	}

	@Override
	public void onAction() {
		if (dialog.pageAListener != null) {
			dialog.pageAListener.onAction();
		}
	}
}
