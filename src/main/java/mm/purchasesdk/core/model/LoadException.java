package mm.purchasesdk.core.model;

/**
 * Thrown by a copyright source that can give no copyright; code is the reason.
 */
public class LoadException extends Exception {
    public int code;

    public LoadException(int code) {
        super("load failure: " + code);
        this.code = code;
    }
}
