/*
 * Polls msg/fetch for messages with one other user at the given startid and sends them to the
 * Handler. Gson maps the full reply onto MsgDataResponse. A zero code sends what 0 with getData()
 * as the object, any other code sends what 1 with getMsg(), and an exception sends what 1 with
 * Constants.net_error.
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

public class MsgFetchListAsyncTask extends AsyncTask<Void, Void, Void> {


    private Handler handler;

    private int count;
    private String friend_uid;
    private String startid;

    public MsgFetchListAsyncTask(Handler handler, int count, String friend_uid, String startid) {
        super();
        this.handler = handler;
        this.count = count;
        this.friend_uid = friend_uid;
        this.startid = startid;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            // count is sent as a decimal string, e.g. 20 as "20".
            args.put("count", String.valueOf(count));
            args.put("touid", friend_uid);
            args.put("startid", startid);
            LogUtil.logD(LogUtil.TAG, "-------MsgFetchListAsyncTask------" + args.toString());
            String url = "https://api2.service.example/v0/msg/fetch";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);
            LogUtil.logD(LogUtil.TAG, "-------MsgFetchListAsyncTask receiverJson------" + receiverJson);


            Gson gson = new Gson();
            MsgDataResponse response = gson.fromJson(receiverJson, MsgDataResponse.class);

            int code = response.getCode();
            Message message = handler.obtainMessage();
            if (code == 0) {

                // arg1 is not set here, so it keeps the 0 that an obtained message starts with.
                // The history task marks its what 0 reply with arg1 set to 2, which lets a handler
                // serving both tasks tell the two replies apart.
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
