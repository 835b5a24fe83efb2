/*
 * Retrieves the positions listed under one user_id and posts them to the Handler as what 0. The
 * code is read with JSONObject, and on 0 the "data" member is mapped by Gson into
 * HunterPositionInfoResponse, whose position list becomes the message payload. A non-zero code or
 * any exception sends no message at all.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.activity.position.entity.HunterPositionInfoResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取猎头的职位列表
 */
public class HuntPositionstAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private String user_id;

    public HuntPositionstAsyncTask(Handler handler, String user_id) {
        super();
        this.handler = handler;
        this.user_id = user_id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", user_id);
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth("https://api.jobsite.example/v0/hunter/positions", map);
            LogUtil.logD(LogUtil.TAG, "-------HuntPositionstAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            int code = obj.getInt("code");
            if (code == 0) {
                Gson gson = new Gson();
                HunterPositionInfoResponse response = gson.fromJson(obj.getString("data"), HunterPositionInfoResponse.class);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // Only the position list is forwarded; the rest of the mapped response object is
                // not passed to the handler.
                msg.obj = response.getPosition_list();
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
