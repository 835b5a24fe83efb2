/*
 * Edits the job-intention part of the resume held by the application: desired position, city,
 * industry/function and monthly salary. On create, a background thread fetches the resume and
 * posts message 0, and the handler fills the four text views on the main thread. Each row opens a
 * picker with request code 1 to 4, and onActivityResult writes the returned string back into the
 * matching view. The save button checks all four views, then starts an add or update task. The
 * handler finishes with RESULT_OK on message 10 or shows msg.obj as a toast on 11.
 */
package com.ixdera.superresume.activity.hope;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdera.entity.Hope;
import com.ixdera.entity.Resume;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.SelectCityListActivity2;
import com.ixdera.superresume.activity.resume.IndustryListActivity;
import com.ixdera.superresume.activity.resume.task.AddHopeAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateHopeAsyncTask;

public class HopeActivity extends BaseActivity {
	/**
	 * These views are the only copy of the edited values between picking and saving; onSave reads
	 * them back and the pickers are sent their text.
	 */
	private TextView hope_positionTV;
	private TextView hope_cityTV;
	private TextView hope_industryTV;
	private TextView hope_salaryTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hope_layout);
		initTitleView(true, "求职意向");
		setHeadText("按照求职意向为你推荐合适的职位和猎头");
		hope_positionTV = (TextView) findViewById(R.id.hope_position);
		hope_cityTV = (TextView) findViewById(R.id.hope_city);
		hope_industryTV = (TextView) findViewById(R.id.hope_industry);
		hope_salaryTV = (TextView) findViewById(R.id.hope_salary);
		loadData();
	}
	@Override
	protected void initTitleView(boolean isVisible,String str) {
		super.initTitleView(isVisible,str);
		// right_btn is looked up in the layout, so this override relies on onCreate calling
		// setContentView before initTitleView.
		ImageButton right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied, so a picker left with back keeps the current text;
		// codes 1 to 4 match those used in the onSelect methods below.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1://城市
				String cityname = data.getStringExtra("key");
				hope_cityTV.setText(cityname);
				break;
			case 2://行业职能
				// The industry picker answers under "currentindustry" while the others use "key";
				// an empty industry leaves the view unchanged.
				String industryname = data.getStringExtra("currentindustry");
				if(!TextUtils.isEmpty(industryname)){
					// The industry picker returns names joined by '-'; they are shown
					// space-separated here and turned into '#' on save, e.g. "A-B" shows as
					// "A B".
					industryname = industryname.replace("-", " ");
					hope_industryTV.setText(industryname);
				}
				break;
			case 3://期望职位
				String position = data.getStringExtra("key");
				hope_positionTV.setText(position);
				break;
			case 4://月薪
				String salary = data.getStringExtra("key");
				hope_salaryTV.setText(salary);
				break;
			default:
				break;
			}
		}
	}

	public void onSelectCity(View v) {
		Intent intent = new Intent(this, SelectCityListActivity2.class);
		String hope_city = hope_cityTV.getText().toString();
		// The current text goes out under "key", the same extra name the city result comes back
		// in.
		intent.putExtra("key", hope_city);
		startActivityForResult(intent, 1);
	}
	public void onSelectIndustry(View v) {
		Intent intent = new Intent(this, IndustryListActivity.class);
		startActivityForResult(intent, 2);
	}
	public void onSelectPosition(View v) {
		Intent intent = new Intent(this, HopeEditPositionActivity.class);
		String hope_position = hope_positionTV.getText().toString();
		intent.putExtra("key", hope_position);
		startActivityForResult(intent, 3);
	}
	public void onSelectSalary(View v) {
		Intent intent = new Intent(this, HopeEditSalaryActivity.class);
		String hope_salary = hope_salaryTV.getText().toString();
		intent.putExtra("key", hope_salary);
		startActivityForResult(intent, 4);
	}

	/**
	 * 提交
	 */
	private void onSave() {
		final Resume model = SuperResumeApplication.getInstance().getResume();
		Hope hope = model.getHopes();
		// A resume without a hope gets a new Hope, whose id is then empty and so leads to the add
		// task below.
		if(hope==null){
			hope = new Hope();
		}
		final String hope_position = hope_positionTV.getText().toString();
		// Checks run in the order position, city, industry, salary; the first empty one shows a
		// toast and nothing is sent.
		if(TextUtils.isEmpty(hope_position)){
			SuperResumeApplication.getInstance().showToast(this, "请填写期望职位");
			return;
		}
		final String hope_city = hope_cityTV.getText().toString();
		if(TextUtils.isEmpty(hope_city)){
			SuperResumeApplication.getInstance().showToast(this, "请选择期望城市");
			return;
		}
		String hope_industry = hope_industryTV.getText().toString();
		if(TextUtils.isEmpty(hope_industry)){
			SuperResumeApplication.getInstance().showToast(this, "请选择期望行业/职能");
			return;
		}
		// For example, "A B" is sent as "A#B".
		hope_industry = hope_industry.replace(" ", "#");
		final String hope_industryid = hope_industry;
		final String hope_salary = hope_salaryTV.getText().toString();
		if(TextUtils.isEmpty(hope_salary)){
			SuperResumeApplication.getInstance().showToast(this, "请填写期望月薪");
			return;
		}
		model.setHopes(hope);
	
		showProgressDialog("处理中,请稍后...", false);
		final String hope_id = hope.getHope_id();
		// An empty id means the hope has no stored record yet, so it is added; otherwise it is
		// updated by that id.
		if (TextUtils.isEmpty(hope_id)) {
			new AddHopeAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), 
					hope_salary, hope_position, hope_industryid,hope_city).execute();
		}else{
			new UpdateHopeAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), 
					hope_id, hope_salary, hope_position, hope_industryid,hope_city).execute();
		}
	}

	/**
	 * Written by the loader thread before it sends message 0 and read only when that message is
	 * handled.
	 */
	private Resume resume;
	/**
	 * Built with the activity on the main thread, this Handler runs there, so the loader thread
	 * hands its result over through it. Every message first dismisses the progress dialog, and
	 * nothing more is done once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:// 更新界面
				if (resume != null) {
					Hope hope = resume.getHopes();
					if (hope != null) {
						String hope_position = hope.getHope_position();//期望职位
						if (!TextUtils.isEmpty(hope_position)) {
							hope_positionTV.setText(hope_position);
						}
						
						String hope_cityname = hope.getHope_cityname();//期望城市
						// Unlike the other fields, the city is set even when it is empty or null.
						hope_cityTV.setText(hope_cityname);
						
						String hope_industryname = hope.getHope_industryname();//期望行业职能
						if (!TextUtils.isEmpty(hope_industryname)) {
							// The loaded industry name is split on '-', as picker results are.
							hope_industryname = hope_industryname.replace("-", " ");
							hope_industryTV.setText(hope_industryname);
						}
						
						String hope_salaryname = hope.getHope_salaryname();//月薪
						if (!TextUtils.isEmpty(hope_salaryname)) {
							hope_salaryTV.setText(hope_salaryname);
						}
					}					
				}
				break;
			// 10 closes the screen with RESULT_OK for the caller; 11 carries a String in msg.obj
			// shown as a toast.
			case 10:
				setResult(RESULT_OK);
				HopeActivity.this.finish();
				break;
			case 11:
				SuperResumeApplication.getInstance().showToast(HopeActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private void loadData() {
		// The resume is fetched off the main thread and only announced as message 0; the views are
		// filled in handleMessage.
		new Thread() {
			public void run() {
				resume = SuperResumeApplication.getInstance().getResume();
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
}
