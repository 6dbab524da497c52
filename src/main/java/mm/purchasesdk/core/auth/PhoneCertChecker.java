/*
 * Ensures the phone holds a security certificate before paying. checkPhoneCert asks the
 * certificate SDK for a check. Only when that check does not return 0 does it call applyForCert,
 * which requests a signature through the SDK, going through the network proxy when there is one.
 * applyForCert then maps the SDK's numeric result onto the payment flow's codes. Both methods
 * return 100 on success.
 */
package mm.purchasesdk.core.auth;

import android.content.Context;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import mm.purchasesdk.core.PayCallback;
import mm.purchasesdk.core.model.PayInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.core.util.NetworkUtil;

import org.apache.http.HttpHost;

/**
 * Checks the security certificate on the phone and applies for one when the check fails.
 */
public class PhoneCertChecker
{
    private static final String TAG = PhoneCertChecker.class.getSimpleName();
    
    public static int checkPhoneCert(Context context, PayCallback callback, final PayInfo payInfo) {
        int result = 100;
        // Any result other than 0 starts an application; a result of 0 returns 100 directly.
        boolean res = MMClientSDK_ForPhone.checkSecCert() == 0;
        
        if (res == false) {
            try {
                result = applyForCert(context, payInfo);
                
                if(result != 100) {
                    return result;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "checkPhoneCert exception", e);
                // Any exception thrown while applying, including one from the SDK, becomes 221.
                return 221;
            }
        }

        return result;
    }

    public static int applyForCert(Context context, final PayInfo payInfo) {
        int result;
        String apn = NetworkUtil.getProxyHost(context);
        
        HttpHost localHost = null;
        // With no proxy host the SDK call gets a null host; a proxy host is always addressed on
        // port 80 over http.
        if (apn != null)
        	localHost = new HttpHost(apn, 80, "http");
        
        String ip = DeviceInfo.getIp();
        int port = DeviceInfo.getPort();
        String appId = payInfo.getAppId();
        
        Logger.debug(TAG, "ip=" + ip + "," + "port=" + port + "," + "appid=" + appId);
        
        result = MMClientSDK_ForPhone.SIDSign(appId, localHost).getResult();
        Logger.debug(TAG, "SidSignature result--〉" + result);
        if (result != 0) {
            Logger.error(TAG, "applyforCert failure: " + result);
            // SDK results 2 to 7 map one-to-one onto 215 to 220, so 4 becomes 217; any other
            // nonzero result becomes 214.
            switch (result) {
            case 2:
                result = 215;
                break;
            case 3:
                result = 216;
                break;
            case 4:
                result = 217;
                break;
            case 5:
                result = 218;
                break;
            case 6:
            	Logger.error(TAG, "applyforCert failure: " + 219);
                result = 219;
                break;
            case 7:
                result = 220;
                break;
            default:
                result = 214;
            }
        } else {
            result = 100;
        }
        
        return result;
    }
}
