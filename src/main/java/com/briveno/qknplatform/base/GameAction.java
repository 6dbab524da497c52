package com.briveno.qknplatform.base;

/**
 * Each constant's action string matches its name, so getAction() and name() return the same text.
 */
public enum GameAction {
	Init("Init"),	//初始化
	Authorized("Authorized"),	//选择用户后的授权
	LocalUser("LocalUser"),	//切换用户到当前用户
	Login("Login"),	//登录
	Friends("Friends"),	//获取好友
	SendMessage("SendMessage"),	//发送消息
	SendInviteMessage("SendInviteMessage"),	//发送邀请消息
	Unregister("Unregister"),	//下线的通知
	Logout("Logout"),	//注销
	GetNotice("GetNotice"),	//获取公告
	EndGame("EndGame");	//结束游戏
	
	private final String action;
	private GameAction(String action) {
		this.action = action;
	}
	public String getAction() {
		return action;
	}
}
