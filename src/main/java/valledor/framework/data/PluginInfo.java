package valledor.framework.data;

/**
 * A plug-in named in the framework's auth reply: its package name and the signature its app must
 * carry. Gson fills the fields from the reply.
 */
public class PluginInfo {
    /**
     * Field names must match the reply's JSON keys, as Gson maps by field name.
     */
    private String packageName;
    private String signature;

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }
}
