/*
 * Base for a channel's startup and lifecycle hooks: subclasses must implement init and destroy,
 * while onResume, onPause and exitGame are empty defaults. The constructor keeps the Context and
 * logs the SDK version.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class AbstractInit {

	protected Context context;

	public AbstractInit(Context context) {
		this.context = context;
		Log.i("BrivenoSDK", "------------->sdk version:1.1(6)");
	}
	/**
	 * 初始化sdk
	 * @param activity
	 * @param callback
	 */
	public abstract void init(Activity activity, final ISDKListener<Boolean> callback);
	/**
	 * 生命周期
	 */
	public void onResume(Activity activity)
	{
		
	}
	public void onPause(Activity activity)
	{
		
	}
	public abstract void destroy(Activity activity);
	/**
	 * 退出游戏，如果有退出弹出框，调用该接口
	 * @param activity
	 */
	public void exitGame(Activity activity)
	{
		
	}
}
