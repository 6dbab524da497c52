/*
 * Base for a channel's payment: subclasses implement pay, while order creation and lookup go
 * straight to the OrderApi instance for the stored Context, and the caller's listener receives the
 * result unchanged.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.api.OrderApi;
import com.briveno.qknplatform.entity.Order;

public abstract class AbstractPay {

	private static final String TAG = AbstractPay.class.getSimpleName();
	
	protected Context context;

	public AbstractPay(Context context) {
		this.context = context;
	}
	
	/**
	 * 支付
	 * @param callback	返回订单信息+支付结果
	 */
	public abstract void pay(Activity activity, Order orderCreate, final ISDKListener<Order> callback);
	

	/**
	 * 创建订单
	 * @param callback
	 */
	public void createOrder(Order param, final ISDKListener<Order> callback) {
		QKNLogger.i(TAG, "createOrder...");
		OrderApi.getInstance(context).createOrder(param, callback);
	}

	/**
	 * 查询订单
	 * @param orderId
	 * @param callback
	 */
	public void query(String orderId, final ISDKListener<Order> callback) {
		OrderApi.getInstance(context).orderQuery(orderId, callback);
	}
}
