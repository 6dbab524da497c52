/*
 * Fetches system notices for the channel named in Config.ChannelName and hands the listener only
 * the list inside the parsed DataList wrapper. Errors pass the server's error code, or "-1" when
 * no result was parsed.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.SysNotice;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 系统相关接口
 * 
 * 
 */
public class SysApi extends BaseApi
{

	public SysApi(Context context) {
		super(context);
	}

	private static SysApi mInstance = null;

	/**
	 * Lazily creates one shared instance; the context of the first call is kept and later ones are
	 * ignored.
	 */
	public static SysApi getInstance(Context context) {
		if (mInstance == null)
		{
			mInstance = new SysApi(context);
		}
		return mInstance;
	}

	/**
	 * 获取公告
	 * */
	public void getNotice(final ISDKListener<List<SysNotice>> callback) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("channel", Config.ChannelName);

		// The anonymous TypeToken subclass captures the full generic type
		// Result<DataList<SysNotice>> at runtime, which a plain class literal cannot express.
		final Type type = new TypeToken<Result<DataList<SysNotice>>>() {
		}.getType();
		Post("/sys/notice", args, type, new IApiCallback<DataList<SysNotice>>() {
			@Override
			public void onSuccess(Result<DataList<SysNotice>> result) {
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<SysNotice>> result) {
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
