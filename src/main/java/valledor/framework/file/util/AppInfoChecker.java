package valledor.framework.file.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AppInfoChecker {
    /**
     * Whether the installed app of that name is signed with the signature (hex, as
     * Signature.toCharsString gives it); an app that is not installed counts as valid, as there
     * is nothing to uninstall.
     */
    public static boolean isValid(Context context, String packageName, String signature) {
        PackageInfo info;
        try {
            // Without GET_SIGNATURES the signatures field would not be filled.
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        // One match among several signatures is enough; an installed app with no signatures listed
        // is invalid.
        if (info.signatures != null) {
            for (Signature s : info.signatures) {
                // Exact string comparison, so the expected value must be written just as
                // toCharsString writes it.
                if (s.toCharsString().equals(signature)) {
                    return true;
                }
            }
        }
        return false;
    }
}
