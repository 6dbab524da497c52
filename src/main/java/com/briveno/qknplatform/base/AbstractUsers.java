package com.briveno.qknplatform.base;

import android.content.Context;

import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import java.util.List;

/**
 * Base for social features. Friends, messages and notices are implemented per channel.
 */
public abstract class AbstractUsers {

	private static final String TAG = AbstractUsers.class.getSimpleName();
	
	protected Context context;

	public AbstractUsers(Context context) {
		this.context = context;
	}

	/**
	 * 获取好友列表
	 * @param context
	 * @param callback
	 */
	public abstract void friends(Context context, final ISDKListener<List<User>> callback);

	/**
	 * 发消息
	 * @param context
	 * @param title
	 * @param message
	 * @param listener
	 */
	public abstract void SendMessage(Context context, String title, String message, final ISDKListener<Boolean> listener);

	/**
	 * 提交分数
	 * @param context
	 * @param score
	 * @param page
	 * @param size
	 * @param callback
	 */
	public void submitScore(Context context, int score, int page, int size, final ISDKListener<Boolean> callback) {
		// By default reports success immediately without sending anything. score, page and size
		// are ignored unless a channel overrides this.
		callback.onSuccess(true);
	}
	
	/**
	 * 发送邀请消息(完整)
	 * @param nickname 如果是微信，为分享标题，如果是新浪，拼在content前面 相当与分享标题
	 * @param content 内容，分享页面内容
	 * @param phone 应用需要为微信及朋友圈分别构造content。应用应以此标识进行处理。
			短信时，号码用,隔开
	 */
	public void SendInviteMessage(Context context, String receiverId, String nickname, String content, String phone, final ISDKListener<Boolean> listener) {
		// receiverId and phone are dropped here, and nickname becomes the message title.
		SendMessage(context, nickname, content, listener);
	}
	
	/**
	 * 发消息(忽略收件人)
	 * @param content
	 * @param phone
	 * @param listener
	 */
	public void SendInviteMessage(Context context, String receiverId, String content, String phone, final ISDKListener<Boolean> listener)
	{
		// content is used as both title and body, and receiverId and phone are dropped.
		SendMessage(context, content, content, listener);
	}
	
	/**
	 * 获取系统公告
	 * @param context
	 * @param callback
	 */
	public abstract void GetNotice(Context context, final ISDKListener<SysNotice> callback);
}
