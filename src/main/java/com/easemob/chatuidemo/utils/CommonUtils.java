package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.dradedex.app.utils.NetworkUtils;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
