/*
 * Shows one job position: it takes a job id from a link's jobid query parameter or from an intent
 * extra, loads the details in the background and fills the page. Background tasks receive the
 * shared handler, whose message codes drive every later UI change: loaded, failed, applied, a
 * toast message, favorite added and favorite removed. The handler also updates the favorited flag,
 * and onFavorite reads that flag to choose whether to add or remove. The apply, favorite and
 * detail-link actions read positionDetailInfo, which is set only when the load succeeds. Each id
 * viewed is also recorded in a comma-terminated list in shared preferences.
 */
package com.ixdera.superresume.activity.position;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.hunt.HuntDetailActivity;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.ApplyPositionAsyncTask;
import com.ixdera.superresume.activity.position.task.FavoriteAddAsyncTask;
import com.ixdera.superresume.activity.position.task.FavoriteDeleteAsyncTask;
import com.ixdera.superresume.activity.position.task.PositionDetailAsyncTask;
import com.ixdera.utils.BitmapHelper;

import org.json.JSONObject;

/**
 * The page starts with a loading view, and the scroll content, bottom buttons and favorite button
 * are hidden until the detail message arrives.
 */
public class PositionDetailActivity extends BaseActivity {

	private String positionid;

	private LinearLayout loadingLayout;

	private TextView errorTextView;

	private ScrollView scrollView;

	private View buttonLayout;

	private Button applyButton;

	/**
	 * True when the page was opened through a data URI, so back goes to the main tab screen
	 * instead of returning a result.
	 */
	private boolean isFirstStack = false;

	private ImageButton favarite_button;

	/**
	 * Holds "0" for not favorited, anything else for favorited. It is set from the loaded detail
	 * and then by handler codes 4 and 5.
	 */
	private String favorited = "0";
	
