/*
 * Stand-in for Baidu Push's PushManager (vendor SDK jar). There is no push service on this host: starting work
 * answers at once with the bind result the service would broadcast (its ids for this device), and no push
 * message follows.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

	public static void startWork(Context context, int loginType, String apiKey) {
		String content = "{\"response_params\":{\"appid\":\"" + apiKey + "\",\"channel_id\":\"0\",\"user_id\":\"" + DEVICE_ID + "\"}}";
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(context.getPackageName())
				.putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("content", content.getBytes()));
	}
}
