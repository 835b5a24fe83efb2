/*
 * Asks the server for the number of apply requests with status 1. On a zero code it sends the
 * Handler a what 5 message whose object is that count as an Integer. A non-zero code or any
 * exception sends no message, so in those cases the caller gets no reply at all.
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

public class GetApplyNumAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;

    public GetApplyNumAsyncTask(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("status", "1");

            String url = "https://api2.service.example/v0/roster/get_apply_count";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);

            LogUtil.logD(LogUtil.TAG, "-------GetApplyNumAsyncTask receiverJson------" + receiverJson);

            JSONObject json = new JSONObject(receiverJson);

            Message message = handler.obtainMessage();
            int code = json.getInt("code");
            if (code == 0) {
                message.what = 5;

                JSONObject j = json.getJSONObject("data");
                // getInt throws when count is missing or not numeric; that falls to the catch, and
                // no message is sent.
                message.obj = j.getInt("count");

                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
