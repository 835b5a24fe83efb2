/*
 * Requests one page of recommended positions, ordered by orderby, and posts it to the Handler.
 * Gson maps the full response into PositionInfoResponse. Code 0 sends what 0 with getData(), any
 * other code sends what 1 with getMsg(), and an exception sends what 1 with Constants.net_error.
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
 * 获取推荐的职位
 */

public class RecommendJobAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    /**
     * 推荐数量
     */
    private int count;

    /**
     * 分页页码
     */
    private int page;

    /**
     * 排序方式
     */
    private int orderby;

    /**
     * Arguments go count, page, orderby, while PositionRecordAsyncTask and FavoriteListAsyncTask
     * take page before count, so swapping the two ints requests the wrong page without any error.
     */
    public RecommendJobAsyncTask(Handler handler, int count, int page, int orderby) {
        super();
        this.handler = handler;
        this.count = count;
        this.page = page;
        this.orderby = orderby;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // orderby is sent as a decimal string as given, for example 1 becomes "1", and this
            // task does not check its range.
            map.put("orderby", String.valueOf(orderby));
            map.put("count", String.valueOf(count));
            map.put("page", String.valueOf(page));

            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth("https://api.jobsite.example/v0/position/recommend", map);
            LogUtil.logD(LogUtil.TAG, "-------RecommendJobAsyncTask receiverJson------" + receiverJson);
            Gson gson = new Gson();
            PositionInfoResponse response = gson.fromJson(receiverJson, PositionInfoResponse.class);
            Message msg = handler.obtainMessage();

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
