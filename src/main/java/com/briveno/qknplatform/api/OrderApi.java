/*
 * Creates and verifies payment orders against the platform server. createOrder fills the request
 * from an Order plus Config values and, on success, writes the server's order id, pay code and
 * amounts back into that same Order before handing it to the listener. orderQuery returns the
 * server's Order as is. Both map a null error result to the code "-1".
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.util.Strings;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 订单接口
 * 
 * 
 */
public class OrderApi extends BaseApi {

	public OrderApi(Context context) {
		super(context);
	}

	private static OrderApi mInstance = null;

	public static OrderApi getInstance(Context context) {
		if (mInstance == null)
		{
			mInstance = new OrderApi(context);
		}
		return mInstance;
	}

	/**
	 * 创建订单
	 * */
	public void createOrder(final Order param, final ISDKListener<Order> callback) {
		HashMap<String, String> args = new HashMap<String, String>();
		// Fills a missing or empty pay_channel from Config.ChannelName, which changes the caller's
		// Order, and sends that same value as both channel and pay_channel.
		if (param.pay_channel == null || param.pay_channel.equals(""))
		{
			param.pay_channel = Config.ChannelName;
		}
		args.put("channel", param.pay_channel);
		args.put("pay_channel", param.pay_channel);
		args.put("channel_code", Config.ChannelID);
		args.put("userid", Config.user_id);
		args.put("quantity", param.goods_count);
		args.put("amount", param.amount);
		args.put("memo", param.pay_note);
		args.put("itemcode", param.productid);
		args.put("unit_price", param.product_price + "");

		// Defaults virtual_flag to "1" when Strings.isEmpty reports the caller's value empty.
		if (Strings.isEmpty(param.virtual_flag))
		{
			args.put("virtual_flag", "1");
		} else {
			args.put("virtual_flag", param.virtual_flag);
		}

		QKNLogger.i(TAG, param.toString() + "\r\n" + args.toString());

		final Type type = new TypeToken<Result<Order>>() {
		}.getType();
		Post("/pay/start", args, type, new IApiCallback<Order>() {

			@Override
			public void onSuccess(Result<Order> result) {
				// amount, orderid and paycode are always taken from the server; the other fields
				// are overwritten only when the server sent a usable value, so a returned
				// product_price of 0 keeps the caller's price.
				param.amount = result.data.amount;
				param.orderid = result.data.orderid;
				param.paycode = result.data.paycode;
				if (result.data.product_name != null)
				{
					param.product_name = result.data.product_name;
				}
				if (result.data.userid != null)
				{
					param.userid = result.data.userid;
				}
				if (result.data.product_price > 0)
				{
					param.product_price = result.data.product_price;
				}
				// The listener gets the caller's own Order object, now updated, not the parsed
				// response.
				callback.onSuccess(param);
			}

			@Override
			public void onError(Result<Order> result) {
				if (result != null)
				{
					callback.onError(result.error_code);
				} else {
					callback.onError("-1");
				}
			}

		});
	}

	/**
	 * 查询订单状态
	 * */
	public void orderQuery(String orderid, final ISDKListener<Order> callback) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("orderid", orderid);

		final Type type = new TypeToken<Result<Order>>() {
		}.getType();
		Post("/pay/verify", args, type, new IApiCallback<Order>() {

			@Override
			public void onSuccess(Result<Order> result) {
				// Unlike createOrder, the parsed response object itself is returned.
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<Order> result) {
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
