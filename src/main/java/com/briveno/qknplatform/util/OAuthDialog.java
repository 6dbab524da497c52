/*
 * Runs an OAuth login page in a WebView inside a full-screen translucent dialog and reports the
 * outcome to an ISDKListener. Construction clears session cookies. With no connected network,
 * construction also posts a dismiss that takes effect once the dialog is shown. onCreate builds
 * the loading spinner and the WebView layout, and the WebView client inspects each page start. A
 * URL containing access_token goes to handleRedirectUrl, which sets bAuthSucc and calls onSuccess;
 * one containing cancel_oauth just closes the dialog. When the dialog is dismissed while bAuthSucc
 * is still false, the dismiss listener set in onCreate calls onError("-1").
 */
package com.briveno.qknplatform.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;

public class OAuthDialog extends Dialog {

	private static final String TAG = OAuthDialog.class.getSimpleName();
	/**
	 * Static and shared by every instance; it is set on the WebView, but the addView call in
	 * setUpWebView then supplies its own margin params.
	 */
	private static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private WebView mWebView;
	private ProgressDialog mSpinner;
	private RelativeLayout mContent;
	/**
	 * Set only after a redirect carries both a non-empty access_token and user_id; the dismiss
	 * listener reads it to decide between staying silent and calling onError("-1").
	 */
	private boolean bAuthSucc = false;
	private ISDKListener<OAuthInfo> mListener;
	/**
	 * Read by getUrl for the device id and network type; the one-argument constructor leaves it
	 * and mListener null.
	 */
	private Context mParentContext;

	public OAuthDialog(Context context) {
		super(context);
	}

