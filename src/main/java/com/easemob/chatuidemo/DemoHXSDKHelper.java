package com.easemob.chatuidemo;

import com.easemob.chat.EMChat;

public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 是否已登录环信
	 */
	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}
}
