/*
 * Initialisation backend that needs no setup: init reports success to its callback at once, and
 * destroy has nothing to release.
 */
package com.briveno.qknplatform.qkn;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.base.AbstractInit;
import com.briveno.qknplatform.base.ISDKListener;

public class QKNInit extends AbstractInit {

	public QKNInit(Context context) {
		super(context);
	}

	@Override
	public void init(Activity activity, ISDKListener<Boolean> callback) {
		callback.onSuccess(true);
	}

	@Override
	public void destroy(Activity activity) {
	}
}
