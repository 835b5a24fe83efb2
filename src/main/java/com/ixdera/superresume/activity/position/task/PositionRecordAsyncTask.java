/*
 * Fetches one page of the user's application records and posts it to the Handler. Gson maps the
 * whole response into PositionInfoResponse. Code 0 sends what 0 with getData(), and any other code
 * sends what 1 with getMsg(). An exception, such as a network failure or an unparsable body, sends
 * what 1 with Constants.net_error.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.position.entity.PositionInfoResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取我的职位申请记录
 */
public class PositionRecordAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private int page;
    private int count;

    public PositionRecordAsyncTask(Handler handler, int page, int count) {
        super();
        this.handler = handler;
        this.page = page;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(page));
            map.put("count", String.valueOf(count));
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth("https://api.jobsite.example/v0/position/mc_records", map);// 我的申请接口
            LogUtil.logD(LogUtil.TAG, "-------PositionRecordAsyncTask receiverJson------" + receiverJson);
            Gson gson = new Gson();
            PositionInfoResponse response = gson.fromJson(receiverJson, PositionInfoResponse.class);
            Message msg = handler.obtainMessage();

            // For an empty body Gson returns null, so getCode throws and the catch turns it into
            // the net_error message.
            int code = response.getCode();
            if (code == 0) {
                msg.what = 0;
                msg.obj = response.getData();
            } else {
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
        }
        return null;
    }
}
