package valledor.framework.stub;

import valledor.framework.service.FileData;
import valledor.framework.service.FrameworkCallback;
import valledor.framework.service.FrameworkService;

/**
 * Stand-in for the plug-in framework app (a host that can't be had here): the binder of its
 * service, which keeps the callback and the file data service a client hands it, so that its
 * events and file requests can be sent through them.
 */
public class FrameworkHost extends FrameworkService.Stub {
    public FrameworkCallback callback;
    public FileData fileData;

    @Override
    public void registerCallback(FrameworkCallback callback, FileData fileData) {
        this.callback = callback;
        this.fileData = fileData;
    }
}
