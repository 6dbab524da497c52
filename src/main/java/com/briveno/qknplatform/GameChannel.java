/*
 * Enum of game channels, each holding the string id that getChannel returns.
 */
package com.briveno.qknplatform;

public enum GameChannel {
	Briveno("briveno");	//切克闹平台

	private final String channel;
	private GameChannel(String channel) {
		this.channel = channel;
	}
	public String getChannel() {
		return channel;
	}
}
