/*
 * Exchanges a third-party login for a platform OAuth token by posting a password-grant request
 * built from an OAuthInfo and Config values. Both the success and error callbacks go through one
 * helper, which decides which ISDKListener method fires. A private method posts the same login
 * data to a registration endpoint and maps its result directly. One lazily created instance is
 * shared through getInstance.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.GameChannel;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 权限相关接口
 * 
 * 
 */
public class Oauth2Api extends BaseApi
{

	public Oauth2Api(Context context) {
		super(context);
	}

	private static Oauth2Api mInstance = null;

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument.
	 */
	public static Oauth2Api getInstance(Context context) {
		if (mInstance == null)
		{
			mInstance = new Oauth2Api(context);
		}
		return mInstance;
	}

	/**
	 * Reports success only when the result is not an error and carries data; an error result or
	 * empty data passes error_code on. A null result throws inside isError and ends in
	 * onError(null), as does any exception thrown by the listener's own onSuccess.
	 */
	private void getUserResult(Result<OAuthInfo> result, final ISDKListener<OAuthInfo> callback) {
		try
		{
			if (!result.isError() && result.data != null)
			{
				callback.onSuccess(result.data);
			} else {
				callback.onError(result.error_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null);
		}
	}

	/**
	 * OAuth2.0验证
	 * */
	public void OAuth2(OAuthInfo oauth, final ISDKListener<OAuthInfo> callback) {
		try
		{
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("grant_type", "password");
			args.put("client_id", Config.client_id);
			args.put("client_secret", Config.client_secret);
			args.put("channel", Config.ChannelID);
			// Briveno's own accounts send the bare user id; any other channel is sent as
			// "token_type,user_id", including a null token_type, which gives "null,user_id".
			if (oauth.token_type != null && oauth.token_type.equals(GameChannel.Briveno.getChannel()))
			{
				args.put("username", oauth.user_id);
			} else {
				args.put("username", oauth.token_type + "," + oauth.user_id);
			}
			// The login's access_token travels as the password of the password grant.
			args.put("password", oauth.access_token);

			final Type type = new TypeToken<Result<OAuthInfo>>() {
			}.getType();
			// Both outcomes use the same check, so a success callback whose result is flagged as
			// an error or has no data still reaches onError.
			Post("/oauth2/token", args, type, new IApiCallback<OAuthInfo>() {
				@Override
				public void onSuccess(Result<OAuthInfo> result) {
					getUserResult(result, callback);
				}

				@Override
				public void onError(Result<OAuthInfo> result) {
					getUserResult(result, callback);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null);
		}

	}

	/**
	 * 注册用户
	 * */
	@SuppressWarnings("unused")
	private void register(final OAuthInfo oauth, final ISDKListener<OAuthInfo> callback) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("other_type", oauth.token_type);
		args.put("other_openid", oauth.user_id);
		args.put("other_token", oauth.access_token);
		args.put("nickname", oauth.nickname);

		final Type type = new TypeToken<Result<OAuthInfo>>() {
		}.getType();
		Post("/reg/clientother", args, type, new IApiCallback<OAuthInfo>() {
			@Override
			public void onSuccess(Result<OAuthInfo> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<OAuthInfo> result) {
				// A null result has no error code to pass on, so it is reported as "-1".
				if (result != null)
				{
					callback.onError(result.error_code);
				} else {
					callback.onError("-1");
				}
			}

		});
	}

}
