/*
 * Settings screen whose public onX(View) methods are click handlers that open other screens,
 * toggle the push switch, check for updates, share the app and log out. The push state lives in
 * push_switch. It is seeded from shared preferences and handed to PushSwitchAsyncTask on each
 * toggle. Update checks and push toggles both report back through the shared handler, which
 * dismisses the progress dialog and then shows either the update dialog or a toast. ShareSDK is
 * initialised in onCreate and stopped in onDestroy, so sharing works only between those two calls.
 */
package com.ixdera.superresume.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.account.ForgetPasswordActivity;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.task.CheckUpdateAsyncTask;
import com.ixdera.superresume.task.PushSwitchAsyncTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.SdcardManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class SetupActivity extends BaseActivity {
	private ImageView pushSwitchImage;
	private SharedPreferences sharedPreferences;
	private TextView version_info;
	/**
	 * 1 means push is on; onCreate and onClickPushSwitch treat any other value as off.
	 */
	private int push_switch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);
		// ShareSDK must be initialised before onRecommand can show the share UI.
		ShareSDK.initSDK(this);
		initTitleView(true, "设置");
		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();
		
		version_info = (TextView) findViewById(R.id.version_info);
		version_info.setTextColor(getResources().getColor(R.color.light_gray));
		version_info.setText("V"+SuperResumeApplication.getInstance().getVersion());
		
		pushSwitchImage = (ImageView) findViewById(R.id.check_box_resume);
		// Defaults to 1, so a user with no stored choice sees the switch as open.
		push_switch = sharedPreferences.getInt("push_switch", 1);
		if(push_switch==1){
			pushSwitchImage.setBackgroundResource(R.drawable.switch_open);
		}else{
			pushSwitchImage.setBackgroundResource(R.drawable.switch_close);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	public void onClickPushSwitch(View v){
		// Flips the field and the drawable together so the image matches the value sent; this
		// class only reads the preference and never writes it.
		if(push_switch==1){
			push_switch=0;
			pushSwitchImage.setBackgroundResource(R.drawable.switch_close);
		}else{
			push_switch=1;
			pushSwitchImage.setBackgroundResource(R.drawable.switch_open);
		}
		// The task gets the shared handler, so whatever it sends goes through the same switch as
		// update results: 1001 or 1002 show msg.obj as a toast, and codes other than 1000 are
		// otherwise ignored.
		new PushSwitchAsyncTask(push_switch,handler).execute();
	}
	/**
	 * 点击使用条款
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void onStatement(View view) {
		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 意见反馈
	 * 
	 * @param view
	 */
	public void onFeedback(View view) {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 关于页面
	 * 
	 * @param view
	 */
	public void onAbout(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击应用市场
	 * 
	 * @param v
	 */
	public void onClickMaket(View v) {
		try {
			Uri uri=Uri.parse("market://details?id=" + getPackageName()); 
			Intent intent=new Intent(Intent.ACTION_VIEW, uri); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(intent); 
		} catch (Exception e) {
			SuperResumeApplication.getInstance().showToast(this, "未找到市场");
		} 
	}

	/**
	 * 检查更新
	 * 
	 * @param view
	 */
	public void onCheckUpdate(View view) {
		// Not cancelable, so the user waits for the result; the handler dismisses it on any reply.
		showProgressDialog("正在检查更新...", false);
		new CheckUpdateAsyncTask(handler).run();
	}

	
	/**
	 * 修改密码
	 * 
	 * @param view
	 */
	public void onModifyPassword(View view) {
		
		Intent intent = new Intent(this, com.ixdera.superresume.activity.account.ForgetPasswordActivity.class);
		// ForgetPasswordActivity is reused for changing the password and receives the stored
		// mobile number under intentMobile.
		intent.putExtra("intentMobile", SuperResumeApplication.getInstance()
				.getMobile());
		startActivity(intent);
	}
	
	private void showUpdateDialog(String updateinfo,
			final String downloadurl, int force_update, String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));

		builder.setTitle("版本更新");
		builder.setMessage("最新版本：" + version + "\r\n" + updateinfo);
		builder.setPositiveButton("立即更新", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Uri uri = Uri.parse(downloadurl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					// Finishes only after the download URL is launched; if that throws, the
					// exception is just printed and this screen stays open.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// With force_update 1 the dialog cannot be dismissed by back or an outside tap and has no
		// negative button, leaving only the update action; any other value adds the "later" button
		// and keeps it cancelable.
		if (force_update == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("下次再说", null);
		}
		builder.show();
	}

	public void onLoginOut(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));

		builder.setTitle("提示");
		builder.setMessage("确定要退出程序吗？");
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SuperResumeApplication.getInstance().exitAccount();
				
				Editor editor = SuperResumeApplication.getInstance()
						.getSharedPreferences().edit();
				// Stores the current version code under the key StartActivity compares against, so
				// the next launch skips the guide screen.
				editor.putInt("guide_version_v2.4",
						SuperResumeApplication.getInstance().getVersionCode());
				editor.commit();
				Intent loginIntent = new Intent(SetupActivity.this,
						LoginAndRegisterActivity.class);
				startActivity(loginIntent);
				finish();
				//删除所有的activity
				ActivityStackManager.getInstance().exitActivity();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	
	/**
	 * 点击推荐给好友
	 * 
	 * @param v
	 */
	public void onRecommand(View v) {
		String url="http://mcv.resumeapp.example/welcome/download";
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_notification, getString(R.string.app_name));
		// title标题
		oks.setTitle("手机简历");
		oks.setText("你的职业发展伙伴\n找个猎头谋划未来");
		// 分享链接
		oks.setUrl(url);
		oks.setTitleUrl(url);
		// imageUrl是网络图片地址
		oks.setImageUrl("http://www.resumeapp.example");
		
		// Not silent, so the edit dialog is shown before anything is posted.
		oks.setSilent(false);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// LinkedIn and WeChat Moments are removed from the platform list; WeChat friends and QQ
		// remain and get image content from ShareContentCustomizeDemo.
		oks.addHiddenPlatform(LinkedIn.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);

		// 启动分享
		oks.show(this);
	}
	
	/**
	 * Writes the bitmap's bytes to a file with the given name under the SD card root. Failures to
	 * create, write or close the file are printed and swallowed, so callers get no signal.
	 */
	private static void saveImage(Bitmap bmp, String name) {
		File file = new File(SdcardManager.getRootFilePath(),name);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Declared outside the try so finally can close it even when write throws.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(BitmapHelper.Bitmap2Bytes(bmp));
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
     }
	
	// 按平台定制分享内容：微信和QQ分享图片，其他平台分享文字
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		public void onShare(Platform platform, ShareParams paramsToShare) {
			String url="http://mcv.resumeapp.example/welcome/download";
			if (Wechat.NAME.equals(platform.getName())
					||QQ.NAME.equals(platform.getName())) {
				String path = SdcardManager.getRootFilePath()+"/sharelogo";
    	    	File file = new File(path);
    	    	// The logo is written only when the file is absent, so the first share creates it
    	    	// and later shares reuse it.
    	    	if (!file.exists()) {
    	    		Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.share_image);
    	    		saveImage(bitmap, "sharelogo");
    	    	}
				paramsToShare.setImagePath(path);
			} else {
				// Every other platform gets text only, with the download link appended to the
				// text.
				String title ="手机简历：你的职业发展伙伴\n"
				+ "找个猎头谋划未来\n"+url;
				paramsToShare.setText(title);
			}

		}
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the isFinishing check, so the dialog is closed on every reply, even
			// while the activity is closing.
			dismissProgressDialog();
			if (!isFinishing()) {
				switch (msg.what) {
				case 1000: // 检查更新成功
					// Code 1000 carries a map with update_info, download_url, force_update (an
					// Integer) and version; for example, force_update 1 yields a dialog with only
					// the update button.
					Map<String,Object> map = (Map<String, Object>) msg.obj;
					String updateinfo = (String) map.get("update_info");
					String downloadurl = (String) map.get("download_url");
					int force_update = (Integer) map.get("force_update");
					showUpdateDialog(updateinfo, downloadurl, force_update,
							(String)map.get("version"));
					break;
				case 1001:
				// Both codes carry a ready-made message string in msg.obj.
				case 1002:
					SuperResumeApplication.getInstance().showToast(
							SetupActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}// end switch
			}
		};// end handleMessage
	};// end handler

}
