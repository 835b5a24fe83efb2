package com.ixdera.superresume.activity.my.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.my.MyQrCodeActivity;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取我的二维码内容并生成二维码图片：2 图片（obj 为 Bitmap），1 失败
 */
public class MyQrCodeTask extends AsyncTask<Void, Void, Void> {

	private MyQrCodeActivity activity;
	private Handler handler;

	public MyQrCodeTask(MyQrCodeActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String receiveJson = new HttpHelper()
					.httpGetByAuth("https://api2.resume-app.example/v0/user/qrcode");
			LogUtil.logD(LogUtil.TAG, "---MyQrCodeTask receiveJson---" + receiveJson);
			JSONObject jsonResult = new JSONObject(receiveJson);
			if (jsonResult.getInt("code") == 0) {
				String content = jsonResult.getJSONObject("data").getString("qrcode_content");
				// 与界面上的二维码同宽：屏幕宽度减去 80dp
				int size = activity.getResources().getDisplayMetrics().widthPixels
						- CommonUtil.dip2px(activity, 80f);
				Bitmap bitmap = createQrCode(content, size);
				// Only the success path checks cancellation. Failure messages are sent even after
				// cancel.
				if (!isCancelled()) {
					handler.sendMessage(handler.obtainMessage(2, bitmap));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1, jsonResult.getString("msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported as what 1 with the network error text, including a reply
			// missing "code", "data" or "msg".
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}

	private Bitmap createQrCode(String content, int size) throws Exception {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// UTF-8 lets non-ASCII content encode. A margin of 1 module keeps the quiet zone small.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content,
				BarcodeFormat.QR_CODE, size, size, hints);
		// Uses the matrix size rather than size, because the encoder can return a larger matrix
		// when the code needs more modules than the requested pixels.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major indexing, e.g. width 840 puts (x 5, y 2) at 2 * 840 + 5 = 1685.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 takes 4 bytes per pixel, e.g. 840 x 840 needs 2,822,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
