/*
 * Stand-in for Baidu Mobile Statistics' StatService (vendor SDK jar). No statistics are sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}
