/*
 * Runs the game SDK end to end under Robolectric against a local PlatformServer. The server is
 * started once per class and seeded with a client, users, one friendship and two notices. Before
 * each test, the static API host is pointed at that server, the device gets a fixed device id and
 * a connected Wi-Fi network, and a fresh GameSDK is built with the init Capture. Most tests make
 * one SDK or API call, wait on a Capture while the main looper runs, then check both the callback
 * value and the request the server recorded. Login goes through the OAuth dialog's WebView: the
 * helper reads the WebView by reflection and feeds it a redirect carrying a token issued by the
 * server.
 */
package com.briveno.qknplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.briveno.qknplatform.api.GameApi;
import com.briveno.qknplatform.api.LogApi;
import com.briveno.qknplatform.api.Oauth2Api;
import com.briveno.qknplatform.api.OrderApi;
import com.briveno.qknplatform.api.VolleyRestClient;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.api.UserApi;
import com.briveno.qknplatform.base.PaymentActivity;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.shakesdk.R;
import com.briveno.qknplatform.stub.PlatformServer;
import com.briveno.qknplatform.util.OAuthDialog;
import com.briveno.qknplatform.util.ProgressView;
import com.briveno.qknplatform.util.Util;
import com.briveno.qknplatform.qkn.QKNAccount;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
	static PlatformServer server;
	Activity activity;
	GameSDK sdk;
	/**
	 * Receives the SDK's initialization result; createReportsStartAndChannel awaits it.
	 */
	Capture<Boolean> init = new Capture<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The port actually used is read back through server.port() when createSdk builds
		// API_HOST.
		server = new PlatformServer(0);
		server.addClient("1001", "secret");
		server.addUser("u1", "pw", "玩家一");
		server.addUser("u2", "pw2", "玩家二");
		// These user ids carry a channel prefix before the comma; the token exchange and lookup
		// tests reach these users by the part after the comma.
		server.addUser("qq,openid9", "qqtoken", "企鹅");
		server.addUser("360,c360", "x", "三六零");
		server.addUser("uc,sid7", "x", "优视");
		// Makes u2 the friend that scoresFriendsMessagesNotice expects u1 to have.
		server.addFriend("u1", "u2");
		server.addNotice("briveno", "旧公告");
		// Added second, and getNotice is expected to return this one.
		server.addNotice("briveno", "新公告");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void createSdk() {
		// Config fields are static, so each test points them at the local server again; OAUTH_URL
		// is built from API_HOST and must be set after it.
		Config.API_HOST = "http://127.0.0.1:" + server.port();
		Config.OAUTH_URL = Config.API_HOST + "/oauth2/authorize?client_id=";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Gives the SDK a device id to read and an active, connected Wi-Fi network.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Construction starts initialization, which reports through init and sends /game/start, as
		// checked in createReportsStartAndChannel.
		sdk = new GameSDK(activity, "1001", "secret", init);
	}

	/** Waits for a call that has no callback to reach the server. */
	private static java.util.Map<String, String> awaitRequest(String path) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about five seconds), then returns whatever
		// lastRequest holds, which may be null.
		for (int i = 0; i < 500 && server.lastRequest(path) == null; i++) {
			Thread.sleep(10);
		}
		return server.lastRequest(path);
	}

	private User login(String userid, String password) throws Exception {
		Capture<User> user = new Capture<>();
		sdk.login(activity, user);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// mWebView is private in OAuthDialog, so reflection is used to read the dialog's WebView.
		Field field = OAuthDialog.class.getDeclaredField("mWebView");
		field.setAccessible(true);
		WebView web = (WebView) field.get(dialog);
		// Only the part before the first '&' is compared, so any further query parameters are
		// ignored; that part must be the OAuth URL followed by client id 1001.
		assertEquals(Config.OAUTH_URL + "1001", shadowOf(web).getLastLoadedUrl().split("&")[0]);
		// Gets a real token from the server, so the SDK's later calls are accepted.
		String token = server.login(userid, password);
		// Simulates the page reaching the redirect URL, whose fragment carries the token, the user
		// id and a 3600-second expiry; the SDK picks these up in onPageStarted.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/back#access_token=" + token
				+ "&user_id=" + userid + "&expires_in=3600", null);
		return user.await().result;
	}

	@Test
	public void createReportsStartAndChannel() throws Exception {
		// Blocks until initialization reports; with no channel metadata in the manifest, both
		// channel getters return the default channel name.
		assertTrue(init.await().result);
		assertEquals("briveno", sdk.getChannel());
		assertEquals("briveno", sdk.getChannelId());
		assertEquals("briveno", awaitRequest("/game/start").get("channel"));

		Bundle meta = new Bundle();
		meta.putString("QKN_CHANNEL_ID", "store42");
		// Writes metadata straight into the installed package's info, so the next GameSDK
		// constructed reads it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("store42", new GameSDK(activity, "1001", "secret", new Capture<Boolean>()).getChannelId());
		// An integer stored under the same key comes back as its string form, "42".
		meta.putInt("QKN_CHANNEL_ID", 42);
		assertEquals("42", new GameSDK(activity, "1001", "secret", new Capture<Boolean>()).getChannelId());

		// setDebugMode(true) overwrites the static API_HOST, so the value is saved first and
		// assigned back after debug mode is switched off.
		String host = Config.API_HOST;
		GameSDKBase.setDebugMode(true);
		assertEquals("http://test.open.sdk.example", Config.API_HOST);
		GameSDKBase.setDebugMode(false);
		Config.API_HOST = host;
	}

	@Test
	public void loginThroughDialogStoresLogin() throws Exception {
		User user = login("u1", "pw");
		assertEquals("u1", user.userid);
		// A successful login also sets the static Config.user_id.
		assertEquals("u1", Config.user_id);
		Capture<OAuthInfo> fresh = new Capture<>();
		sdk.isLoginAndNoExpires(activity, fresh);
		assertEquals("u1", fresh.await().result.user_id);

		Capture<User> info = new Capture<>();
		sdk.getUserInfo(activity, info);
		assertEquals("玩家一", info.await().result.nickname);

		// Backdates the stored login by 3601 s, one second past the 3600 s expiry given at login,
		// so the next check treats it as expired.
		activity.getSharedPreferences("TokenUtil", 0).edit().putLong("update_time", System.currentTimeMillis() - 3601000L).commit();
		Capture<OAuthInfo> expired = new Capture<>();
		sdk.isLoginAndNoExpires(activity, expired);
		// An expired login is reported as success with a null result, not as an error.
		assertNull(expired.await().result);

		Capture<Void> logout = new Capture<>();
		sdk.logout(activity, logout);
		assertTrue(logout.await().error == null);
		Capture<OAuthInfo> none = new Capture<>();
		sdk.isLoginAndNoExpires(activity, none);
		assertNull(none.await().result);
		// Logout also clears the static access token.
		assertEquals("", Config.access_token);
	}

	@Test
	public void loginDialogClosedWithoutTokenFails() throws Exception {
		Capture<User> user = new Capture<>();
		sdk.login(activity, user);
		// Dismissing the dialog before any redirect fails the login with the message checked
		// below.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("登录异常", user.await().error);

		// Overrides startLogin so its init callback fails; login must then pass that same error on
		// to its own listener.
		GameSDKBase initFails = new GameSDKBase(activity, "1001", "secret", new Capture<Boolean>()) {
			public void startLogin(Activity activity, ISDKListener<Boolean> callbackLoginInit) {
				callbackLoginInit.onError("init");
			}
		};
		Capture<User> notInit = new Capture<>();
		initFails.login(activity, notInit);
		assertEquals("init", notInit.await().error);
	}

	@Test
	public void otherChannelTokenExchange() throws Exception {
		OAuthInfo qq = new OAuthInfo();
		qq.token_type = "qq";
		qq.user_id = "openid9";
		qq.access_token = "qqtoken";
		Capture<OAuthInfo> ok = new Capture<>();
		// Exchanges another channel's token for one issued by the platform; the server matches the
		// user seeded with this token type as prefix and openid9 as id.
		Oauth2Api.getInstance(activity).OAuth2(qq, ok);
		assertNotNull(ok.await().result.access_token);

		qq.access_token = "wrong";
		Capture<OAuthInfo> wrong = new Capture<>();
		Oauth2Api.getInstance(activity).OAuth2(qq, wrong);
		// A wrong token yields an error code that Util.getErrMsg turns into the wrong-credentials
		// message.
		assertEquals("用户名或密码错误，请重新登陆!", Util.getErrMsg(activity, wrong.await().error));
	}

	@Test
	public void payThenCheckPay() throws Exception {
		login("u1", "pw");
		Order order = new Order();
		order.productid = "gem";
		// A price of 6 times a count of 2 gives the 12.0 amount checked after payment; amount
		// starts empty, so the SDK must compute it.
		order.product_price = 6;
		order.goods_count = "2";
		order.amount = "";
		order.pay_note = "宝石";
		Capture<Order> paid = new Capture<>();
		sdk.pay(activity, order, paid);
		Intent started = null;
		// The payment page is started asynchronously, so the looper is run until the SDK has
		// started the activity.
		for (int i = 0; i < 500 && started == null; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		// Builds the real PaymentActivity from the captured intent.
		PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
		WebView web = page.findViewById(R.id.pay_webview);
		// The page exposes a JavaScript bridge named jsExtend; showPay must carry
		// @JavascriptInterface or page scripts could not call it.
		Object js = shadowOf(web).getJavascriptInterface("jsExtend");
		Method showPay = js.getClass().getMethod("showPay", String.class);
		assertTrue(showPay.isAnnotationPresent(JavascriptInterface.class));
		showPay.setAccessible(true);
		// Simulates the page script reporting success; the SDK must hand back the same Order
		// object with pay_status and amount filled in, and the page must finish.
		showPay.invoke(js, "ok");
		assertSame(order, paid.await().result);
		assertEquals("ok", order.pay_status);
		assertEquals("12.0", order.amount);
		assertTrue(page.isFinishing());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
		// Links on the pay portal load inside the WebView, while any other URL leaves the WebView
		// on its last page and is passed to a started activity as the intent's data.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://test.open.pay-portal.example/pay/2");
		assertEquals("https://test.open.pay-portal.example/pay/2", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
		assertEquals("https://test.open.pay-portal.example/pay/2", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://other.example/", shadowOf(page).getNextStartedActivity().getDataString());

		Capture<Order> unpaid = new Capture<>();
		// Before the server marks the order paid its status is "0"; after markPaid it is "1".
		sdk.checkPay(order.orderid, unpaid);
		assertEquals("0", unpaid.await().result.pay_status);
		server.markPaid(order.orderid);
		Capture<Order> done = new Capture<>();
		sdk.checkPay(order.orderid, done);
		assertEquals("1", done.await().result.pay_status);
	}

	@Test
	public void payPageLeftWithoutPaying() throws Exception {
		// Both ways of leaving the page must finish it and fail the listener with "-1".
		for (String leave : new String[] {"quit", "goBack"}) {
			Capture<String> result = new Capture<>();
			PaymentActivity.launch(activity, result);
			PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
			Object js = shadowOf((WebView) page.findViewById(R.id.pay_webview)).getJavascriptInterface("jsExtend");
			Method method = js.getClass().getMethod(leave);
			method.setAccessible(true);
			method.invoke(js);
			assertTrue(page.isFinishing());
			assertEquals("-1", result.await().error);
		}
	}

	@Test
	public void scoresFriendsMessagesNotice() throws Exception {
		// u2 submits 50 first and heads the ranking alone; u1 then submits 80, which puts u1 first
		// and u2 second.
		login("u2", "pw2");
		Capture<List<User>> first = new Capture<>();
		sdk.submitScore(activity, 50, 1, 10, first);
		assertEquals("u2", first.await().result.get(0).userid);
		login("u1", "pw");
		Capture<List<User>> ranking = new Capture<>();
		sdk.submitScore(activity, 80, 1, 10, ranking);
		assertEquals("u1", ranking.await().result.get(0).userid);
		assertEquals("u2", ranking.result.get(1).userid);

		Capture<List<User>> friends = new Capture<>();
		sdk.friends(activity, friends);
		assertEquals("玩家二", friends.await().result.get(0).nickname);
		Capture<List<User>> used = new Capture<>();
		// The single friend, u2, appears in the used list, and the unused list is empty.
		GameApi.getInstance(activity).getUsedfriends(1, 10, used);
		assertEquals(1, used.await().result.size());
		Capture<List<User>> unused = new Capture<>();
		GameApi.getInstance(activity).getUnUsedfriends(1, 10, unused);
		assertEquals(0, unused.await().result.size());
		User other = new User();
		other.userid = "openid9";
		other.nickname = "qq昵称";
		Capture<List<User>> byOther = new Capture<>();
		// getFriendsUID reads the static ChannelName; it is reset right after the call and before
		// awaiting, which relies on the call reading the value at once.
		Config.ChannelName = "qq";
		GameApi.getInstance(activity).getFriendsUID(java.util.Arrays.asList(other), byOther);
		Config.ChannelName = "briveno";
		// The friend keeps the nickname passed in and gains a platform user id.
		assertEquals("qq昵称", byOther.await().result.get(0).nickname);
		assertNotNull(byOther.result.get(0).userid);

		Capture<Boolean> message = new Capture<>();
		sdk.sendMessage(activity, "u2", "你好", message);
		assertTrue(message.await().result);
		// lastRequest keeps only the latest request per path, so each send is checked before the
		// next one replaces it.
		assertEquals("u2", server.lastRequest("/game/sendmessage").get("userid"));
		Capture<Boolean> invite = new Capture<>();
		sdk.sendInviteMessage(activity, "u2", "来玩", "13800000000", invite);
		assertTrue(invite.await().result);
		assertEquals("来玩", server.lastRequest("/game/sendmessage").get("msg"));
		Capture<Boolean> full = new Capture<>();
		sdk.sendInviteMessage(activity, "u2", "一起玩", "13800000000", "玩家一", full);
		assertTrue(full.await().result);
		assertEquals("一起玩", server.lastRequest("/game/sendmessage").get("msg"));

		Capture<SysNotice> notice = new Capture<>();
		sdk.getNotice(activity, notice);
		assertEquals("新公告", notice.await().result.content);
		// A channel with no notices fails with "-1"; the channel is restored before awaiting.
		Config.ChannelName = "none";
		Capture<SysNotice> noNotice = new Capture<>();
		sdk.getNotice(activity, noNotice);
		Config.ChannelName = "briveno";
		assertEquals("-1", noNotice.await().error);
	}

	@Test
	public void lifecycleAndClientApp() throws Exception {
		// Lifecycle calls must neither throw nor finish the host activity.
		sdk.onResume(activity);
		sdk.onPause(activity);
		sdk.onActivityResult(1, Activity.RESULT_OK, null);
		sdk.exitGame(activity);
		sdk.destroy(activity);
		assertFalse(activity.isFinishing());

		Context app = activity.getApplicationContext();
		// While the client app is not installed, openGameDetails starts nothing.
		sdk.openGameDetails(app);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		PackageInfo client = new PackageInfo();
		client.packageName = "com.briveno.qiekenao";
		ComponentName main = new ComponentName(client.packageName, "com.briveno.qiekenao.Main");
		// Installs a client package whose main activity has a launcher filter, so openQiekeNao can
		// resolve an activity to start.
		shadowOf(app.getPackageManager()).installPackage(client);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		sdk.openQiekeNao(app);
		assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
		sdk.openGameDetails(app);
		Intent details = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("com.briveno.qiekenao.ACTION_GAME_DETAIL", details.getAction());
		// The detail intent carries the client id as an int, 1001, parsed from the string id.
		assertEquals(1001, details.getIntExtra("clientId", 0));
	}

	@Test
	public void progressLogAndLookups() throws Exception {
		ProgressView progress = new ProgressView(activity);
		// Child 0 of contentView is the dialog, and the dialog's child 2 holds the two texts; a
		// progress of 42 shows as "42%" and "42/100".
		progress.addProgressView();
		progress.setProgress(42);
		android.view.ViewGroup dialog = (android.view.ViewGroup) progress.contentView.getChildAt(0);
		assertNotNull(dialog.getBackground());
		android.view.ViewGroup texts = (android.view.ViewGroup) dialog.getChildAt(2);
		assertEquals("42%", ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals("42/100", ((TextView) texts.getChildAt(1)).getText().toString());
		progress.removeView();

		LogApi.getInstance(activity).downloadQKN();
		// downloadQKN takes no callback, so the server is polled for the request instead.
		assertEquals("aphone-game", awaitRequest("/log/downloadqkn").get("terminal"));

		Capture<User> by360 = new Capture<>();
		// Lookups go by the id after the channel prefix; an unknown id fails with the server's
		// code "20001".
		UserApi.getInstance(activity).getUserInfo("c360", by360);
		assertEquals("三六零", by360.await().result.nickname);
		Capture<User> byUc = new Capture<>();
		UserApi.getInstance(activity).getUserInfoOfUC("sid7", byUc);
		assertEquals("优视", byUc.await().result.nickname);
		Capture<User> unknown = new Capture<>();
		UserApi.getInstance(activity).getUserInfoOfUC("nobody", unknown);
		assertEquals("20001", unknown.await().error);

		// parseUrl reads the parameters after '#' and URL-decodes them, so %20 becomes a space; a
		// parameter without '=', such as state, does not stop later ones from being read.
		Bundle values = Util.parseUrl("weiboconnect://back#access_token=a%20b&user_id=7");
		assertEquals("a b", values.getString("access_token"));
		assertEquals("7", values.getString("user_id"));
		assertEquals("7", Util.parseUrl("http://h/back#access_token=t&state&user_id=7").getString("user_id"));
		// Takes the last path segment before the query, even when the query contains a slash; an
		// empty last segment still yields a name ending in .apk.
		assertEquals("c.apk", Util.getFileNameFromUrl("http://h/d/c.apk?v=1"));
		assertEquals("c.apk", Util.getFileNameFromUrl("http://h/d/c.apk?from=a/b"));
		assertTrue(Util.getFileNameFromUrl("http://h/d/").endsWith(".apk"));
	}

	@Test
	public void orderDefaultsAndMerge() throws Exception {
		Order order = new Order();
		order.productid = "gem";
		order.product_name = "宝石";
		order.goods_count = "1";
		order.amount = "6";
		order.pay_note = "";
		Capture<Order> created = new Capture<>();
		// createOrder fills in defaults: pay_channel from the channel, paycode as 'P' plus
		// productid, virtual_flag 1 and unit_price 0.0 in the request, and an order id, while
		// keeping the given product name.
		OrderApi.getInstance(activity).createOrder(order, created);
		assertSame(order, created.await().result);
		assertEquals("briveno", order.pay_channel);
		assertEquals("1", server.lastRequest("/pay/start").get("virtual_flag"));
		assertEquals("0.0", server.lastRequest("/pay/start").get("unit_price"));
		assertEquals("Pgem", order.paycode);
		assertEquals("宝石", order.product_name);
		assertNotNull(order.orderid);
		Capture<Order> unknown = new Capture<>();
		// An unknown order id fails with the server's code "30001".
		sdk.checkPay("nope", unknown);
		assertEquals("30001", unknown.await().error);
	}

	@Test
	public void parseResultAndExpiryRules() {
		VolleyRestClient client = new VolleyRestClient(activity);
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {}.getType();
		final String[] seen = new String[2];
		IApiCallback<User> callback = new IApiCallback<User>() {
			public void onSuccess(Result<User> result) {
				seen[0] = result.data.userid;
			}

			public void onError(Result<User> result) {
				seen[1] = result.error_code;
			}
		};
		// An empty body and text that is not JSON both map to error code "-1".
		client.ParseResult(true, "", type, callback);
		assertEquals("-1", seen[1]);
		client.ParseResult(true, "not json", type, callback);
		assertEquals("-1", seen[1]);
		// A nonzero error_code is passed to onError unchanged.
		client.ParseResult(true, "{\"error_code\":10002}", type, callback);
		assertEquals("10002", seen[1]);
		// With the first argument false, even a response with error_code 0 goes to onError, and
		// onSuccess is not called.
		client.ParseResult(false, "{\"error_code\":0,\"data\":{\"userid\":\"u9\"}}", type, callback);
		assertEquals("0", seen[1]);
		assertNull(seen[0]);
		// Only a true first argument together with error_code 0 reaches onSuccess with the parsed
		// data.
		client.ParseResult(true, "{\"error_code\":0,\"data\":{\"userid\":\"u9\"}}", type, callback);
		assertEquals("u9", seen[0]);

		QKNAccount account = new QKNAccount(activity);
		OAuthInfo oauth = new OAuthInfo();
		oauth.access_token = "";
		// A valid login needs a nonempty token and an update_time plus expires_in seconds still in
		// the future; a 60 s expiry with an update_time 61 s old fails.
		assertFalse(account.checkLocalOAuthNoExpires(oauth));
		oauth.access_token = "t";
		assertFalse(account.checkLocalOAuthNoExpires(oauth));
		oauth.expires_in = 60;
		oauth.update_time = System.currentTimeMillis() - 61000;
		assertFalse(account.checkLocalOAuthNoExpires(oauth));
		oauth.update_time = System.currentTimeMillis();
		oauth.user_id = "u3";
		// A valid login also copies its user_id into Config; a null argument is rejected.
		assertTrue(account.checkLocalOAuthNoExpires(oauth));
		assertEquals("u3", Config.user_id);
		assertFalse(account.checkLocalOAuthNoExpires(null));
	}
}
