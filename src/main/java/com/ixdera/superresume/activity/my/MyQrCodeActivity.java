/*
 * Shows the user's profile card and a QR code bitmap produced by MyQrCodeTask. onCreate hides the
 * content behind the loading view, builds the image options and fills the avatar, name, position
 * and company from the application's user, then starts the task. The handler shows the content and
 * a square QR image on message 2, or an error on message 1. The task is cancelled in onDestroy,
 * and the handler drops messages once the activity is finishing.
 */
package com.ixdera.superresume.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.my.task.MyQrCodeTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

/**
 * 我的二维码界面
 *
 */
public class MyQrCodeActivity extends BaseActivity {
	
	private ImageView userIconImage;
	private Bitmap userIconBitmap;
	private MyQrCodeTask myQrCodeTask;
	/**
	 * Memory and disk caching with RGB_565 stores two bytes per pixel and no alpha.
	 */
	private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_code);
        startLoading();
        // Order matters: initData passes these options to imageLoader and writes to the avatar
        // view that initView finds.
        intDisplayImageOptions();
        initView();
        initData();
        getMyQrCodeData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption stops a pending QR request; messages that still arrive are
        // dropped by the isFinishing check in handler.
        if(myQrCodeTask != null && !myQrCodeTask.isCancelled()){
            myQrCodeTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
    	initTitleView(true, "我的二维码");
    	// A default icon is set first, so the view is not empty while a remote avatar loads.
    	userIconBitmap = BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(getApplicationContext(), R.drawable.user_icon_1), 360f);
    	userIconImage = (ImageView)findViewById(R.id.user_icon);
    	userIconImage.setImageBitmap(userIconBitmap);
    }
    
    private void initData() {
    	User user = SuperResumeApplication.getInstance().getUser_2();
    	if (user != null) {
    		String avatarurl = user.getAvatar();
    		// With no avatar URL, the default icon is set again; otherwise the loader fetches the
    		// image and AnimateFirstDisplayListener rounds it when it arrives.
    		if (TextUtils.isEmpty(avatarurl)) {
    			userIconImage.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(this, R.drawable.user_icon_1), 360f));
    		} else {
    			imageLoader.displayImage(avatarurl, userIconImage, options, new AnimateFirstDisplayListener());
    		}
    		
    		TextView nameTV = (TextView) findViewById(R.id.name);
    		nameTV.setText(user.getName());
    		
    		TextView positionTV = (TextView) findViewById(R.id.position);
    		TextView companyTV = (TextView) findViewById(R.id.company);
    		
    		try {
    			String positionname = user.getPositionname();
    			positionTV.setText(user.getPositionname());
    			// The text is set before the check, and a value that is empty or the literal
    			// string "null" hides its view instead.
    			if(TextUtils.isEmpty(positionname) || "null".equals(positionname)) {
    				positionTV.setVisibility(View.GONE);
    			}
    			
    			String company = user.getCompany();
    			companyTV.setText(company);
    			if(TextUtils.isEmpty(company) || "null".equals(company)) {
    				companyTV.setVisibility(View.GONE);
    			}
    		}catch(Exception e) {}
    		
    	}
    }
    
    private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
    }

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 2:
                        stopLoading();
                        ImageView ivQrCode = (ImageView) findViewById(R.id.iv_my_qr_code);
                        // The image is made square at screen width minus 80dp of margin; for a
                        // 1080px-wide screen where 80dp is 240px, each side is 840px.
                        Integer qrCodeSize = screenWidth - CommonUtil.dip2px(MyQrCodeActivity.this, 80f);
                        ivQrCode.getLayoutParams().width = qrCodeSize;
                        ivQrCode.getLayoutParams().height = qrCodeSize;
                        ivQrCode.setImageBitmap((Bitmap) msg.obj);
                        break;
                    case 1:
                        // Errors go through the three-argument stopLoading, which this class does
                        // not override, and msg.obj must be non-null for toString.
                        stopLoading(msg.obj.toString(), "", null);
                        break;
                }
            }
        }
    };

    private void getMyQrCodeData() {
        myQrCodeTask = new MyQrCodeTask(this, handler);
        myQrCodeTask.execute();
    }

    /**
     * Both overrides pair the base loading view with the content block, so the content is hidden
     * while loading and shown after.
     */
    @Override
	protected void startLoading() {
		super.startLoading();
		findViewById(R.id.content).setVisibility(View.GONE);
	}
	
	@Override
	public void stopLoading() {
		super.stopLoading();
		findViewById(R.id.content).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces each loaded avatar with a rounded copy; a null bitmap leaves the view as the loader
	 * set it.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(loadedImage, 360f));
			}
		}
	}
}
