package com.ixdera.superresume.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步手机通讯录（姓名、号码）到服务器，成功后发送 2
 */
public class ContactsyncAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private ContentResolver contentResolver;

	public ContactsyncAsyncTask(Handler handler, ContentResolver contentResolver) {
		this.handler = handler;
		this.contentResolver = contentResolver;
	}

	/** 调用方以 run() 启动，同步仍在后台线程执行 */
	public void run() {
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONArray contacts = new JSONArray();
			Cursor cursor = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JSONObject contact = new JSONObject();
					contact.put("name", cursor.getString(0));
					contact.put("mobile", cursor.getString(1));
					contacts.put(contact);
				}
				cursor.close();
			}
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("contacts", contacts.toString());
			String receiverJson = new HttpHelper().httpPostByAuth(
					"https://api2.resume-app.example/v0/user/contact_sync", params2);
			LogUtil.logD(LogUtil.TAG, "------ContactsyncAsyncTask receiverJson------"
					+ receiverJson);
			if (new JSONObject(receiverJson).getInt("code") == 0) {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
