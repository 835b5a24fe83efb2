/*
 * Loads one position's details, with channel fixed at "3", and posts them to the Handler. On code
 * 0 the "data" member is mapped by Gson into PositionDetailInfo and sent as what 0; otherwise what
 * 1 carries the server's msg, and any exception sends what 1 with Constants.net_error.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取职位详情
 */
public class PositionDetailAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private String positionid;

    public PositionDetailAsyncTask(Handler handler, String positionid) {
        super();
        this.handler = handler;
        this.positionid = positionid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("positionid", positionid);
            map.put("channel", "3");
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth("https://api.jobsite.example/v0/position/detail", map);
            LogUtil.logD(LogUtil.TAG, "-------PositionDetailAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();

            int code = obj.getInt("code");
            if (code == 0) {
                String data = obj.getString("data");
                msg.what = 0;
                Gson gson = new Gson();
                PositionDetailInfo response = gson.fromJson(data, PositionDetailInfo.class);

                // The same data member is read a second time as a JSONObject so h_info and c_info
                // can be stored as raw text beside the fields Gson has mapped.
                JSONObject dataJob = obj.getJSONObject("data");
                // optString gives the value's JSON text when present and an empty string when the
                // key is missing, so an absent h_info or c_info never throws here.
                response.setHunt_data(dataJob.optString("h_info"));
                response.setCommany_data(dataJob.optString("c_info"));

                msg.obj = response;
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
