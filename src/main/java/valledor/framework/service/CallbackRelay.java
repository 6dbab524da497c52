/*
 * Takes framework callbacks arriving over binder and forwards each one to whatever listener the
 * manager holds at that moment. When no listener is set, the event is dropped and a length query
 * answers 0.
 */
package valledor.framework.service;

/**
 * As a Stub subclass, each method here runs when Stub.onTransact dispatches the matching
 * transaction code, which happens on a binder thread rather than the main thread.
 */
class CallbackRelay extends FrameworkCallback.Stub {
    final FrameworkManager manager;

    CallbackRelay(FrameworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void reportStatus(String packageName, int status) {
        // The listener is read once, so clearing it on another thread cannot fail the call.
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            frameworkListener.reportStatus(packageName, status);
        }
    }

    @Override
    public void reportProgress(String packageName, int total, int downloaded) {
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            frameworkListener.reportProgress(packageName, total, downloaded);
        }
    }

    @Override
    public void notifyInstalled(String packageName) {
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            frameworkListener.notifyInstalled(packageName);
        }
    }

    @Override
    public void notifyRemoved(String packageName) {
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            frameworkListener.notifyRemoved(packageName);
        }
    }

    @Override
    public long queryLength(String packageName) {
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            // The listener's answer is returned unchanged; the stub writes it into the reply
            // parcel after the no-exception header.
            return frameworkListener.queryLength(packageName);
        }
        // With no listener the remote caller still gets a normal reply holding 0, not an error.
        return 0;
    }

    @Override
    public void reportError(String packageName, int error) {
        FrameworkListener frameworkListener = this.manager.listener;
        if (frameworkListener != null) {
            frameworkListener.reportError(packageName, error);
        }
    }
}
