/*
 * Social backend over GameApi and SysApi. It fetches friends, sends invitation messages and picks
 * one notice from the notice list, then passes each outcome to the caller's listener.
 */
package com.briveno.qknplatform.qkn;

import android.content.Context;

import com.briveno.qknplatform.api.GameApi;
import com.briveno.qknplatform.api.SysApi;
import com.briveno.qknplatform.base.AbstractUsers;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import java.util.List;

public class QKNUsers extends AbstractUsers {

	/**
	 * Used only for page 1, so friends gives at most the first 20 entries the server returns.
	 */
	private static final int PAGE_SIZE = 20;

	public QKNUsers(Context context) {
		super(context);
	}

	@Override
	public void friends(Context context, ISDKListener<List<User>> callback) {
		GameApi.getInstance(context).getfriends(1, PAGE_SIZE, callback);
	}

	@Override
	public void SendMessage(Context context, String title, String message, ISDKListener<Boolean> listener) {
		// The listener is passed straight through, so its result and errors come from GameApi
		// unchanged.
		GameApi.getInstance(context).inviteFriend(title, message, listener);
	}

	/**
	 * 最新的公告，没有公告时返回错误
	 */
	@Override
	public void GetNotice(Context context, final ISDKListener<SysNotice> callback) {
		SysApi.getInstance(context).getNotice(new ISDKListener<List<SysNotice>>() {
			@Override
			public void onSuccess(List<SysNotice> result) {
				// A null or empty list becomes the error "-1", so callers always get either
				// exactly one notice or an error.
				if (result == null || result.isEmpty()) {
					callback.onError("-1");
				} else {
					// Only the first element is returned; any further notices in the list are
					// dropped.
					callback.onSuccess(result.get(0));
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}
}
