/*
 * Fetches one page of roster apply requests on a background thread and hands the result to the
 * Handler. The reply's data field is read as text and parsed by Gson into HuntDataResponse, whose
 * getData() becomes the object of a what 0 message. A non-zero code sends what 1 with the server's
 * msg. Any exception, such as a failed request or data that Gson cannot map, sends what 1 with
 * Constants.net_error.
 */
package com.ixdera.superresume.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.hunt.data.HuntDataResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetApplyListAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private int page;
    private int count;

    public GetApplyListAsyncTask(Handler handler, int page, int count) {
        super();
        this.handler = handler;
        this.count = count;
        this.page = page;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            // page and count are sent as decimal strings, e.g. page 2 and count 20 become "2" and
            // "20".
            args.put("count", String.valueOf(count));
            args.put("page", String.valueOf(page));

            LogUtil.logD(LogUtil.TAG, "-------VerifyListAsyncTask------" + args.toString());
            String url = "https://api2.service.example/v0/roster/get_apply_list";

            String receiverJson = new HttpHelper().httpPostByAuth(url, args);
            LogUtil.logD(LogUtil.TAG, "-------VerifyListAsyncTask receiverJson------" + receiverJson);
            JSONObject jsonObject = new JSONObject(receiverJson);
            Message message = handler.obtainMessage();
            int code = jsonObject.getInt("code");
            if (code == 0) {

                message.what = 0;

                // data is taken as a string and handed to Gson, so the field must hold JSON text
                // that maps onto HuntDataResponse.
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                HuntDataResponse response = gson.fromJson(data, HuntDataResponse.class);

                message.obj = response.getData();

            } else {

                message.what = 1;
                message.obj = jsonObject.getString("msg");

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
        }
        return null;
    }
}
