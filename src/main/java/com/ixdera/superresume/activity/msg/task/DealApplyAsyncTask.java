/*
 * Posts a decision on a roster apply request to the server on a background thread and reports the
 * outcome to the given Handler. Success arrives as what 4 with no object. A non-zero code gives
 * what 5 with the server's msg, and any exception, including an unparseable reply, gives what 5
 * with Constants.net_error.
 */
package com.ixdera.superresume.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DealApplyAsyncTask extends AsyncTask<Void, Void, Void> {
    private String apply_id;
    private String user_id;
    private String type;
    private String msg;

    private Handler handler;

    public DealApplyAsyncTask(Handler handler, String apply_id, String user_id, String type, String msg) {
        super();
        this.handler = handler;
        this.apply_id = apply_id;
        this.user_id = user_id;
        this.type = type;
        this.msg = msg;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            // The request is keyed by user_id when one is given, and by apply_id only when user_id
            // is null or empty; the two keys are never sent together.
            if (TextUtils.isEmpty(user_id)) {
                args.put("apply_id", apply_id);
            } else {
                args.put("user_id", user_id);
            }
            args.put("type", type);
            args.put("msg", msg);

            String url = "https://api2.service.example/v0/roster/deal_apply";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);
            LogUtil.logD(LogUtil.TAG, "-------DealApplyAsyncTask receiverJson------" + receiverJson);
            JSONObject json = new JSONObject(receiverJson);

            // obtainMessage binds the message to this handler, so sendMessage delivers it on the
            // handler's thread rather than on this worker thread.
            Message message = handler.obtainMessage();
            int code = json.getInt("code");
            if (code == 0) {
                message.what = 4;

            } else {

                message.what = 5;
                message.obj = json.getString("msg");

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(5, Constants.net_error));
        }
        return null;
    }
}
