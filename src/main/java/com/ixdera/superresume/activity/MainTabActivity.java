package com.ixdera.superresume.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.R;
import com.ixdera.superresume.Utils;
import com.ixdera.superresume.activity.msg.MsgListActivity;
import com.ixdera.superresume.activity.msg.task.GetMsgNumAsyncTask;
import com.ixdera.superresume.activity.whoknows.WhoKnowsActivity;
import com.ixdera.superresume.task.CheckUpdateAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页：机会、吐槽、消息、我 四个标签
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	/**
	 * Tab icon arrays are indexed by tab position 0 to 3. Both arrays must keep the same order as
	 * the tabs added in initTabs and the id arrays there.
	 */
	private static final int[] TAB_IMAGES = { R.drawable.tab_image1, R.drawable.tab_image2, R.drawable.tab_image3,
			R.drawable.tab_image4 };
	private static final int[] TAB_IMAGES_FOCUS = { R.drawable.tab_image1_focus, R.drawable.tab_image2_focus,
			R.drawable.tab_image3_focus, R.drawable.tab_image4_focus };

	private TabHost tabHost;
	/**
	 * Sized 4 to match the four tabs. The loops in initTabs and currentTab also run over exactly
	 * 4.
	 */
	private ImageView[] tabImages = new ImageView[4];
	private TextView[] tabTexts = new TextView[4];
	private TextView msgCountTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		ActivityStackManager.getInstance().addActivity(this);

		// Uses the application context, so starting push work does not hold a reference to this
		// activity.
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));

		initTabs();

		// The extra key is spelled "currentTap". Callers must use exactly that key, and 0 ("机会")
		// is the default.
		currentTab(getIntent().getIntExtra("currentTap", 0));

		String message = getIntent().getStringExtra("message");
		if (!TextUtils.isEmpty(message)) {
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("提示")
					.setMessage(message).setPositiveButton("确定", null).show();
		}

		// Checks for updates only when the "updateVersion" extra equals "updateVersion". A reply
		// with what 1000 opens the update dialog, and every other reply is ignored.
		if ("updateVersion".equals(getIntent().getStringExtra("updateVersion"))) {
			new CheckUpdateAsyncTask(handler).run();
		}

		// The unread total comes back as what 4 and sets the badge on the "消息" tab.
		new GetMsgNumAsyncTask(handler).execute();
	}

	private void initTabs() {
		tabHost = getTabHost();

		Intent intent0 = new Intent(this, MatchJobActivity.class);
		// 推送的吐槽id交给“机会”页打开详情
		intent0.putExtra("question_id", getIntent().getStringExtra("question_id"));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("机会").setContent(intent0));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("吐槽")
				.setContent(new Intent(this, WhoKnowsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("消息")
				.setContent(new Intent(this, MsgListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("我").setContent(new Intent(this, MoreActivity.class)));

		int[] layoutIds = { R.id.tab1_layout, R.id.tab2_layout, R.id.tab3_layout, R.id.tab4_layout };
		int[] imageIds = { R.id.tab1_image, R.id.tab2_image, R.id.tab3_image, R.id.tab4_image };
		int[] textIds = { R.id.tab1_text, R.id.tab2_text, R.id.tab3_text, R.id.tab4_text };
		for (int i = 0; i < 4; i++) {
			final int index = i;
			tabImages[i] = (ImageView) findViewById(imageIds[i]);
			tabTexts[i] = (TextView) findViewById(textIds[i]);
			// The whole tab layout is clickable, not just the icon. Each listener captures its own
			// final index.
			findViewById(layoutIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentTab(index);
				}
			});
		}
		msgCountTV = (TextView) findViewById(R.id.msg_count);
	}

	/**
	 * 切换到指定标签
	 */
	public void currentTab(int index) {
		// After switching content, all four tabs are repainted. Only the tab matching index gets
		// the focus icon and blue text.
		tabHost.setCurrentTab(index);
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				tabImages[i].setImageResource(TAB_IMAGES_FOCUS[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.blue));
			} else {
				tabImages[i].setImageResource(TAB_IMAGES[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.tab_color));
			}
		}
	}

	/**
	 * “消息”标签上的未读数
	 */
	public void setMsgCount(int count) {
		// Zero or negative hides the badge. Counts above 99 are capped, e.g. 7 shows "7" and 150
		// shows "99+".
		if (count > 0) {
			msgCountTV.setText(count > 99 ? "99+" : "" + count);
			msgCountTV.setVisibility(View.VISIBLE);
		} else {
			msgCountTV.setVisibility(View.GONE);
		}
	}

	public void stackAnimation() {
		overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	@Override
	protected void onDestroy() {
		// Removed from the stack before super.onDestroy, mirroring the add in onCreate.
		ActivityStackManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void showUpdateDialog(String updateinfo, final String downloadurl, int force_update, String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("版本更新");
		builder.setMessage("最新版本：" + version + "\r\n" + updateinfo);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadurl)));
			}
		});
		// A forced update is not cancelable and has no "下次再说" button, so the dialog closes only
		// through "立即更新".
		if (force_update == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("下次再说", null);
		}
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive while finishing are dropped, so no dialog is shown on a closing
			// activity.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 4: // 未读数
				HashMap<String, Object> counts = (HashMap<String, Object>) msg.obj;
				// "news_total" must be present, because a null value fails when unboxed to int.
				setMsgCount((Integer) counts.get("news_total"));
				break;
			case 1000: // 有新版本
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// "force_update" must be present for the same unboxing reason.
				showUpdateDialog((String) map.get("update_info"), (String) map.get("download_url"),
						(Integer) map.get("force_update"), (String) map.get("version"));
				break;
			default: // 已是最新版本或检查失败时不提示
				break;
			}
		}
	};
}
