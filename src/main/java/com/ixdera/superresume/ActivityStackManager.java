package com.ixdera.superresume;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，登录、注册、退出登录时关闭全部界面
 */
public class ActivityStackManager {

	private static ActivityStackManager instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityStackManager() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public void exitActivity() {
		// Works on a copy and clears first, so removeActivity calls during the loop cannot disturb
		// the iteration.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
