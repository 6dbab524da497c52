/*
 * Tracks the connection to the framework service. On connect it stores the interface under the
 * manager's lock and reports onInit(0). On disconnect it clears the interface, calls
 * onDisconnected and then drops the callback.
 */
package valledor.framework.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class InitConnection implements ServiceConnection {
    final FrameworkManager manager;

    InitConnection(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // service is written under serviceLock, so code holding the same lock sees either the old
        // or the new reference.
        synchronized (this.manager.serviceLock) {
            this.manager.service = FrameworkService.Stub.asInterface(service);
        }
        if (this.manager.initCallback != null) {
            this.manager.initCallback.onInit(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        synchronized (this.manager.serviceLock) {
            this.manager.service = null;
        }
        if (this.manager.initCallback != null) {
            this.manager.initCallback.onDisconnected();
            // Once the callback is cleared, a later reconnect stores the service but calls no
            // onInit.
            this.manager.initCallback = null;
        }
    }
}
