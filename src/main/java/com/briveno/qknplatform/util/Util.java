/*
 * Static helpers for the SDK. One group checks whether the package com.briveno.qiekenao is
 * installed with version code 4 or more. Another reads device details such as device id, model and
 * network type, some of which OAuthDialog.getUrl sends as request parameters. parseUrl and
 * decodeUrl turn a URL fragment into a Bundle. The rest map an error code to a message, post a
 * toast to the main thread and derive a file name from a download URL.
 */
package com.briveno.qknplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.briveno.qknplatform.QKNLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.UUID;

public class Util {

	private static final String TAG = Util.class.getSimpleName();

	public static boolean isInstallQiekaNao(Context context) {
		QKNLogger.i(TAG, "start isInstallQiekaNao");
		boolean flag = false;
		
		try {
			// GET_UNINSTALLED_PACKAGES also finds a package that was removed but kept its data. A
			// NameNotFoundException lands in the catch and leaves the result false.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo("com.briveno.qiekenao",
							PackageManager.GET_UNINSTALLED_PACKAGES);

			if (info == null) {
				QKNLogger.i(TAG, "isInstallQiekaNao info == null");
			} else {
				QKNLogger.i(TAG, "isInstallQiekaNao is istall");
				flag = true;
			}
		} catch (Exception e) {
			QKNLogger.i(TAG, "isInstallQiekaNao NameNotFoundException");
		}

		return flag;
	}
	
	public static boolean checkQiekeNaoVersion(Context mContext){
		// getVersionCode gives -1 when the package is absent, so that case returns false.
		boolean isSupportQiekeNao = (getVersionCode(mContext) >= 4);
		QKNLogger.i(TAG, "isSupportQiekeNao" + isSupportQiekeNao);
		return isSupportQiekeNao;
	}

	private static int getVersionCode(Context context) {
		QKNLogger.i(TAG, "getVersionCode" );
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.briveno.qiekenao", 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static boolean checkQiekeNao(Context context){
		// The && skips the version lookup when the package is not installed.
		if(isInstallQiekaNao(context) && checkQiekeNaoVersion(context)){
			return true;
		}else{
			return false;
		}
	}

	public static String getIMEI(Context ctx) {
		String imei = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing permission or service throws, the exception is swallowed, and the result
			// stays "".
			imei = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
		}

		return imei;
	}

	public static String getIMSI(Context ctx) {
		String imsi = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imsi;
	}

	public static String getScreenSize(Context ctx) {
		String size = "";
		try {
			WindowManager wm = (WindowManager) ctx.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display screenSize = wm.getDefaultDisplay();
			// Produces "width*height" in pixels, for example "1080*1920", or "" on any failure.
			int width = screenSize.getWidth();
			int height = screenSize.getHeight();
			size = width + "*" + height;
		} catch (Exception e) {
		}
		return size;
	}

	public static String getPhoneName() {
		return Build.MODEL;
	}

	public static String getNetwork(Context ctx) {
		String network_type = "UNKNOWN";
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo active_network = cm.getActiveNetworkInfo();
			if (active_network != null
					&& active_network.isConnectedOrConnecting()) {
				// Only connected or connecting networks count. Wi-Fi gives "WIFI", mobile gives
				// the subtype name such as "LTE", and anything else stays "UNKNOWN".
				if (active_network.getType() == ConnectivityManager.TYPE_WIFI) {
					network_type = "WIFI";
				} else if (active_network.getType() == ConnectivityManager.TYPE_MOBILE) {
					network_type = active_network.getSubtypeName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return network_type;

	}

	public static Bundle parseUrl(String url) {
		url = url.replace("weiboconnect", "http");
		try {
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getRef());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
		}
		return new Bundle();
	}

	public static Bundle decodeUrl(String s) {
		// A null fragment gives an empty Bundle, and a repeated key keeps its last value. Each
		// name and value is URL-decoded, so "%20" or "+" becomes a space.
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				// A parameter with no "=" gets an empty value. For "a=b=c" the value is "b=c".
				String v[] = parameter.split("=", 2);
				params.putString(URLDecoder.decode(v[0]),
						v.length > 1 ? URLDecoder.decode(v[1]) : "");
			}
			return params;
		} else {
			return params;
		}
	}

	public static String getErrMsg(Activity activity, String error_code) {
		// Only "10002" maps to the bad-credentials message; null or any other code gives the
		// generic one.
		if (error_code != null && error_code.equals("10002")) {
			return "用户名或密码错误，请重新登陆!";
		} else {
			return "登录异常";
		}
	}

	/**
	 * Matches the versionname "1.1" and versioncode 6 that OAuthDialog.getUrl sends.
	 */
	public static String getSdkVersion() {
		return "1.1(6)";
	}

	/**
	 * 判断网络是否可用 如果有一个网络接成功也认为成功
	 **/
	public static boolean isHasNetWork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
		if (networkInfos != null) {
			for (NetworkInfo info : networkInfos) {
				if (info != null) {
					NetworkInfo.State state = info.getState();
					// Unlike getNetwork, a network that is still connecting does not count here.
					if (state != null && state == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	public static void showToast(final Context context, final String msg) {
		// Posting to the main looper lets this be called from any thread; the toast appears once
		// the main thread runs the task.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getFileNameFromUrl(String url) {
		String filename;
		int index = url.lastIndexOf('?');
		if (index > 1) {
			filename = url.substring(url.lastIndexOf('/', index) + 1, index);
		} else {
			filename = url.substring(url.lastIndexOf('/') + 1);
		}

		if (filename == null || "".equals(filename.trim())) {
			filename = UUID.randomUUID() + ".apk";
		}
		return filename;
	}

}
