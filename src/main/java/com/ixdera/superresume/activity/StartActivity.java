/*
 * Splash screen that waits two seconds, then opens one screen and finishes. onCreate picks a
 * message code from stored state and posts it delayed. The handler maps 3 to the guide, 0 to the
 * main tabs, 1 to basic info and 4 to login. Every key press is swallowed, so the screen cannot be
 * left before the handler fires.
 */
package com.ixdera.superresume.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixdera.entity.Resume;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.task.ContactsyncAsyncTask;

import java.lang.ref.WeakReference;

public class StartActivity extends BaseActivity{
	
	/**
	 * Held weakly so cases 0 and 1 reach the activity without this reference keeping it alive.
	 */
	private WeakReference<Activity> mActivity = new WeakReference<Activity>(this); 	

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Activity activity = mActivity.get();
				if (activity != null) {
					Intent mainIntent = new Intent(activity, MainTabActivity.class);
					mainIntent.putExtra("updateVersion", "updateVersion");
					// Forwards the tab index from the launching intent, or 0 when it is absent.
					mainIntent.putExtra("currentTap",getIntent().getIntExtra("currentTap", 0));
					activity.startActivity(mainIntent);
					activity.finish();
				}
				break;
			case 1:
				Activity activity1 = mActivity.get();
				Intent intent = new Intent(activity1, BasicInfoActivity.class);
				activity1.startActivity(intent);
				activity1.finish();

				break;
			case 3:
				Intent guideIntent = new Intent(StartActivity.this,GuideActivity.class);
				startActivity(guideIntent);
				finish(); 
				
				break;
			case 4:
				Intent loginIntent = new Intent(StartActivity.this,LoginAndRegisterActivity.class);
				startActivity(loginIntent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);

		int guide_version = SuperResumeApplication.getInstance().getSharedPreferences().getInt("guide_version_v2.4", 0);
		// A stored guide version below the current version code shows the guide; this includes the
		// default 0 on first install. For example, stored 5 with code 6 goes to GuideActivity,
		// while stored 6 with code 6 goes on to the user checks. SetupActivity's logout stores the
		// current code here.
		if(guide_version < SuperResumeApplication.getInstance().getVersionCode()){
			handler.sendEmptyMessageDelayed(3, 2 * 1000);
		}else{
			User user = SuperResumeApplication.getInstance().getUser_2();
			// With both a uid and a resume id the app goes to the main tabs (0); with a uid only,
			// to BasicInfoActivity (1); without a uid, to login (4).
			if(user!=null &&!TextUtils.isEmpty(user.getUid())){
				Resume resume = SuperResumeApplication.getInstance().getResume();
				if(resume!=null && !TextUtils.isEmpty(resume.getResume_id())){
				
					handler.sendEmptyMessageDelayed(0, 2 * 1000); 
				}else{
					handler.sendEmptyMessageDelayed(1, 2 * 1000); 
				}
			}else{
				handler.sendEmptyMessageDelayed(4,2 * 1000); 
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// consume all key events so the back key does not finish this screen
		return true;
	}
	
	
	private void run(){
		ContactsyncAsyncTask task = new ContactsyncAsyncTask(handler, getContentResolver());
		task.run();
	}

}