	public OAuthDialog(Context context, ISDKListener<OAuthInfo> listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mParentContext = context;
		mListener = listener;
		// Session cookies are cleared before each login, so an earlier session on the auth page is
		// not reused.
		deleteCookie(context);
		if (!(Util.isHasNetWork(context))) {
			Toast.makeText(context, "未检测到网络连接，请检查网络设置", Toast.LENGTH_SHORT)
			.show();
			// 还没有show，这时dismiss不起作用；等show之后再关闭，监听器得到"-1"
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}

	/**
	 * Appends client id, channel, the fixed version 6 and 1.1, device id, model, network type and
	 * SDK level as query parameters, with the current time in milliseconds as state. If any helper
	 * throws, it falls back to OAUTH_URL plus client_id with no other parameters.
	 */
	private String getUrl() {
		String url = "";
		try {
			long currentTimestamp = System.currentTimeMillis();
			url = Config.OAUTH_URL + Config.client_id + "&channel="
					+ Config.ChannelID + "&versioncode=" + 6
					+ "&versionname=1.1" + "&deviceid="
					+ Util.getIMEI(mParentContext) + "&terminal=aphone-game"
					+ "&phonename=" + Util.getPhoneName() + "&network="
					+ Util.getNetwork(mParentContext) + "&sdk="
					+ Build.VERSION.SDK_INT + "&state=" + currentTimestamp;
		} catch (Exception e) {
			e.printStackTrace();
			url = Config.OAUTH_URL + Config.client_id;
		}
		return url;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown at each page start the client does not intercept, and dismissed at page finish.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("加载中...");
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only back closes the dialog. It fires for both down and up, so onBack can run
				// twice; the second dismiss does nothing.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBack();
				}
				// Returning false also leaves the key to the progress dialog's default handling.
				return false;
			}
		});
		// Window features must be requested before content is added, so this comes ahead of
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mContent = new RelativeLayout(getContext());
		// Needs mContent to exist first, since setUpWebView adds the WebView container into it.
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Every close path ends here: back key, load error, cancel_oauth, missing token fields or
		// no network. Only a completed handleRedirectUrl has set bAuthSucc by then.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (!bAuthSucc) {
					mListener.onError("-1");
				}
			}
		});

	}

	/**
	 * Only session cookies are removed; persistent cookies stay, and any failure is ignored.
	 */
	private void deleteCookie(Context context) {
		try {
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops and destroys the WebView before closing. Exceptions are swallowed so dismiss still
	 * runs, and the listener then reports "-1" unless login already succeeded.
	 */
	protected void onBack() {
		try {
			mSpinner.dismiss();
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		dismiss();
	}

	/**
	 * The page load starts here, before the WebView is attached. The view stays invisible until
	 * the first onPageFinished, so until then the user sees only the spinner.
	 */
	@SuppressWarnings("deprecation")
	private void setUpWebView() {
		RelativeLayout webViewContainer = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams webviewlp;
		RelativeLayout.LayoutParams contentlp;
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WeiboWebViewClient());
		mWebView.loadUrl(getUrl());
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.INVISIBLE);

		contentlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webviewlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContent.setBackgroundColor(Color.TRANSPARENT);
		try {
			// 根据屏幕密度计算边距
			Resources resources = getContext().getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			float density = dm.density;
			// Margins are in dp. At density 2.0 the WebView gets 20 px on each side inside its
			// container, and the container gets 4, 60, 4 and 40 px on the left, top, right and
			// bottom.
			webviewlp.leftMargin = (int) (10 * density);
			webviewlp.topMargin = (int) (10 * density);
			webviewlp.rightMargin = (int) (10 * density);
			webviewlp.bottomMargin = (int) (10 * density);
			contentlp.leftMargin = (int) (2 * density);
			contentlp.topMargin = (int) (30 * density);
			contentlp.rightMargin = (int) (2 * density);
			contentlp.bottomMargin = (int) (20 * density);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		webViewContainer.addView(mWebView, webviewlp);
		webViewContainer.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		mContent.addView(webViewContainer, contentlp);
	}

	private class WeiboWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			QKNLogger.i(TAG, "Redirect URL: " + url);
			// An sms: link opens the messaging app instead of loading, so "sms:12345" puts "12345"
			// in the address extra. Returning true stops the WebView from navigating.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(sendIntent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the dialog, which reports "-1" unless login already succeeded.
			OAuthDialog.this.dismiss();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			// The token is caught as the redirect starts, before its page loads, and stopLoading
			// keeps that page from rendering. If handleRedirectUrl already dismissed for missing
			// fields, this second dismiss does nothing.
			if (url.contains("access_token")) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				OAuthDialog.this.dismiss();
				return;
			}
			// The page signals a user cancel through this URL; closing without success reports
			// "-1".
			if (url.contains("cancel_oauth")) {
				OAuthDialog.this.dismiss();
				return;
			}
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
			// The first finished page reveals the WebView that setUpWebView hid.
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// A page with a certificate error is not loaded, and nothing here closes the dialog.
			handler.cancel();
		}
	}

	/**
	 * Reads the URL fragment through Util.parseUrl. For
	 * "...#access_token=abc&user_id=7&expires_in=3600" it yields token "abc", user "7" and
	 * expires_in 3600. If either of the first two is missing or empty, the dialog closes without
	 * calling onSuccess.
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Util.parseUrl(url);

		String access_token = values.getString("access_token");
		String user_id = values.getString("user_id");

		if (Strings.isEmpty(access_token) || Strings.isEmpty(user_id)) {
			dismiss();
			return;
		}
		// Set before onSuccess so the dismiss that follows in onPageStarted does not also report
		// "-1".
		bAuthSucc = true;
		OAuthInfo oauthInfo = new OAuthInfo();
		oauthInfo.access_token = values.getString("access_token");
		oauthInfo.user_id = values.getString("user_id");
		if (values.containsKey("expires_in")) {
			oauthInfo.expires_in = Long.valueOf(values.getString("expires_in"));
		}
		// Fixed to "sso", whatever the redirect carries.
		oauthInfo.token_type = "sso";
		mListener.onSuccess(oauthInfo);
	}
}
