/*
 * Concrete SDK entry that hands its arguments to GameSDKBase. Its login start opens no screen and
 * reports success at once, so the caller's callback runs on the calling thread.
 */
package com.briveno.qknplatform;

import android.app.Activity;

import com.briveno.qknplatform.base.ISDKListener;

/**
 * 游戏创建的SDK：初始化后直接进入登录
 */
public class GameSDK extends GameSDKBase {

	public GameSDK(Activity activity, String client_id, String client_secret, ISDKListener<Boolean> callback) {
		super(activity, client_id, client_secret, callback);
	}

	@Override
	public void startLogin(Activity activity, ISDKListener<Boolean> callbackLoginInit) {
		callbackLoginInit.onSuccess(true);
	}
}
