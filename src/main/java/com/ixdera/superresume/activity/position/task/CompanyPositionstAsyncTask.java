/*
 * Loads the first page of up to 20 positions for one company and posts them to the Handler as what
 * 2. Gson maps the whole response into PositionInfoResponse, and its code decides the outcome.
 * Only a code of 0 sends a message; a non-zero code or an exception sends nothing, so the caller
 * gets no failure message from this task.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.activity.position.entity.PositionInfoResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取公司的职位列表
 */
public class CompanyPositionstAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private String companyid;

    public CompanyPositionstAsyncTask(Handler handler, String companyid) {
        super();
        this.handler = handler;
        this.companyid = companyid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("companyid", companyid);
            map.put("page", "1");
            map.put("count", "20");
            HttpHelper http = new HttpHelper();
            // Uses httpPost, where every other task in this package calls httpPostByAuth.
            String receiverJson = http.httpPost("https://api.jobsite.example/v0/company/positions", map);
            LogUtil.logD(LogUtil.TAG, "-------CompanyPositionstAsyncTask receiverJson------" + receiverJson);
            Gson gson = new Gson();
            PositionInfoResponse response = gson.fromJson(receiverJson, PositionInfoResponse.class);
            Message msg = handler.obtainMessage();

            int code = response.getCode();
            if (code == 0) {
                msg.what = 2;
                msg.obj = response.getData();
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
