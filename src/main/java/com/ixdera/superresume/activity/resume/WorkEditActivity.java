/*
 * Creates or edits one work-experience entry: when the Intent carries a "work" extra the form is
 * prefilled and can update or delete it, otherwise saving creates a new one. initData copies the
 * entry into fields, initView puts them into the views, and the two date pickers write the chosen
 * years and 1-based months back into syear/smonth and eyear/emonth along with the untilnow flag.
 * onSave validates the form and starts a save or update task, and every task reports to handler,
 * where 0 closes the screen with RESULT_OK. onBack compares the views with the loaded strings and
 * asks before discarding changes.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.WorkDeleteAsyncTask;
import com.ixdera.superresume.activity.resume.task.WorkSaveAsyncTask;
import com.ixdera.superresume.activity.resume.task.WorkUpdateAsyncTask;
import com.ixdera.utils.DateUtil;

import java.util.Calendar;

public class WorkEditActivity extends BaseActivity {
	private EditText compnameEditText,  departmentEditText,
			 position_nameEditText, jdEditText;
	private TextView startTimeTextView, endTimeTextView;
	/**
	 * Values as loaded from work; onBack compares the views against them, so startTime and endTime
	 * must use the same text format as the picker listeners.
	 */
	private String startTime,endTime,company_name,position_name,department,jd;
	private Work work;
	private DatePickerDialog endDatePickerDialog,startDatePickerDialog;
	/**
	 * Chosen dates with 1-based months; onSave sends these fields, not the TextView text.
	 */
	private int syear,smonth,eyear,emonth;
	/**
	 * Today's date with a 1-based month, used as picker defaults. untilnow is 0 when a picked end
	 * month is shown and 1 when the end shows the ongoing text instead.
	 */
	private int mYear,mMonth,mDay,untilnow;
	/**
	 * Dismisses the progress dialog, then -1 shows msg.obj as a toast and 0 finishes with
	 * RESULT_OK. Once the activity is finishing, queued messages are dropped instead of acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if(isFinishing()){
				removeCallbacksAndMessages(null);
			}else{
				switch (msg.what) {
					case -1:
						SuperResumeApplication.getInstance().showToast(WorkEditActivity.this, (String)msg.obj);
						break;
					case 0:
						WorkEditActivity.this.setResult(RESULT_OK);
						WorkEditActivity.this.finish();
						break;
					default:
						break;
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_work_edit_layout);
		setHeadText("\u5de5\u4f5c\u7ecf\u9a8c\u662f\u730e\u5934\u548cHR\u91cd\u70b9\u5173\u6ce8\u5185\u5bb9");
		work = (Work) getIntent().getSerializableExtra("work");
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH)+1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		initTitleView(true, "\u5de5\u4f5c\u7ecf\u9a8c");
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		// Only an existing entry can be deleted, which onDelete relies on since it reads work's
		// id.
		if (work != null) {
			findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
		}
		// initData must run first, since initView reads the fields it fills.
		initData();
		initView();
	}
	
	private void initView() {
		compnameEditText = (EditText) findViewById(R.id.company_name);
		departmentEditText = (EditText) findViewById(R.id.department);
		position_nameEditText = (EditText) findViewById(R.id.position_name);
		jdEditText = (EditText) findViewById(R.id.desc);		
		startTimeTextView = (TextView) findViewById(R.id.start_time);
		endTimeTextView = (TextView) findViewById(R.id.end_time);
		if(work!=null){
			if(!TextUtils.isEmpty(company_name)){
				compnameEditText.setText(company_name);
			}
			if(!TextUtils.isEmpty(department)){
				departmentEditText.setText(department);
			}
			if(!TextUtils.isEmpty(position_name)){
				position_nameEditText.setText(position_name);
			}
			if(!TextUtils.isEmpty(jd)){
				jdEditText.setText(jd);
			}
			startTimeTextView.setText(startTime);
			endTimeTextView.setText(endTime);
		}
	}
	/**
	 * untilnow must parse as an integer or parseInt throws; empty start parts stay 0. The end year
	 * and month are only parsed when untilnow isn't 1, so they stay 0 for an ongoing job.
	 */
	private void initData() {
		if(work!=null){
			company_name = work.getCompany_name();
			position_name = work.getPosition_name();
			department = work.getDepartment();
			jd = work.getJd();
			untilnow = Integer.parseInt(work.getUntilnow());
			if(!TextUtils.isEmpty(work.getSyear())){
				syear = Integer.parseInt(work.getSyear());			
			}
			if(!TextUtils.isEmpty(work.getSmonth())){
				smonth =  Integer.parseInt(work.getSmonth());				
			}
			// Example: syear 2015 and smonth 3 give 2015, the year character, 3, the month
			// character, the same text the start listener writes, so an unchanged date doesn't
			// trigger onBack's prompt.
			startTime = syear + "\u5e74" + smonth + "\u6708";
			if(untilnow == 1){
				endTime = "\u81f3\u4eca";
			}
			else{
				eyear = Integer.parseInt(work.getEyear());
				emonth = Integer.parseInt(work.getEmonth());
				endTime = eyear + "\u5e74" + emonth + "\u6708";
			}
		}
	}
   
	/**
	 * The dialog is built once and reused, so reopening shows the last picked date.
	 * DatePickerDialog months are 0-based, hence month - 1 here and +1 in the listener: smonth 3
	 * opens at index 2, March.
	 */
	public void onSelectStartTime(View view) {
		if(startDatePickerDialog != null){
			startDatePickerDialog.show();
		}else{
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			if(work!=null){
				// An existing entry opens on day 1 of its start month; a new one opens on today.
				year = syear;
				month = smonth;
				day = 1;
			}
			startDatePickerDialog = new DatePickerDialog(WorkEditActivity.this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
	
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							syear = year;
							smonth = monthOfYear+1;
							startTimeTextView.setText(syear + "\u5e74" + smonth + "\u6708");
						}
					}, year, month - 1, day);
			startDatePickerDialog.show();
		}
	}
  
	public void onSelectEndTime(View view) {
		if(endDatePickerDialog!=null){
			endDatePickerDialog.show();
		}else{
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// eyear and emonth are only loaded when untilnow is 0, so an ongoing entry opens on
			// today instead of year 0.
			if(work!=null && untilnow==0){
				year = eyear;
				month = emonth;
				day = 1;
			}
			endDatePickerDialog = new DatePickerDialog(WorkEditActivity.this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							eyear = year;
							emonth = monthOfYear+1;
							// DateUtil decides from the picked date whether the end counts as
							// ongoing; 0 shows the picked month, any other value shows the ongoing
							// text.
							untilnow = DateUtil.isUntilnow(eyear, emonth, dayOfMonth);
							if (untilnow == 0) {
								endTimeTextView.setText(eyear + "\u5e74" + emonth + "\u6708");
							} else {
								endTimeTextView.setText("\u81f3\u4eca");
							}
						}
					}, year, month - 1, day);
			endDatePickerDialog.show();
		}
	}
	
	/**
	 * Back is routed through onBack and consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks the fields in order and prompts on the first that is non-empty and differs from its
	 * loaded value; a cleared field doesn't prompt. For a new entry the loaded values are null, so
	 * any typed or picked value prompts.
	 */
	@Override
	public void onBack() {
		String companyname = compnameEditText.getText().toString();
		if(!TextUtils.isEmpty(companyname)){
			if(!companyname.equals(company_name)){
				alertTipDialog();
				return;
			}
		}
		String department = departmentEditText.getText().toString();
		if(!TextUtils.isEmpty(department)){
			if(!department.equals(this.department)){
				alertTipDialog();
				return;
			}
		}
		String position = position_nameEditText.getText().toString();
		if(!TextUtils.isEmpty(position)){
			if(!position.equals(position_name)){
				alertTipDialog();
				return;
			}
		}
		String starttime = startTimeTextView.getText().toString();
		if(!TextUtils.isEmpty(starttime)){
			if(!starttime.equals(startTime)){
				alertTipDialog();
				return;
			}
		}
		String endtime = endTimeTextView.getText().toString();
		if(!TextUtils.isEmpty(endtime)){
			if(!endtime.equals(endTime)){
				alertTipDialog();
				return;
			}
		}
		String jd = jdEditText.getText().toString();
		if(!TextUtils.isEmpty(jd)){
			if(!jd.equals(this.jd)){
				alertTipDialog();
				return;
			}
		}
		finish();
	}
	
	/**
	 * Save goes through onSave, which may stop at validation and leave the screen open; discard
	 * finishes without setting a result.
	 */
	private void alertTipDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("\u63d0\u793a")
				.setMessage("\u653e\u5f03\u672c\u6b21\u4fee\u6539\uff1f")
				.setPositiveButton("\u4fdd\u5b58", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSave();
					}
				}).setNegativeButton("\u653e\u5f03", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						WorkEditActivity.this.finish();
					}
				});
		builder.show();
	}
	/**
	 * Each failed check shows a toast and returns before the progress dialog appears. The text
	 * views are only checked for emptiness; the date checks use syear, smonth, eyear and emonth.
	 */
	private void onSave() {
		closeKeyBoard();
		String companyname = compnameEditText.getText().toString();
		if (TextUtils.isEmpty(companyname)) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0", Toast.LENGTH_SHORT).show();
			return;
		}
		String department = departmentEditText.getText().toString();
		if (TextUtils.isEmpty(department)) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u90e8\u95e8\u540d\u79f0", Toast.LENGTH_SHORT).show();
			return;
		}
		String position = position_nameEditText.getText().toString();
		if (TextUtils.isEmpty(position)) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u804c\u4f4d\u540d\u79f0", Toast.LENGTH_SHORT).show();
			return;
		}
		String starttime = startTimeTextView.getText().toString();
		if (TextUtils.isEmpty(starttime)) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u8d77\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT).show();
			return;

		}
		String endtime = endTimeTextView.getText().toString();
		if (TextUtils.isEmpty(endtime)) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!DateUtil.isTimeAvilable(syear, smonth )) {
			Toast.makeText(getApplicationContext(), "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_SHORT).show();
			return;
		}
		// The range check is skipped when the end text is the ongoing text, since eyear and emonth
		// may then be 0.
		if (!"\u81f3\u4eca".equals(endtime) && !DateUtil.isTimeAvilable(syear, smonth, eyear, emonth)) {
			Toast.makeText(getApplicationContext(), "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
			return;
		}
		String jd = jdEditText.getText().toString();
		showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u6570\u636e...",false);
		// A null work means a new entry; an update also sends the existing work id. Both tasks
		// report to handler.
		if(work ==null){
			WorkSaveAsyncTask task = new WorkSaveAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(),
				companyname, position, "", syear, smonth,
				eyear, emonth, department, jd, untilnow,"");
			task.execute();
		}else{
			WorkUpdateAsyncTask task = new WorkUpdateAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(),
					work.getWork_id(), companyname, position, "", syear, smonth,
					eyear, emonth, department, jd, untilnow,"");
			task.execute();
		}
	}
	
	public void onDelete(View view){
		showDeleteWorkDialog(work.getWork_id());
	}
	/**
	 * Cancel only closes the dialog; confirm shows the progress dialog and starts the delete task,
	 * whose result reaches handler the same way a save does.
	 */
	private void showDeleteWorkDialog(final String work_id){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("\u63d0\u793a")
				.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5de5\u4f5c\u7ecf\u9a8c\u5417\uff1f")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u6570\u636e...", false);
						WorkDeleteAsyncTask task = new WorkDeleteAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), work_id);
						task.execute();
					}
				})
				.setNegativeButton("\u53d6\u6d88", null);
		builder.show();
	}
}
