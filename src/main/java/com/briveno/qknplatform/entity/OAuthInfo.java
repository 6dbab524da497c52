/*
 * Mutable holder for the fields of a login result, filled one field at a time.
 */
package com.briveno.qknplatform.entity;

public class OAuthInfo {
	public String user_id;
	public String access_token;
	public String token_type;
	public String nickname;
	public long expires_in;
	public long update_time;

	@Override
	public String toString() {
		// Leaves access_token out of the text, so logging an instance does not print the token.
		return "OAuthInfo [user_id=" + user_id + ", token_type=" + token_type + ", nickname=" + nickname
				+ ", expires_in=" + expires_in + ", update_time=" + update_time + "]";
	}
}
