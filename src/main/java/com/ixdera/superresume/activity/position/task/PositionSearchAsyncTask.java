/*
 * Runs a position search with keyword, city, salary range, earliest update time and paging, and
 * posts the matching list to the Handler. Every field becomes a string form parameter, source_type
 * is fixed at "0" and channel at "3", and the map is logged before the request. The code is read
 * with JSONObject. On 0 the "data" member is mapped by Gson into PositionInfoResponse and its
 * position list is sent as what 0; otherwise what 1 carries the server's msg, and any exception
 * sends what 1 with Constants.net_error.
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

import org.json.JSONObject;

/**
 * 获取职位搜索的结果
 */
public class PositionSearchAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    /**
     * 城市名
     */
    private String city_name;
    /**
     * 关键字
     */
    private String keyword;

    /**
     * 最小薪资
     */
    private int salary_min;
    /**
     * 最大薪资
     */
    private int salary_max;
    /**
     * 最早更新时间
     */
    private String updatetime_min;
    /**
     * 页码
     */
    private int page;
    /**
     * 每页条目数
     */
    private int count;

    /**
     * keyword comes before city_name here, the reverse of the field order, so callers must pass
     * them in this order.
     */
    public PositionSearchAsyncTask(Handler handler, String keyword, String city_name, int salary_min, int salary_max, String updatetime_min, int page, int count) {
        super();
        this.handler = handler;
        this.keyword = keyword;
        this.city_name = city_name;
        this.salary_min = salary_min;
        this.salary_max = salary_max;
        this.updatetime_min = updatetime_min;
        this.page = page;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            String url = "https://api.jobsite.example/v1/position/search";
            map.put("city_name", city_name);
            map.put("keyword", keyword);
            // The int salaries are sent as decimal strings; for example 8000 and 15000 become
            // "8000" and "15000".
            map.put("salary_min", String.valueOf(salary_min));
            map.put("salary_max", String.valueOf(salary_max));
            map.put("updatetime_min", updatetime_min);
            //表示普通职位
            map.put("source_type", "0");
            map.put("page", String.valueOf(page));
            map.put("count", String.valueOf(count));
            //列表页接口需要传入一个值 3
            map.put("channel", "3");


            LogUtil.logD(LogUtil.TAG, "-------PositionSearchAsyncTask------" + map.toString());
            HttpHelper http = new HttpHelper();
            String receiverJson = http.httpPostByAuth(url, map);
            LogUtil.logD(LogUtil.TAG, "-------PositionSearchAsyncTask receiverJson------" + receiverJson);
            JSONObject obj = new JSONObject(receiverJson);
            Message msg = handler.obtainMessage();

            int code = obj.getInt("code");
            if (code == 0) {
                msg.what = 0;
                Gson gson = new Gson();
                // Only the data object is mapped into PositionInfoResponse, so getPosition_list
                // reads a list nested inside data, not at the top level.
                PositionInfoResponse response = gson.fromJson(obj.getString("data"), PositionInfoResponse.class);
                msg.obj = response.getPosition_list();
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
