/*
 * Applies for one position in the background and reports the outcome to the caller's Handler. A
 * source_type of "1" sends positionid, type and channel to the recommend endpoint, and any other
 * value sends only positionid to the apply endpoint. Code 0 becomes what 2, a non-zero code
 * becomes what 3 with the server's msg, and any exception becomes what 3 with Constants.net_error.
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
 * 申请职位
 */
public class ApplyPositionAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private String positionid;
    private String source_type;

    /**
     * source_type is tested as "1".equals(source_type), so null or any other string selects the
     * plain apply endpoint.
     */
    public ApplyPositionAsyncTask(Handler handler, String positionid, String source_type) {
        super();
        this.handler = handler;
        this.positionid = positionid;
        this.source_type = source_type;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url;
            Map<String, String> map = new HashMap<String, String>();
            map.put("positionid", positionid);
            //点击猎头职位进入职位详情有对应职位申请接口
            //点击普通职位申请，对应另一个接口
            if ("1".equals(source_type)) {
                map.put("type", "2");
                map.put("channel", "示例招聘APP");
                url = "https://api.jobsite.example/v0/recommend/recommend";
            } else {
                url = "https://api.jobsite.example/v0/position/mc_apply";
            }
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth(url, map);
            LogUtil.logD(LogUtil.TAG, "-------ApplyPositionAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();
            int code = obj.getInt("code");
            if (code == 0) {
                msg.what = 2;
            } else {
                msg.what = 3;
                // If msg is missing, getString throws before the message is sent, and the catch
                // sends what 3 with net_error instead.
                msg.obj = obj.getString("msg");
            }
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3, Constants.net_error));
        }
        return null;
    }
}
