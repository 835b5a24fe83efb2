/*
 * Adds one position to the user's favorites and reports the result through the Handler. Success
 * (code 0) sends what 4 with no payload, a server error sends what 3 with its msg, and an
 * exception sends what 3 with Constants.net_error.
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
 * 添加收藏
 */
public class FavoriteAddAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;

    private String positionid;

    public FavoriteAddAsyncTask(Handler handler, String positionid) {
        super();
        this.handler = handler;
        this.positionid = positionid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "https://api.jobsite.example/v0/favorite/add";
            Map<String, String> map = new HashMap<String, String>();
            map.put("positionid", positionid);

            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth(url, map);
            LogUtil.logD(LogUtil.TAG, "-------FavoriteAddAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();
            int code = obj.getInt("code");
            if (code == 0) {
                // Success here is 4, while ApplyPositionAsyncTask uses 2 and
                // FavoriteDeleteAsyncTask uses 5, and all three share 3 for failure; a handler
                // receiving messages from these tasks can tell the successes apart but not which
                // request failed.
                msg.what = 4;
            } else {
                msg.what = 3;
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
