/*
 * Request fields for sending a message or an invite, added to RequestBase.
 */
package com.briveno.qknplatform.base;

public class RequestMessage extends RequestBase {
	public String receiverId;
	public String nickname;
	public String message;
	public String executeUrl;
	public String phone;
}
