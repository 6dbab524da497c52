/*
 * Payment backend that opens PaymentActivity and records the page's string result as the order's
 * pay_status.
 */
package com.briveno.qknplatform.qkn;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.base.AbstractPay;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.base.PaymentActivity;
import com.briveno.qknplatform.entity.Order;

public class QKNPay extends AbstractPay {

	public QKNPay(Context context) {
		super(context);
	}

	/**
	 * 打开支付页面，页面的结果放在订单上返回
	 */
	@Override
	public void pay(Activity activity, final Order orderCreate, final ISDKListener<Order> callback) {
		PaymentActivity.launch(activity, new ISDKListener<String>() {
			@Override
			public void onSuccess(String result) {
				// Updates and returns the same Order the caller passed in, so the caller's own
				// reference also sees the new pay_status. On error the order is left unchanged and
				// only the message is passed on.
				orderCreate.pay_status = result;
				callback.onSuccess(orderCreate);
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}
}
