/*
 * Looks up a platform User in three ways: by a code, by the user id stored in Config.user_id, or
 * by a sid, each posted to its own endpoint. Every lookup passes the parsed User straight to the
 * listener on success. Failures report the server's error code, or "-1" when no result was parsed.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 用户相关接口
 * 
 * 
 */
public class UserApi extends BaseApi {
	
	public UserApi(Context context) {
		super(context);
	}
	
	private static UserApi mInstance = null;
	
	/**
	 * Returns the one shared instance, creating it with the first caller's context.
	 */
	public static UserApi getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new UserApi(context);
		}
		return mInstance;
	}
	
	/**
	 * 通过360的code获取用户信息
	 * */
	public void getUserInfo(String code, final ISDKListener<User> callback) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("code", code);
		
		final Type type = new TypeToken<Result<User>>(){}.getType();
		Post("/other/GetUserOf360", args, type, new IApiCallback<User>() {
			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}
			@Override
			public void onError(Result<User> result) {
				if(result != null)
				{
					callback.onError(result.error_code);
				}else{
					callback.onError("-1");
				}
			}
			
		});
	}
	
	/**
	 * 直接透传获取用户信息
	 * */
	public void getUserInfo(final ISDKListener<User> callback){
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("userid", Config.user_id);
		
		final Type type = new TypeToken<Result<User>>(){}.getType();
		Post("/user/info", args, type, new IApiCallback<User>() {
			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}
			@Override
			public void onError(Result<User> result) {
				if(result != null)
				{
					callback.onError(result.error_code);
				}else{
					callback.onError("-1");
				}
			}
			
		});
	}
	
	/**
	 * 通过UCSID获取用户信息
	 * */
	public void getUserInfoOfUC(String sid, final ISDKListener<User> callback) {
		// Same flow as the code lookup, with the sid sent under the key "sid".
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("sid", sid);
		
		final Type type = new TypeToken<Result<User>>(){}.getType();
		Post("/other/GetUserByUcsid", args, type, new IApiCallback<User>() {
			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}
			@Override
			public void onError(Result<User> result) {
				if(result != null)
				{
					callback.onError(result.error_code);
				}else{
					callback.onError("-1");
				}
			}
			
		});
	}

}
