/*
 * Account backend for the platform. Login shows an OAuth dialog, and the login check returns
 * whatever OAuthInfo the base class holds. User details come from UserApi, and logout clears the
 * saved OAuthInfo.
 */
package com.briveno.qknplatform.qkn;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.api.UserApi;
import com.briveno.qknplatform.base.AbstractAccount;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.OAuthDialog;

public class QKNAccount extends AbstractAccount {

	public QKNAccount(Context context) {
		super(context);
	}

	/**
	 * 切克闹登录页，重定向返回sso类型的OAuthInfo
	 */
	@Override
	public void login(Activity activity, ISDKListener<OAuthInfo> callback) {
		new OAuthDialog(activity, callback).show();
	}

	@Override
	public void isLoginAndNoExpires(Activity activity, ISDKListener<OAuthInfo> callback) {
		// Nothing here checks expiry; the callback gets the stored info exactly as getOAuthInfo
		// returns it.
		callback.onSuccess(getOAuthInfo());
	}

	@Override
	public void getUserInfo(Activity activity, ISDKListener<User> callback) {
		UserApi.getInstance(activity).getUserInfo(callback);
	}

	@Override
	public void logout(Activity activity, ISDKListener<Void> callback) {
		// The info is cleared before the callback runs, so code in the callback already sees the
		// logged-out state.
		saveOAuthInfo(null);
		callback.onSuccess(null);
	}
}
