/*
 * Reports a position with a reason and posts the outcome to the Handler. Code 0 sends what 0 with
 * no payload, a non-zero code sends what 1 with the server's msg, and any exception sends what 1
 * with Constants.net_error.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报职位
 */
public class ReportPositionAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private String position_id, reason;

    public ReportPositionAsyncTask(Handler handler, String position_id, String reason) {
        super();
        this.handler = handler;
        this.position_id = position_id;
        this.reason = reason;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "https://api.jobsite.example/v0/position/report";
            Map<String, String> map = new HashMap<String, String>();
            // The key here is position_id with an underscore, where the apply, favorite and detail
            // tasks use positionid.
            map.put("position_id", position_id);
            // reason is put into the map as given, so a null reason is stored as null and its
            // handling is left to HttpHelper.
            map.put("reason", reason);

            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth(url, map);
            LogUtil.logD(LogUtil.TAG, "-------ReportPositionAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();
            int code = obj.getInt("code");
            if (code == 0) {
                msg.what = 0;
            } else {
                msg.what = 1;
                msg.obj = obj.getString("msg");
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
        }
        return null;
    }
}
