/*
 * Callbacks an app implements to receive framework events through CallbackRelay; queryLength is
 * the only one whose answer goes back to the caller.
 */
package valledor.framework.service;

public interface FrameworkListener {
    void notifyInstalled(String packageName);

    void notifyRemoved(String packageName);

    long queryLength(String packageName);

    void reportError(String packageName, int error);

    void reportProgress(String packageName, int stage, int progress);

    void reportStatus(String packageName, int status);
}
