package valledor.framework.service;

/**
 * Binder-side callback that forwards each event to the manager's current listener and drops it
 * when none is set.
 */
class CallbackRelay extends FrameworkCallback.Stub {
    final FrameworkManager manager;

    CallbackRelay(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void reportStatus(String packageName, int status) {
        // The listener is read again after the null check, so clearing it on another thread
        // between the check and the call can still fail.
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            this.manager.listener.reportStatus(packageName, status);
        }
    }

    @Override
    public void reportProgress(String packageName, int total, int downloaded) {
        if (this.manager.listener != null) {
            this.manager.listener.reportProgress(packageName, total, downloaded);
        }
    }

    @Override
    public void notifyInstalled(String packageName) {
        if (this.manager.listener != null) {
            this.manager.listener.notifyInstalled(packageName);
        }
    }

    @Override
    public void notifyRemoved(String packageName) {
        if (this.manager.listener != null) {
            this.manager.listener.notifyRemoved(packageName);
        }
    }

    @Override
    public long queryLength(String packageName) {
        if (this.manager.listener != null) {
            return this.manager.listener.queryLength(packageName);
        }
        // With no listener the remote caller gets a length of zero.
        return 0;
    }

    @Override
    public void reportError(String packageName, int error) {
        if (this.manager.listener != null) {
            this.manager.listener.reportError(packageName, error);
        }
    }
}
