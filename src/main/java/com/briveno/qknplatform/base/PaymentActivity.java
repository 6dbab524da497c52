/*
 * Hosts the web payment page and reports its outcome to one static listener set by launch. The
 * page is loaded with the current channel name and calls back through a JavaScript bridge named
 * "jsExtend": showPay delivers a result string, while quit, or goBack with no history left, finish
 * the Activity and report "-1" through notifyNotPaid. Links on the payment host stay in the
 * WebView, and other sites open in an outside browser, so they never reach the bridge. The Back
 * key is swallowed, so leaving goes through the page's own controls.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.shakesdk.R;

public class PaymentActivity extends Activity {
	private static final String TAG = "PaymentActivity";
	private WebView mWebView;
	private String mStartPayUrl =  "https://test.open.pay-portal.example/pay";
	private Context mContext = null;
	
	private static final Object CALLBACK_LOCK = new Object();
	/**
	 * Set by launch and cleared after showPay or notifyNotPaid, so notifyNotPaid does nothing once
	 * showPay has reported.
	 */
	private static ISDKListener<String> mApiListener = null;

	// ///////////////////////////////////////////////////////////////////////////
	// 生命周期方法
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_activity);
		mContext = this;
		initialize();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.clearFormData();
		}
		super.onDestroy();
	}
	

	// ///////////////////////////////////////////////////////////////////////////
	// 托管活动维护
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 在活动目录中启动托管的activity
	 * 
	 * @param activity
	 * @param listener 支付页面通过showPay返回的结果；没有支付就离开页面时onError("-1")
	 */
	public static void launch(Activity activity, ISDKListener<String> listener) {
		// The listener is stored before the Activity starts, so it is in place before the page can
		// call back.
		synchronized (CALLBACK_LOCK) {
			mApiListener = listener;
			Intent intent = new Intent();
			intent.setClass(activity, PaymentActivity.class);
			activity.startActivity(intent);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 事件依据                                     
	// ///////////////////////////////////////////////////////////////////////////
	private void initialize() {
		try {
			mWebView = findViewById(R.id.pay_webview);
			
			Intent intent = getIntent();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			// Cached copies are used when present, even stale ones; onDestroy clears that cache.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			PaymentWebViewClient webViewClient = new PaymentWebViewClient();

			// Appends Config.ChannelName, which the AbstractGameSDK constructor sets, as the
			// channel query parameter.
			mWebView.loadUrl(mStartPayUrl + "?channel=" + Config.ChannelName );
			mWebView.setWebViewClient(webViewClient);
			JavaScriptInterface jInt = new JavaScriptInterface();
			// Page scripts reach JavaScriptInterface as jsExtend; only its @JavascriptInterface
			// methods can be called.
			mWebView.addJavascriptInterface(jInt, "jsExtend");  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	final class JavaScriptInterface {
        @JavascriptInterface
        public void quit() {
            // Result code 1 marks a quit requested by the page.
            PaymentActivity.this.setResult(1);
            PaymentActivity.this.finish();
            notifyNotPaid();
        }

        @JavascriptInterface
        public void goBack() {
            // 页面的调用在JavaBridge线程，WebView只能在UI线程使用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PaymentActivity.this.mWebView.canGoBack()) {
                        PaymentActivity.this.mWebView.goBack();
                    } else {
                        PaymentActivity.this.finish();
                        notifyNotPaid();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showButton(int nShow) {
        }

        @JavascriptInterface
        public void exit() {
        }
        
        @JavascriptInterface
        public void showPay(String s) {
        	// Passes on the page's result string as it is and drops the listener, so no "-1"
        	// follows.
        	mApiListener.onSuccess(s);
        	mApiListener = null;
            PaymentActivity.this.finish(); 
        }
	};

	/**
	 * 没有支付就离开页面时通知调用者（"-1"），并释放回调
	 */
	private static void notifyNotPaid() {
		ISDKListener<String> listener;
		// Taking and clearing the listener under the lock means it is called at most once, even if
		// quit and goBack overlap.
		synchronized (CALLBACK_LOCK) {
			listener = mApiListener;
			mApiListener = null;
		}
		if (listener != null) {
			listener.onError("-1");
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 事件处理
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back means the key never closes the Activity, so no "-1" comes from that path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 事件监听器
	// ///////////////////////////////////////////////////////////////////////////
	
	class PaymentWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			QKNLogger.i(TAG, "-------------->url:" + url);
			// Scheme and host are compared with the start page, so a link to another path on the
			// same host stays in the WebView.
			Uri pay = Uri.parse(mStartPayUrl);
			Uri uri = Uri.parse(url);
			if (url.startsWith("tel:")) {
				// 这个未启用
			} else if (pay.getScheme().equals(uri.getScheme()) && pay.getHost().equals(uri.getHost())) {
				view.loadUrl(url);
			} else {
				// 其他站点不能用jsExtend，交给浏览器打开
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			// Returns true for every URL, so the WebView never loads one on its own: each is
			// reloaded here, passed to a browser, or, for tel:, dropped.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

	}
}
