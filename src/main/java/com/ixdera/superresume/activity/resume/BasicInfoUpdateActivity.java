/*
 * Lets the user edit the basic profile fields of the current resume and submit them in one
 * background update. initView copies values from the resume into the views. The resume comes from
 * the saved-state bundle after recreation, or otherwise from the application object. Pickers,
 * dialogs and two child list screens then change those views and some fields. onSave reads and
 * validates the views in a fixed order, shows a progress dialog and starts
 * UpdateBasicInfoAsyncTask with the shared handler; the task's reply closes the dialog and either
 * finishes with RESULT_OK or shows the error text. Leaving through back always asks whether to
 * save or discard.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdera.entity.Resume;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;
import com.ixdera.utils.MyPatternUtil;

import java.util.Calendar;

public class BasicInfoUpdateActivity extends BaseActivity {
	private EditText nameEditText;
	private EditText emailEditText;
	private TextView genderTextView;
	private TextView ageTextView;
	private TextView cityTextView;
	private EditText salaryEditText;
	private EditText companyEditText;
	private EditText positionEditText;
	private TextView workAgeTextView;
	private TextView industryTextView;	
	/**
	 * Source of the initial field values; it is also written into the instance state so a
	 * recreated activity reloads this object instead of the application's copy.
	 */
	private Resume resume;
	
	private DatePickerDialog ageDatePickerDialog;
	/**
	 * Birth date parts, set from the resume or the date picker; the month is kept 1-based here
	 * while the picker works 0-based, so it is converted in both directions.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	private DatePickerDialog workDatePickerDialog;
	/**
	 * Start of work as a year and a 1-based month; the picker's day is fixed to 1 and never
	 * stored.
	 */
	private int workyear;
	private int workmonth;
	
	//提交保存的数据
	private String name;
	/**
	 * These fields hold values sent on save. Gender is kept as a code, and currentindustry as the
	 * raw string from the resume or the industry list. name, cityname and email are shadowed by
	 * locals in onSave, so the task receives the view text for those.
	 */
	private int gender;
	private String cityname;
	private String email;
	private String currentsalaryname;
	private String currentindustry;
	private String currentcompany;
	private String currentposition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_basic_info_update_layout);	
		setHeadText("请完善你的基本信息");
		if (savedInstanceState != null) {
			// The bundle is used after recreation, and the application's current resume on a fresh
			// start; initView dereferences the result, so one of them must be non-null.
			resume = (Resume) savedInstanceState.getSerializable("resume");
		} else {
			resume = SuperResumeApplication.getInstance().getResume();
		}
		
		initTitleView(true, "基本信息");
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("resume", resume);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes match the startActivityForResult calls: 1 from onSelectCity, 2 from
		// onSelectIndustry. A cancelled pick changes nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				// Only the label is updated; onSave reads the city from this text, not from the
				// cityname field.
				cityTextView.setText(data.getStringExtra("key"));
				break;
			case 2:
				// The raw string is stored because it is exactly what gets sent on save. Dashes
				// become spaces only for display. The field takes the returned value even when it
				// is empty, but the label changes only for a non-empty one.
				currentindustry = data.getStringExtra("currentindustry");				
				if (!TextUtils.isEmpty(currentindustry)) {
					industryTextView.setText(currentindustry.replace("-", " "));
				}
				break;
			}
		}
		
	}
	
	
	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		
		// The shared title bar's right button becomes the save action for this screen.
		ImageButton okButton = (ImageButton) findViewById(R.id.right_btn);
		okButton.setVisibility(View.VISIBLE);
		okButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(resume == null) {
				}
				onSave();
			}
		});
	}
	
	/**
	 * Each check reads a view and stops at the first empty one with a toast naming it, leaving the
	 * activity open; the email must also pass MyPatternUtil.isEmail. Salary, company and position
	 * are copied into fields as they are checked, so a later failed check still leaves those
	 * fields updated. Age and work age are checked only as labels: the task gets birthYear,
	 * birthMonth, workyear and workmonth from fields, not from the shown text.
	 */
	private void onSave(){
		closeKeyBoard();
		
		String name = nameEditText.getText().toString();
		if(TextUtils.isEmpty(name)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入您的姓名");
			return;
		}
		String sex = genderTextView.getText().toString();
		if(TextUtils.isEmpty(sex)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请选择性别");
			return;
		}
		String age = ageTextView.getText().toString();
		if(TextUtils.isEmpty(age)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请选择您的年龄");
			return;
		}
		String cityname = cityTextView.getText().toString();
		if(TextUtils.isEmpty(cityname)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请选择城市");
			return;
		}
		String email = emailEditText.getText().toString();
		if(TextUtils.isEmpty(email)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入您的邮箱地址");
			return;
		}
		if(!MyPatternUtil.isEmail(email)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入有效的邮箱地址");
			return;
		}
		currentsalaryname = salaryEditText.getText().toString();
		if(TextUtils.isEmpty(currentsalaryname)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入目前月薪");
			return;
		}
		
		String industry = industryTextView.getText().toString();
		if(TextUtils.isEmpty(industry)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请选择行业/职能");
			return;
		}
		currentcompany = companyEditText.getText().toString();
		if(TextUtils.isEmpty(currentcompany)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入目前公司");
			return;
		}
		currentposition = positionEditText.getText().toString();
		if(TextUtils.isEmpty(currentposition)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请输入目前职位");
			return;
		}
		
		String workAge = workAgeTextView.getText().toString();
		if(TextUtils.isEmpty(workAge)){
			SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "请选择您的工作年限");
			return;
		}
		
		// The dialog is not cancelable; only the handler dismisses it when the task reports back.
		showProgressDialog("数据加载中...",false);
		// name, cityname and email come from the locals read above; gender and currentindustry
		// come from fields set by initView, the gender dialog or the industry list.
		UpdateBasicInfoAsyncTask task = new UpdateBasicInfoAsyncTask(handler, name, gender, birthYear, birthMonth, cityname, email, currentsalaryname, currentindustry, currentcompany, currentposition, workyear, workmonth);
		task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed every time, so the discard prompt appears even when nothing was edited.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onBack() {
		alertTipDialog();
	}
	
	private void alertTipDialog(){
		// Save runs the same validation as the title button, so a failed check keeps the user on
		// this screen; discard finishes without setting a result.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
			   .setMessage("放弃本次修改？")    
		       .setPositiveButton("保存", new DialogInterface.OnClickListener(){ 
		           @Override 
		           public void onClick(DialogInterface dialog, int which) { 
		                onSave();
		           } 
		       })
		       .setNegativeButton("放弃", new DialogInterface.OnClickListener(){ 
		           @Override 
		           public void onClick(DialogInterface dialog, int which) { 
		               finish();
		           } 
		       }); 
		builder.show();
	}
	
	private void initView(){
		TextView mobileTextView = (TextView) findViewById(R.id.mobile);
		// The mobile number is shown from the application and is not part of the submitted data.
		mobileTextView.setText(SuperResumeApplication.getInstance().getMobile());
		nameEditText = (EditText) findViewById(R.id.name);
		emailEditText = (EditText) findViewById(R.id.email);
		genderTextView = (TextView) findViewById(R.id.gender);
		ageTextView = (TextView) findViewById(R.id.age);
		cityTextView = (TextView) findViewById(R.id.city);	
		salaryEditText = (EditText) findViewById(R.id.salary);
		companyEditText = (EditText) findViewById(R.id.company);
		positionEditText = (EditText) findViewById(R.id.position);
        workAgeTextView = (TextView) findViewById(R.id.workAge);	
        industryTextView = (TextView) findViewById(R.id.industry);
        
        // Each value goes into its view and, where saving needs it later, into a field; the age
        // and work-age labels are filled only by calcAge and calcWorkAge.
        name = resume.getName();
		nameEditText.setText(name);
		gender = resume.getGender();
		// 1 = male, 0 = female, 2 = undisclosed
	    if(gender == 2){
	    	genderTextView.setText("保密");
		}else if(gender == 0){
			genderTextView.setText("女");
		}else{
			genderTextView.setText("男");
		}
	    // Empty (or "0") birth fields leave the ints at 0; the age then stays empty, so saving asks
	    // for it instead of sending year 0. The work years below are treated the same way.
	    if(!TextUtils.isEmpty(resume.getBirthyear())){
	    	// Integer.parseInt throws on non-numeric text, so these resume strings must hold plain
	    	// integers.
	    	birthYear = Integer.parseInt(resume.getBirthyear());
        }
        if(!TextUtils.isEmpty(resume.getBirthmonth())){
        	birthMonth = Integer.parseInt(resume.getBirthmonth());
        }
        if (birthYear > 0) {
        	calcAge();
        }
        if(!TextUtils.isEmpty(resume.getWorkyear())){
        	workyear = Integer.parseInt(resume.getWorkyear());
        }
        if(!TextUtils.isEmpty(resume.getWorkmonth())){
        	workmonth = Integer.parseInt(resume.getWorkmonth());
        }
        if (workyear > 0) {
        	calcWorkAge();
        }
        
        cityname = resume.getCityname();
        cityTextView.setText(cityname);
		
        email = resume.getEmail();
		emailEditText.setText(email);
		
		currentsalaryname = resume.getCurrentsalaryname();
		salaryEditText.setText(currentsalaryname);
		
		currentindustry = resume.getCurrentindustry();
		if (!TextUtils.isEmpty(currentindustry)) {
			// The stored industry uses '#' as its separator while the list result uses '-'; both
			// show as spaces, and the raw value is kept for saving.
			industryTextView.setText(currentindustry.replace("#", " "));
		}
		
		currentcompany = resume.getCurrentcompany();
		companyEditText.setText(currentcompany);
		
		currentposition = resume.getCurrentposition();
		positionEditText.setText(currentposition);
	}
	
	public void onSelectGender(View view){	    
	    // List order differs from the stored codes: index 0 (男) maps to 1, index 1 (女) to 0, index
	    // 2 (保密) to 2.
	    final String[] items = {  "男", "女", "保密"};  
	    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择性别").setItems(items,  
	        new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	                if(which == 0){
	                	gender = 1;
	                }else if(which == 1){
	                	gender = 0;
	                }else{
	                	gender = 2;
	                }
	                genderTextView.setText(items[which]);    
	            }  
	    }).show();  
	}
	
	public void onSelectAge(View view){
		// The dialog is built once and reused, so later openings show the picker's last date
		// rather than re-reading the fields.
		if(ageDatePickerDialog != null){
			ageDatePickerDialog.show();
		}else{
			ageDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							birthYear = year;
							birthMonth = monthOfYear + 1;
							birthDay = dayOfMonth;
							
							calcAge();
						}
					}, birthYear, birthMonth - 1, birthDay);
	    	ageDatePickerDialog.show();
		}
	}
	
	/**
	 * Gives whole years, comparing months but not days. Example: now at month 5, born in month 8
	 * thirty years earlier, gives 30, then 29 because 5 - 8 is negative. A future date is clamped
	 * to 0.
	 */
	private void calcAge() {
	    Calendar cal = Calendar.getInstance();
	    int mYear = cal.get(Calendar.YEAR);
	    int mMonth = cal.get(Calendar.MONTH) + 1;
	    
	    int age = mYear - birthYear;
	    int month = mMonth - birthMonth;
	    if (month < 0) {
	      age--;
	    }
	    if (age < 0) {
	      age = 0;
	    }
	    
	    ageTextView.setText(age + "岁");
	}
	
	public void onSelectIndustry(View view) {
		// The pick comes back in onActivityResult under request code 2.
		Intent intent = new Intent(this, IndustryListActivity.class);
		startActivityForResult(intent, 2);
	}
	
	public void onSelectCity(View view){
		Intent intent = new Intent(this,CityListActivity.class);
		// The current label is passed under "key", the same extra that onActivityResult reads back
		// for request code 1.
		intent.putExtra("key", cityTextView.getText().toString());
    	startActivityForResult(intent, 1);				
	}
	
	public void onSelectWorkAge(View view) {
		if (workDatePickerDialog != null) {
			workDatePickerDialog.show();
		} else {
			workDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							workyear = year;
							workmonth = monthOfYear + 1;
							
							calcWorkAge();
						}
					}, workyear, workmonth - 1, 1);
			workDatePickerDialog.show();
		}
	}
	
	/**
	 * Uses the same year and month arithmetic as calcAge, giving completed years since
	 * workyear/workmonth, never below 0.
	 */
	private void calcWorkAge() {
		Calendar cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH) + 1;

		int age = mYear - workyear;
		int month = mMonth - workmonth;
		if (month < 0) {
			age--;
		}
		if (age < 0) {
			age = 0;
		}

		workAgeTextView.setText(age + "年");
	}
	
	/**
	 * Created on the activity's main thread, so task replies are handled there; the progress
	 * dialog is closed first whatever the outcome.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// If the activity is already closing, pending messages are dropped and no view or
			// result is touched.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
				
			switch (msg.what) {
				// 2 is success: the result is set before finish so the caller receives RESULT_OK.
				// 3 carries an error string in obj and keeps the screen open for another try.
				case 2:
					setResult(RESULT_OK);
					finish();					
					SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, "修改成功");
					break;
					
				case 3:
					SuperResumeApplication.getInstance().showToast(BasicInfoUpdateActivity.this, (String)msg.obj);
					break;
			}
		}
	};
}