	/**
	 * Keeps a copy of the favorite state as loaded, so later changes to favorited can be compared
	 * with it.
	 */
	private String oldFavorited = "0";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message code, so apply and favorite
			// requests never leave it showing. This happens before the finishing check.
			dismissProgressDialog();
			// Results that arrive after the activity starts closing are dropped, so no views of a
			// dying page are touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Storing the detail here is what enables the apply, favorite, report and company
				// actions. Before this point the field is null.
				positionDetailInfo = (PositionDetailInfo) msg.obj;
				initView(positionDetailInfo);
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Marks the position as applied in the UI only. positionDetailInfo is not changed,
				// so onApply still checks its original is_apply value.
				applyButton.setText("已申请");
				applyButton.setBackgroundResource(R.drawable.apply_btn_enable);
				applyButton.setEnabled(false);
				SuperResumeApplication.getInstance().showToast(PositionDetailActivity.this, "申请成功");
				break;
			case 3:
				SuperResumeApplication.getInstance().showToast(PositionDetailActivity.this, (String) msg.obj);
				break;
			case 4:
				favorited = "1";
				favarite_button.setBackgroundResource(R.drawable.favorit_focus);
				SuperResumeApplication.getInstance().showToast(PositionDetailActivity.this, "收藏成功");
				break;
			case 5:
				favorited = "0";
				favarite_button.setBackgroundResource(R.drawable.favorite);
				SuperResumeApplication.getInstance().showToast(PositionDetailActivity.this, "取消收藏成功");
				break;
			default:
				break;
			}
		};
	};

	private PositionDetailInfo positionDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_detail_layout);
		Uri uri = getIntent().getData();
		isFirstStack = false;
		// A data URI means a link opened the page. The page then requires a saved login token and
		// sends the user to the start screen, ending here, if none is stored.
		if (uri != null) {
			isFirstStack = true;
			positionid = uri.getQueryParameter("jobid");
			String token = SuperResumeApplication.getInstance().getSharedPreferences().getString("token_rrlt", null);
			if (TextUtils.isEmpty(token)) {
				Intent intent = new Intent(this, StartActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		} else {
			positionid = getIntent().getStringExtra("jobid");
		}
		initTitleView(true, "职位详情");
		favarite_button = (ImageButton) findViewById(R.id.right_btn);
		// The button stays invisible until initView has data. The click guard also ignores taps
		// while the detail is still null.
		favarite_button.setVisibility(View.INVISIBLE);
		favarite_button.setBackgroundResource(R.drawable.favorite);
		favarite_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (positionDetailInfo != null) {
					onFavorite();
				}
			}
		});
		
		initLoadingView();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setVisibility(View.GONE);

		buttonLayout = findViewById(R.id.button_layout);
		buttonLayout.setVisibility(View.GONE);
		applyButton = (Button) findViewById(R.id.apply_button);
		applyButton.setText("申请职位");
		requestPositionDetail();
		// The id is recorded as read as soon as the page is created, whether or not the detail
		// load succeeds.
		addJobViewIds();
	}

	private void addJobViewIds() {
		SharedPreferences sharedPreferences = SuperResumeApplication.getInstance().getSharedPreferences();
		String job_read = sharedPreferences.getString("job_read_ids", "");
		// ids are stored comma-terminated; match whole entries only
		int index = ("," + job_read).indexOf("," + positionid + ",");
		if (index == -1) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			job_read += positionid + ",";
			editor.putString("job_read_ids", job_read);
			editor.commit();
		}
	}

	@Override
	protected void onBack() {
		if (isFirstStack) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Returns RESULT_OK to the caller on every normal back, whatever was changed here.
			setResult(RESULT_OK);
			super.onBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The hardware back key goes through the same onBack logic as the title bar and is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void initView(PositionDetailInfo positionDetailInfo) {
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		
		TextView positionname = (TextView) findViewById(R.id.positionname);
		positionname.setText(positionDetailInfo.getName());

		TextView salary = (TextView) findViewById(R.id.salary);
		// Integer division shows salary in thousands. For example, min 8500 and max 15000 give
		// "8k~15k". Max 0 with min 5000 gives "5k以上". Values under 1000 round to 0, so both below
		// 1000 count as negotiable.
		int max = positionDetailInfo.getMonthly_salary_max() / 1000;
		int min = positionDetailInfo.getMonthly_salary_min() / 1000;
		if (max ==0 && min == 0) {
			salary.setText("面议");
		} else if (max == 0) {
			salary.setText(min + "k以上");
		} else {
			salary.setText(min + "k~" + max + "k");
		}
		
		TextView cityname = (TextView) findViewById(R.id.cityname);
		cityname.setText(positionDetailInfo.getCityname());

		TextView pubdate = (TextView) findViewById(R.id.postdate);
		String time = positionDetailInfo.getUpdatetime();
		if (!TextUtils.isEmpty(time)) {
			// Only the text before the first space is shown, so a date-time string keeps its date
			// part. A value with no space is shown whole.
			int spaceIndex = time.indexOf(" ");
			pubdate.setText((spaceIndex == -1 ? time : time.substring(0, spaceIndex)) + " 发布");
		}
		
		TextView description = (TextView) findViewById(R.id.description);
		description.setText(positionDetailInfo.getDescription());

		TextView education = (TextView) findViewById(R.id.edulevel);
		education.setText(positionDetailInfo.getEdulevel());

		TextView work = (TextView) findViewById(R.id.workyear);
		work.setText(positionDetailInfo.getWorkyear());
		
		initCandHInfo();
		
		TextView companydescription = (TextView) findViewById(R.id.companydescription);
		companydescription.setText(positionDetailInfo.getCompanydescription());
		// The address is appended on its own line only when one exists. Otherwise the description
		// is shown alone.
		if (!TextUtils.isEmpty(positionDetailInfo.getCompanyaddress())) {
			companydescription.setText(positionDetailInfo.getCompanydescription() + "\n" + "地址：" + positionDetailInfo.getCompanyaddress());
		} else {
			companydescription.setText(positionDetailInfo.getCompanydescription());
		}
		buttonLayout.setVisibility(View.VISIBLE);
		// Only an is_apply value of exactly "0" leaves the button active. Any other value,
		// including null, shows it as already applied and disabled.
		if ("0".equals(positionDetailInfo.getIs_apply())) {
			applyButton.setBackgroundResource(R.drawable.apply_btn_selector);
			applyButton.setText("申请职位");
		} else {
			applyButton.setEnabled(false);
			applyButton.setBackgroundResource(R.drawable.apply_btn_enable);
			applyButton.setText("已申请");
		}
		// The favorite icon must match the server value before the button is revealed, because
		// onFavorite decides add or remove from this field.
		favorited = positionDetailInfo.getFavorited();
		oldFavorited = favorited;
		if ("0".equals(favorited)) {
			favarite_button.setBackgroundResource(R.drawable.favorite);
		} else {
			favarite_button.setBackgroundResource(R.drawable.favorit_focus);
		}
		favarite_button.setVisibility(View.VISIBLE);
	}

	private void initCandHInfo() {
		try {
			// An empty hunt_data means the position belongs to a company, so company data is
			// shown. Otherwise the poster's details from hunt_data are shown in the same views.
			String jsonString = positionDetailInfo.getHunt_data();
			if (TextUtils.isEmpty(jsonString)) {
				String companyJson = positionDetailInfo.getCommany_data();
				JSONObject object = new JSONObject(companyJson);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.company_default)
						.showImageForEmptyUri(R.drawable.company_default)
						.showImageOnFail(R.drawable.company_default)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				String logoUrl = object.optString("logo");
				ImageView logoImageView = (ImageView) findViewById(R.id.image_icon);
				imageLoader.displayImage(logoUrl, logoImageView, options);
				TextView textView = (TextView) findViewById(R.id.name);
				// The verified badge appears only when is_verify is exactly 1. optInt returns 0
				// when the key is missing.
				if (object.optInt("is_verify") == 1) {
					textView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, BitmapHelper.getDrawable(
									getApplicationContext(),
									R.drawable.company_validate), null);
				}
				textView.setText(object.optString("name"));
				TextView h_desc = (TextView) findViewById(R.id.h_desc);
				h_desc.setText("规模：" + object.optString("scale") + "\n"
						+ "领域：" + object.optString("industry"));
			} else {
				JSONObject object = new JSONObject(jsonString);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.name_bg)
						.showImageForEmptyUri(R.drawable.name_bg)
						.showImageOnFail(R.drawable.name_bg).cacheInMemory(true)
						.cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				String logoUrl = object.optString("avatar");
				ImageView logoImageView = (ImageView) findViewById(R.id.image_icon);
				imageLoader.displayImage(logoUrl, logoImageView, options);
				String realName = object.optString("name");
				// With no avatar, the first character of the name is shown as a placeholder
				// initial. An empty name makes substring throw, and the catch below ends the
				// method.
				if (TextUtils.isEmpty(logoUrl)) {
					TextView first_name = (TextView) findViewById(R.id.name_first);
					first_name.setText(realName.substring(0, 1));
					first_name.setVisibility(View.VISIBLE);
				}
				TextView textView = (TextView) findViewById(R.id.name);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						BitmapHelper.getDrawable(getApplicationContext(),
								R.drawable.hunter_validate), null);
				textView.setText(realName);
				TextView h_desc = (TextView) findViewById(R.id.h_desc);
				h_desc.setText("该职位由" + realName + "发布，点击了解详细资料");
			}

		} catch (Exception e) {
		}
	}

	public void onCompanyDetail(View v) {
		String jsonString = positionDetailInfo.getHunt_data();
		// The same hunt_data test as initCandHInfo decides the target. Company positions open the
		// company page by companyid, and others open the poster's page by user_id.
		if (TextUtils.isEmpty(jsonString)) {
			Intent intent = new Intent(this, CompanyDetailActivity.class);
			intent.putExtra("companyid", positionDetailInfo.getCompanyid());
			startActivity(intent);
		} else {
			try {
				JSONObject object = new JSONObject(jsonString);
				Intent intent = new Intent(this, HuntDetailActivity.class);
				// getString throws when user_id is missing. The catch then makes the tap do
				// nothing.
				intent.putExtra("uid", object.getString("user_id"));
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	public void onReport(View v) {
		Intent intent = new Intent(this, ReportActivity.class);
		intent.putExtra("positionid", positionDetailInfo.getPositionid());
		startActivity(intent);
	}

	public void onOpenAddress(View v) {
		try {
			// The address goes into a geo query at coordinates 0,0 so a maps app searches for it.
			// When no app can handle the intent, startActivity throws and the toast asks the user
			// to install one.
			Uri uri = Uri.parse("geo:0.0,0.0?q=" + positionDetailInfo.getCompanyaddress());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			SuperResumeApplication.getInstance().showToast(this, "请先安装地图");
		}
	}

	private void requestPositionDetail() {
		// The task reports through the handler with code 0 and the detail on success, or code 1
		// and an error text.
		PositionDetailAsyncTask positionDetailAsyncTask = new PositionDetailAsyncTask(handler, positionid);
		positionDetailAsyncTask.execute();
	}

	public void onApply(View v) {
		// The confirmation is offered only while the loaded is_apply is not "1". The task reports
		// through the handler, where code 2 disables the button and code 3 shows the error text.
		if (!"1".equals(positionDetailInfo.getIs_apply())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
			builder.setTitle("提示").setMessage("确定要申请该职位吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog("正在提交申请...", false);
					ApplyPositionAsyncTask applyPositionAsyncTask = new ApplyPositionAsyncTask(handler, positionid, positionDetailInfo.getSource_type());
					applyPositionAsyncTask.execute();
				}
			}).setNegativeButton("取消", null);
			builder.show();
		}
	}
	
	private void onFavorite() {
		// favorited is flipped only by handler codes 4 and 5 after the server answers, so repeated
		// taps before a reply send the same request again.
		if ("0".equals(favorited)) {
			// 添加收藏
			showProgressDialog("正在提交数据...", false);
			FavoriteAddAsyncTask asyncTask = new FavoriteAddAsyncTask(handler, positionid);
			asyncTask.execute();
		} else {
			// 删除收藏
			showProgressDialog("正在提交数据...", false);
			FavoriteDeleteAsyncTask asyncTask = new FavoriteDeleteAsyncTask(handler, positionid);
			asyncTask.execute();
		}
		
	}
}
