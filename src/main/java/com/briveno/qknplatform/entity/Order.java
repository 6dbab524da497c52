/*
 * Mutable order record passed between the game, the payment page and the platform's calls; QKNPay
 * sets pay_status from the payment page's result.
 */
package com.briveno.qknplatform.entity;

public class Order {
	public String orderid;
	public String userid;
	public String pay_channel;
	public String productid;
	public String product_name;
	/**
	 * product_price is a double, while goods_count and amount are strings, so arithmetic on those
	 * two needs parsing first.
	 */
	public double product_price;
	public String goods_count;
	public String amount;
	public String pay_note;
	public String paycode;
	public String virtual_flag;
	/** 支付状态：支付页面返回的结果，或查询订单时服务器的状态 */
	public String pay_status;

	@Override
	public String toString() {
		// Prints all twelve fields in the order they are declared.
		return "Order [orderid=" + orderid + ", userid=" + userid + ", pay_channel=" + pay_channel
				+ ", productid=" + productid + ", product_name=" + product_name + ", product_price=" + product_price
				+ ", goods_count=" + goods_count + ", amount=" + amount + ", pay_note=" + pay_note
				+ ", paycode=" + paycode + ", virtual_flag=" + virtual_flag + ", pay_status=" + pay_status + "]";
	}
}
