/*
 * Second step of the basic-info flow. It takes the first page's values from intent extras and
 * collects salary, industry, company, position and work start date. After checking them, it sends
 * everything to one UpdateBasicInfoAsyncTask. The task replies through handler: what 2 calls
 * ActivityStackManager.exitActivity, opens MainTabActivity and finishes, and what 3 shows msg.obj
 * as a toast. A progress dialog is shown before execute, and any reply dismisses it.
 */
package com.ixdera.superresume.activity.resume;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;

import java.util.Calendar;

public class BasicInfoActivity2 extends BaseActivity {

	private TextView industryTextView;
	private TextView workAgeTextView;
	
	private EditText salaryEditText;
	private EditText positionEditText;
	private EditText companyEditText;
	
	/**
	 * Work start year and 1-based month, seeded with today and sent to the task unchanged.
	 */
	private int workyear;
	private int workmonth;
	
	private String name;
	private int gender;
	/**
	 * Read from extras in onCreate; the default of 1 applies only if a key is missing.
	 */
	private int birthYear;
	private int birthMonth;
	
	
	private String cityname;
	private String email;
	private String currentsalaryname;
	private String currentindustry;
	private String currentcompany;
	private String currentposition;
	
	private DatePickerDialog workDatePickerDialog;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing first means every message, known or not, ends the progress dialog.
			dismissProgressDialog();
			// When the activity is finishing, queued messages are dropped instead of starting
			// screens or toasts.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				case 2:
					ActivityStackManager.getInstance().exitActivity();
					Intent intent = new Intent(BasicInfoActivity2.this, MainTabActivity.class);
					startActivity(intent);
					finish();
					break;
				case 3:
					// The cast requires the task to send a String as obj for what 3.
					SuperResumeApplication.getInstance().showToast(BasicInfoActivity2.this, (String) msg.obj);
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_basic_info_layout2);
		setHeadText("请完善你的基本信息");
		initTitleView(true, "职业信息");
		
		name = getIntent().getStringExtra("name");
		gender = getIntent().getIntExtra("gender", 1);
		birthYear = getIntent().getIntExtra("birthYear", 1);
		birthMonth = getIntent().getIntExtra("birthMonth", 1);
		
		cityname = getIntent().getStringExtra("cityname");
		email = getIntent().getStringExtra("email");
		
		addRightTextButton("完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		Calendar cal = Calendar.getInstance();
		workyear = cal.get(Calendar.YEAR); 
		workmonth = cal.get(Calendar.MONTH) + 1;  
		
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from onSelectIndustry. The raw value is kept for the task and shown
		// with hyphens turned into spaces, so "a-b" displays as "a b".
		if (resultCode == RESULT_OK && requestCode == 1) {
			currentindustry = data.getStringExtra("currentindustry");
			if (!TextUtils.isEmpty(currentindustry)) {
				industryTextView.setText(currentindustry.replace("-", " "));
			}
		}
	}
	
	/**
	 * Validation stops at the first failure. Industry is checked through its text view, but the
	 * task receives currentindustry, the raw returned value.
	 */
	private void onSave() {
		closeKeyBoard();
		currentsalaryname = salaryEditText.getText().toString();
		if (TextUtils.isEmpty(currentsalaryname)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入目前月薪");
			return;
		}
		
		String industry = industryTextView.getText().toString();
		if (TextUtils.isEmpty(industry)) {
			SuperResumeApplication.getInstance().showToast(this, "请选择行业/职能");
			return;
		}
		
		currentcompany = companyEditText.getText().toString();
		if (TextUtils.isEmpty(currentcompany)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入目前公司");
			return;
		}
		
		currentposition = positionEditText.getText().toString();
		if (TextUtils.isEmpty(currentposition)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入目前职位");
			return;
		}
		
		String workAge = workAgeTextView.getText().toString();
		if (TextUtils.isEmpty(workAge)) {
			SuperResumeApplication.getInstance().showToast(this, "请选择您的工作年限");
			return;
		}
		
		// The dialog stays until handler receives a message from the task.
		showProgressDialog("数据加载中...", false);
		// The argument order must match the UpdateBasicInfoAsyncTask constructor.
		UpdateBasicInfoAsyncTask task = new UpdateBasicInfoAsyncTask(handler, 
				name, gender, birthYear, birthMonth, cityname, email, currentsalaryname, 
				currentindustry, currentcompany, currentposition, workyear, workmonth);
		task.execute();
	}
	
	private void initView() {
		salaryEditText = (EditText) findViewById(R.id.salary);
		companyEditText = (EditText) findViewById(R.id.company);
		positionEditText = (EditText) findViewById(R.id.position);
		workAgeTextView = (TextView) findViewById(R.id.workAge);
		industryTextView = (TextView) findViewById(R.id.industry);
	}
	
	public void onSelectIndustry(View view) {
		Intent intent = new Intent(this, IndustryListActivity.class);
		startActivityForResult(intent, 1);
	}
	
	public void onSelectWorkAge(View view) {
		if (workDatePickerDialog != null) {
			workDatePickerDialog.show();
		} else {
			// The day is fixed at 1 because only year and month are used; the month is converted
			// to the picker's 0-based form.
			workDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme, 
					new DatePickerDialog.OnDateSetListener() {
				
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						workyear = year;
						workmonth = monthOfYear+1;
						
						calcWorkAge();
					}
				}, workyear, workmonth - 1, 1);
			workDatePickerDialog.show();
		}
	}
	
	/**
	 * Same year and month rule as the first page's age. For example, a start in month 9 of last
	 * year, checked in month 3, gives 1 - 1 = 0 years; future dates clamp to 0.
	 */
	private void calcWorkAge() {
		Calendar cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR); // 获取当前年份
		int mMonth = cal.get(Calendar.MONTH) + 1;// 获取当前月份
		
		int age = mYear - workyear;
		int month = mMonth - workmonth;
		if (month < 0) {
			age --;
		}
		if (age < 0) {
			age = 0;
		}
		
		workAgeTextView.setText(age + "年");
	}
}
