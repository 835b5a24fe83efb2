/*
 * Collects the first page of a resume (name, gender, birth date shown as an age, city and email),
 * checks it in onSave and passes the values as intent extras to BasicInfoActivity2. Gender comes
 * from a list dialog, and the birth date from a date picker that is built once and reused. The
 * city comes from CityListActivity, started for result with request code 1; its returned "key"
 * extra fills the city text view. The birth fields start at today's date with a 1-based month and
 * are converted to the picker's 0-based month only when the dialog is built.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.MyPatternUtil;

import java.util.Calendar;

public class BasicInfoActivity extends BaseActivity {
	
	private EditText nameEditText;
	private EditText emailEditText;
	private TextView genderTextView;
	private TextView ageTextView;
	private TextView cityTextView;
	
	/**
	 * Set by onSelectGender: 1 for the first item, 0 for the second and 2 for the third, so the
	 * stored code is not the list index.
	 */
	private int gender; // 性别
	/**
	 * Birth date with a 1-based month, seeded with today in onCreate and overwritten by the date
	 * picker.
	 */
	private int birthYear; 
	private int birthMonth;  
	private int birthDay;
	
	private String name;
	
	private String cityname;
	private String email;
	/**
	 * Built on the first onSelectAge call and reused afterwards, so reopening it shows the last
	 * picked date.
	 */
	private DatePickerDialog ageDatePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_basic_info_layout);
		setHeadText("请完善你的基本信息");
		initTitleView(true, "基本信息");
		addRightTextButton("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		Calendar cal = Calendar.getInstance();
		birthYear = cal.get(Calendar.YEAR); 
		birthMonth = cal.get(Calendar.MONTH) + 1;  
		birthDay = cal.get(Calendar.DAY_OF_MONTH);
		
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches onSelectCity; a cancelled pick leaves the city text unchanged.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The cityname field is only filled from the text view in onSave.
			cityTextView.setText(data.getStringExtra("key"));
		}
	}

	/**
	 * Checks run in screen order and stop at the first failure with one toast. Gender and age are
	 * tested through the text that their dialog callbacks write.
	 */
	private void onSave() {
		closeKeyBoard();
		name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入您的姓名");
			return;
		}
		
		String sex = genderTextView.getText().toString();
		if (TextUtils.isEmpty(sex)) {
			SuperResumeApplication.getInstance().showToast(this, "请选择性别");
			return;
		}
		
		String age = ageTextView.getText().toString();
		if (TextUtils.isEmpty(age)) {
			SuperResumeApplication.getInstance().showToast(this, "请选择您的年龄");
			return;
		}
		
		cityname = cityTextView.getText().toString();
		if (TextUtils.isEmpty(cityname)) {
			SuperResumeApplication.getInstance().showToast(this, "请选择城市");
			return;
		}
		
		email = emailEditText.getText().toString();
		if (TextUtils.isEmpty(email)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入您的邮箱地址");
			return;
		} else if (!MyPatternUtil.isEmail(email)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入有效的邮箱地址");
			return;
		}
		
		// The keys must match those read in BasicInfoActivity2.onCreate. This activity is not
		// finished, so pressing back returns here with the fields intact.
		Intent intent = new Intent(this, BasicInfoActivity2.class);
		intent.putExtra("name", name);
		intent.putExtra("gender", gender);
		intent.putExtra("birthYear", birthYear);
		intent.putExtra("birthMonth", birthMonth);
		intent.putExtra("cityname", cityname);
		intent.putExtra("email", email);
		startActivity(intent);
	}
	
	
	private void initView() {
		// The mobile number is only displayed; it is neither validated nor forwarded.
		TextView mobileTextView = (TextView) findViewById(R.id.mobile);
		mobileTextView.setText(SuperResumeApplication.getInstance().getMobile());
		
		nameEditText = (EditText) findViewById(R.id.name);
		emailEditText = (EditText) findViewById(R.id.email);
		genderTextView = (TextView) findViewById(R.id.gender);
		ageTextView = (TextView) findViewById(R.id.age);
		cityTextView = (TextView) findViewById(R.id.city);
	}
	
	public void onSelectGender(View view) {
		final String[] items = new String[] {"男", "女", "保密"};
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择性别")
				.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped index into items; tapping the second item stores 0
						// and shows that item's label.
						if (which == 0) {
							gender = 1; // 男
						} else if (which == 1) {
							gender = 0;  // 女
						} else {
							gender = 2;  // 保密
						}
						genderTextView.setText(items[which]);
					}
				}).show();
	}

	public void onSelectAge(View view) {
		if (ageDatePickerDialog != null) {
			ageDatePickerDialog.show();
		} else {
			// DatePickerDialog expects a 0-based month, hence birthMonth - 1; the listener adds 1
			// back.
			ageDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme, 
					new DatePickerDialog.OnDateSetListener() {
				
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						birthYear = year;
						birthMonth = monthOfYear+1;
						birthDay = dayOfMonth;
						
						calcAge();
					}
				}, birthYear, birthMonth - 1, birthDay);
			ageDatePickerDialog.show();
		}
	}
	
	/**
	 * Counts whole years from year and month only and ignores the day. For example, a birth in
	 * month 3 of year Y, checked in month 2 of year Y+24, gives 24, and month -1 < 0 lowers it to
	 * 23.
	 */
	private void calcAge() {
		Calendar cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR); // 获取当前年份
		int mMonth = cal.get(Calendar.MONTH) + 1;// 获取当前月份
		
		int age = mYear - birthYear;
		int month = mMonth - birthMonth;
		if (month < 0) {
			age --;
		}
		// A birth date in the future gives a negative value, which is clamped to 0.
		if (age < 0) {
			age = 0;
		}
		
		ageTextView.setText(age + "岁");
	}
	
	public void onSelectCity(View view) {
		Intent intent = new Intent(this, CityListActivity.class);
		// Sends the current city text under "key", the same extra name that onActivityResult reads
		// back.
		intent.putExtra("key", cityTextView.getText().toString());
		startActivityForResult(intent, 1);
	}
}
