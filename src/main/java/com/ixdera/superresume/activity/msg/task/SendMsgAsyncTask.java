/*
 * Sends one text message to another user and reports the server's reply to the Handler. Gson
 * parses the reply into MsgDataResponse. Code 0 gives what 0 with getData() as the object, the
 * same kind of payload that the fetch and history tasks deliver. A non-zero code gives what 3 with
 * getMsg(), and any exception gives what 3 with Constants.net_error, which keeps send failures
 * apart from the what 1 failures of the load tasks.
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

public class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private String touid;
    private String content;
    private String startid;

    public SendMsgAsyncTask(Handler handler, String touid, String content, String startid) {
        super();
        this.handler = handler;
        this.touid = touid;
        this.content = content;
        this.startid = startid;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();

            args.put("touid", touid);
            args.put("content", content);
            // All three values are sent exactly as given; content is not trimmed or checked for
            // emptiness here.
            args.put("startid", startid);

            String url = "https://api2.service.example/v0/msg/send";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);

            LogUtil.logD(LogUtil.TAG, "-------SendMsgAsyncTask receiverJson------" + receiverJson);

            Gson gson = new Gson();
            MsgDataResponse response = gson.fromJson(receiverJson, MsgDataResponse.class);
            Message message = handler.obtainMessage();
            int code = response.getCode();
            if (code == 0) {

                message.what = 0;
                message.obj = response.getData();
            } else {
                message.what = 3;
                message.obj = response.getMsg();
            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3, Constants.net_error));
        }
        return null;
    }

}
