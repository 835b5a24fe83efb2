/*
 * Fetches one company's details by companyid in the background and posts the result to the given
 * Handler. The body is read with JSONObject to check code. On 0 the "data" member is mapped by
 * Gson into a CompanyDetailInfo and sent as what 0; otherwise what 1 carries the server's msg. Any
 * exception, including a malformed body or a missing field, yields what 1 with
 * Constants.net_error.
 */
package com.ixdera.superresume.activity.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.position.entity.CompanyDetailInfo;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取公司信息
 */
public class CompanyDetailAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private String companyid;

    public CompanyDetailAsyncTask(Handler handler, String companyid) {
        super();
        this.handler = handler;
        this.companyid = companyid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("companyid", companyid);
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth("https://api.jobsite.example/v0/company/detail", map);
            LogUtil.logD(LogUtil.TAG, "-------CompanyDetailAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();

            int code = obj.getInt("code");
            if (code == 0) {
                msg.what = 0;
                Gson gson = new Gson();
                // getString on "data" yields the nested object's JSON text, which Gson then maps;
                // if data cannot be mapped the parse throws and the catch reports net_error.
                CompanyDetailInfo response = gson.fromJson(obj.getString("data"), CompanyDetailInfo.class);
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
