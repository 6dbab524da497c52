/*
 * User record; the OAuthInfo constructor copies only the user id and nickname, leaving openid,
 * avatar and flag null.
 */
package com.briveno.qknplatform.entity;

public class User {
	public String userid;
	public String openid;
	public String nickname;
	public String avatar;
	public String flag;

	public User() {
	}

	public User(OAuthInfo oauth) {
		userid = oauth.user_id;
		nickname = oauth.nickname;
	}
}
