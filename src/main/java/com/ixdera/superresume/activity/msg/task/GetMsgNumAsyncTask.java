/*
 * Polls the notification endpoint for several new-item counters starting from id 0. On a zero code
 * it sends the Handler a what 4 message carrying those values in a HashMap; a non-zero code or any
 * exception sends no message.
 */
package com.ixdera.superresume.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMsgNumAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;

    public GetMsgNumAsyncTask(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            // All requested counter types go together as one comma-separated string in a single
            // parameter.
            args.put("type", "apply_count,view_count,active_count,message_count,new_activity");
            args.put("startid", "0");

            String url = "https://api2.service.example/v0/notification/has_new";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);

            LogUtil.logD(LogUtil.TAG, "-------GetMsgNumAsyncTask receiverJson------" + receiverJson);

            JSONObject json = new JSONObject(receiverJson);

            Message message = handler.obtainMessage();
            int code = json.getInt("code");
            if (code == 0) {
                message.what = 4;

                JSONObject j = json.getJSONObject("data");
                // optInt yields 0 and optString an empty string for a key the reply lacks, so all
                // six keys are always present in the map. news_total is read even though it is not
                // among the requested types.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("apply_count", j.optInt("apply_count"));
                map.put("view_count", j.optInt("view_count"));
                map.put("active_count", j.optInt("active_count"));
                map.put("message_count", j.optInt("message_count"));
                map.put("news_total", j.optInt("news_total"));
                // new_activity is stored as a String and the other five values as Integers, so a
                // reader must cast each key to its own type.
                map.put("new_activity", j.optString("new_activity"));

                message.obj = map;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
