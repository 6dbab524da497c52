/*
 * Dialog click handler that opens the system uninstall screen (ACTION_DELETE with a "package:"
 * URI) once for each entry in the manager's invalidApps, then closes the dialog.
 */
package valledor.framework.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import valledor.framework.data.PluginInfo;

class UninstallClickListener implements DialogInterface.OnClickListener {
    final FrameworkManager manager;

    UninstallClickListener(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!this.manager.invalidApps.isEmpty()) {
            for (PluginInfo info : this.manager.invalidApps) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.getPackageName()));
                this.manager.mContext.startActivity(intent);
            }
        }
        // The dismiss runs even when the list is empty, so any button closes the dialog.
        dialog.dismiss();
    }
}
