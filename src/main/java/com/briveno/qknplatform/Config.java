/*
 * Holds the SDK's settings and login state as public static fields shared by the whole process.
 * OAUTH_URL is built from API_HOST once, when the class loads, so changing API_HOST later does not
 * change OAUTH_URL.
 */
package com.briveno.qknplatform;

/**
 * SDK配置：游戏的client_id/client_secret、服务器地址、当前登录信息和渠道
 */
public class Config {
	public static String client_id = "";
	public static String client_secret = "";
	public static boolean Debug_Mode = false;
	/** 平台服务器地址 */
	public static String API_HOST = "http://open.sdk.example";
	public static String QNK_APK_URL = "http://q.sdk.example/upload/client_package/android/client1.2.1_vc7.apk";
	/** 登录页地址，末尾接client_id */
	public static String OAUTH_URL = API_HOST + "/oauth2/authorize?response_type=token&client_id=";
	public static String access_token = "";
	public static String user_id = "";
	public static String ChannelName = "";
	public static String ChannelID = "";
}
