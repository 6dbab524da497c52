/*
 * Receives the bind result for the framework service, stores the interface on the shared manager
 * and marks it bound; on disconnect only the stored interface is cleared and the bound flag keeps
 * its value.
 */
package valledor.framework.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BinderConnection implements ServiceConnection {
    final FrameworkManager manager;

    BinderConnection(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.manager.callbackService = FrameworkService.Stub.asInterface(service);
        this.manager.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.manager.callbackService = null;
    }
}
