/*
 * Stand-in for Baidu Push's PushManager (vendor SDK jar). There is no push service on this host,
 * so starting work binds nothing and no push broadcast follows.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
