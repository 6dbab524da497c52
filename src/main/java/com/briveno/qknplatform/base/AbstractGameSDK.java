/*
 * Base for a channel SDK descriptor: both constructors record the channel name in the static
 * Config.ChannelName and in the instance, and subclasses name the classes that implement init,
 * account, pay and user features for that channel. onActivityResult does nothing unless
 * overridden.
 */
package com.briveno.qknplatform.base;

import android.content.Intent;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.GameChannel;

public abstract class AbstractGameSDK {
	
	public AbstractGameSDK(GameChannel channel) {
		Config.ChannelName = channel.getChannel();
		mChannel = Config.ChannelName;
	}
	public AbstractGameSDK(String channel) {
		Config.ChannelName = channel;
		mChannel = Config.ChannelName;
	}
	private String mChannel = "";
	public String getChannel(){
		return mChannel;
	}
	
	/**
	 * 各个渠道自己的功能类
	 */
	public abstract Class<?> getClassInit();
	public abstract Class<?> getClassAccount();
	public abstract Class<?> getClassPay();
	public abstract Class<?> getClassUsers();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
