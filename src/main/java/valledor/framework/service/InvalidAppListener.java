/*
 * Handles the framework auth response: it checks each returned plugin's package name and signature
 * on the device, gathers the ones that fail into the manager's invalidApps, and then either
 * finishes the check or refreshes the adapter and shows the delete dialog.
 */
package valledor.framework.service;

import android.text.TextUtils;

import java.util.ArrayList;

import valledor.framework.AuthClient;
import valledor.framework.data.PluginInfo;
import valledor.framework.file.util.AppInfoChecker;

class InvalidAppListener implements AuthClient.AuthResponseCallback {
    final FrameworkManager manager;

    InvalidAppListener(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAuthResult(String authTag, ArrayList<PluginInfo> infos) {
        // Both are cleared first, so invalidApps never holds entries from an earlier response, not
        // even after an early return.
        this.manager.clearPending();
        this.manager.invalidApps.clear();
        if (AuthClient.FRAMEWORK_AUTH_TAG != authTag) {
            return;
        }
        if (infos == null || infos.size() <= 0) {
            FrameworkManager.logger.info("auth framework rsp is null ");
            return;
        }
        for (PluginInfo info : infos) {
            // Entries with an empty package name are skipped, not treated as invalid.
            if (!(TextUtils.isEmpty(info.getPackageName()) || AppInfoChecker.isValid(this.manager.mContext, info.getPackageName(), info.getSignature()))) {
                this.manager.invalidApps.add(info);
            }
        }
        if (this.manager.invalidApps.isEmpty()) {
            FrameworkManager.logger.info("no need to delete  ");
            this.manager.finishCheck();
            return;
        }
        this.manager.adapter.notifyDataSetChanged();
        this.manager.showDeleteDialog();
        FrameworkManager.logger.info("need to delete invalid app ");
    }

    @Override
    public void onAuthError(String authTag) {
        // On error only the pending state is cleared; invalidApps keeps whatever it held.
        this.manager.clearPending();
    }
}
