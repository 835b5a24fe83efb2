/*
 * Loads one page of the conversation list from msg/list and passes it to the Handler. Gson maps
 * the reply onto MsgDataResponse. Code 0 sends what 0 with getData() as the object, and other
 * codes send what 1 with getMsg(). Any exception, including a null parse of an empty body, sends
 * what 1 with Constants.net_error.
 */
package com.ixdera.superresume.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.msg.data.MsgDataResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MsgTypeListAsyncTask extends AsyncTask<Void, Void, Void> {
    private int page;
    private int count;

    private Handler handler;

    public MsgTypeListAsyncTask(Handler handler, int page, int count) {
        super();
        this.handler = handler;
        this.page = page;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();

            // page and count are both sent as decimal strings, e.g. page 1 and count 20 become "1"
            // and "20".
            args.put("page", String.valueOf(page));
            args.put("count", String.valueOf(count));

            // The post is synchronous: this worker thread waits until the reply string arrives or
            // the call throws.
            String receiverJson = new HttpHelper().httpPostByAuth("https://api2.service.example/v0/msg/list", args);
            LogUtil.logD(LogUtil.TAG, "-------MsgTypeListAsyncTask receiverJson------" + receiverJson);


            Gson gson = new Gson();
            MsgDataResponse response = gson.fromJson(receiverJson, MsgDataResponse.class);

            int code = response.getCode();
            Message message = handler.obtainMessage();
            if (code == 0) {

                message.what = 0;
                message.obj = response.getData();

            } else {

                message.what = 1;
                message.obj = response.getMsg();

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
        }
        return null;
    }

}
