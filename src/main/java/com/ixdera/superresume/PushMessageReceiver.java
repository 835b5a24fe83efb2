package com.ixdera.superresume;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.msg.MessageDetailActivity;
import com.ixdera.superresume.activity.msg.MsgListActivity;
import com.ixdera.superresume.task.RegisterDeviceAsyncTask;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Handles Baidu push broadcasts: payload messages, bind results and notification clicks.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the sendNotify helpers can reach system services; it is replaced on
		// every broadcast.
		this.context = context;

		// Any failure, such as a missing key or malformed JSON, is caught and printed below, so a
		// bad message is dropped on its own with no notification.
		try {
			if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.MESSAGE")) {
				String message = intent.getExtras().getString("message_string");
				// message_string must be a JSON object with type, title, description and msgid;
				// getInt and getString throw if any of them is absent.
				JSONObject jsonObject = new JSONObject(message);

				int type = jsonObject.getInt("type"); // 消息类型
				String title = jsonObject.getString("title");
				String description = jsonObject.getString("description");
				int msgid = jsonObject.getInt("msgid");

				// For 20 and 21, an open message list is told to refresh by broadcast instead of
				// notifying; while the detail screen is open nothing is shown at all.
				if (type == 20 || type == 21) {
					// 有人查看了你或下载了你
					if (MsgListActivity.isCurrentView) {
						Intent intent2 = new Intent(MsgListActivity.action);
						context.sendBroadcast(intent2);
					} else if (!MessageDetailActivity.isCurrentView) {
						sendNotify(title, description, type, msgid);
					}
				} else if (type == 23 || type == 30 || type == 31) {
					// type:23 , 你的服务即将到期、解绑手机提醒、绑定检测手机提醒
					sendNotify(title, description, type, msgid);
				} else if (type == 33) {
					// 信人
					JSONObject jsonObject2 = new JSONObject(jsonObject
							.getString("param"));// 参数
					// param is a JSON string parsed a second time; its id travels as the
					// question_id extra.
					String question_id = jsonObject2.getString("id");
					sendNotify(title, description, question_id, msgid);
				} else if (type == 25) {
					// 推荐工作
					JSONObject jsonObject2 = new JSONObject(jsonObject
							.getString("param"));// 参数
					// commit() writes synchronously, so the count is saved before the notification
					// is posted.
					SharedPreferences.Editor editor = SuperResumeApplication
							.getInstance().getSharedPreferences().edit();
					editor.putInt("recommend_hunt_count",
							jsonObject2.getInt("count"));
					editor.commit();

					sendNotify(title, description, type, msgid);
				} else {
					// Unknown types still notify; sendNotify chooses the extras by type.
					sendNotify(title, description, type, msgid);
				}
			} else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.RECEIVE")) {
				// 绑定返回消息
				if (intent.getByteArrayExtra("content") != null) {
					// The bind result arrives as raw bytes and is decoded with the platform
					// default charset.
					String content = new String(
							intent.getByteArrayExtra("content"));
					JSONObject jsonObject = new JSONObject(content);
					JSONObject jsonObject2 = jsonObject
							.getJSONObject("response_params");
					// user_id from response_params is saved as push_device_id and then registered
					// with the server.
					String push_device_id = jsonObject2.getString("user_id");
					SharedPreferences.Editor editor = SuperResumeApplication
							.getInstance().getSharedPreferences().edit();
					editor.putString("push_device_id", push_device_id);
					editor.commit();
					// 将push_device_id绑定到对应的uid>>用于广播推送
					RegisterDeviceAsyncTask task = new RegisterDeviceAsyncTask(
							push_device_id);
					task.execute();
				}
			} else if (intent
					.getAction()
					.equals("com.baidu.android.pushservice.action.notification.CLICK")) {
				Log.d(TAG, "intent=" + intent.toUri(0));

				Log.d(TAG,
						"EXTRA_EXTRA = "
								+ intent.getStringExtra("extra_extra_custom_content"));
				// NEW_TASK is required because the activity is started from a receiver context,
				// not from an activity.
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.setClass(context, StartActivity.class);
				String title = intent.getStringExtra("notification_title");
				aIntent.putExtra("notification_title", title);
				String content = intent.getStringExtra("notification_content");
				aIntent.putExtra("notification_content", content);
				context.startActivity(aIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一般的通知
	 */
	private void sendNotify(String title, String message, int type, int msgid) {

		// Posts a notification that opens MainTabActivity when tapped; only the extras differ by
		// type.
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
			int icon = R.drawable.icon_notification;
			CharSequence tickerText = message;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			// The notification is removed once tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = Notification.DEFAULT_LIGHTS;
			// defaults is a bit mask; OR keeps the lights bit while adding sound.
			notification.defaults = notification.defaults
					| Notification.DEFAULT_SOUND;

			if (type == 20 || type == 21/* 有人查看了你、有人下载了你 */
					|| type == 23/* 你的服务即将到期 */
					|| type == 25/* 推荐工作 */
					|| type == 30/* 解绑手机提醒 */
					|| type == 31/* 绑定检测手机提醒 */
			) {
				Intent notificationIntent = new Intent(context,
						MainTabActivity.class);
				notificationIntent.putExtra("currentTap", 2);
				// CLEAR_TASK together with NEW_TASK clears any existing task, so MainTabActivity
				// becomes its root.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				// A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT
				// does not rewrite the extras of an earlier notification that is still posted.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, UUID.randomUUID().hashCode(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(context, title, message,
						contentIntent);

				// msgid is the notification id: a later message with the same msgid replaces the
				// shown one instead of adding another.
				mNotificationManager.notify(msgid, notification);
			} else if (type == 32) {
				// Type 32 reaches this branch through the catch-all branch in onReceive; the
				// message text goes along as an extra.
				Intent notificationIntent = new Intent(context,
						MainTabActivity.class);
				notificationIntent.putExtra("message", message);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				PendingIntent contentIntent = PendingIntent
						.getActivity(context, UUID.randomUUID().hashCode(),
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(context, title, message,
						contentIntent);

				mNotificationManager.notify(msgid, notification);
			} else {
				Intent notificationIntent = new Intent(context,
						MainTabActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				PendingIntent contentIntent = PendingIntent
						.getActivity(context, UUID.randomUUID().hashCode(),
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(context, title, message,
						contentIntent);

				mNotificationManager.notify(msgid, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 信人
	 */
	private void sendNotify(String title, String message, String question_id,
			int msgid) {

		// Same notification as the int overload, except that the tap carries question_id.
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
			int icon = R.drawable.icon_notification;
			CharSequence tickerText = message;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.defaults = notification.defaults
					| Notification.DEFAULT_SOUND;

			Intent notificationIntent = new Intent(context,
					MainTabActivity.class);
			notificationIntent.putExtra("question_id", question_id);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(), notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, title, message,
					contentIntent);

			mNotificationManager.notify(msgid, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
