/*
 * Lets the user create or edit one education entry of the current resume. When an Education
 * arrives in the intent, initData parses its string fields into ints and builds the year-month
 * labels, and initView fills the form from them; with no entry the form starts empty and the date
 * pickers open on today. The date pickers write syear/smonth/eyear/emonth/untilnow directly, and
 * onSave validates those ints before handing them to a save task (new entry) or an update task
 * (existing entry). A confirmed delete runs a delete task, and all three tasks report to the
 * shared handler, where what 0 finishes with RESULT_OK and 1 or -1 shows msg.obj as a toast. Back
 * compares each non-empty field with the loaded values and asks before discarding changes.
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
import android.widget.Toast;

import com.ixdera.entity.Education;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.EducationDeleteAsyncTask;
import com.ixdera.superresume.activity.resume.task.EducationSaveAsyncTask;
import com.ixdera.superresume.activity.resume.task.EducationUpdateAsyncTask;
import com.ixdera.utils.DateUtil;

import java.util.Calendar;

public class EducationEditActivity extends BaseActivity {

	private EditText schoolEditText, majorEditText, summaryEditText;
	private TextView degreeTextView, startTimeTextView, endTimeTextView;
	/**
	 * Each picker is built on its first tap and then reused, so later taps reopen it on the last
	 * chosen date instead of recomputing the start value.
	 */
	private DatePickerDialog startDatePickerDialog, endDatePickerDialog;

	/**
	 * Non-null means an existing entry is being edited, null means a new one; this decides the
	 * delete button, the picker defaults and save versus update.
	 */
	private Education education;

	/**
	 * These hold the values as loaded, and onBack compares the form against them; for a new entry
	 * they stay null.
	 */
	private String school;
	private String major;
	private String degreename;
	/**
	 * 1 when the end label is "至今", 0 otherwise; it stays 0 for a new entry until an end date is
	 * picked.
	 */
	private int untilnow;
	private String summary;
	/**
	 * Months here are 1-based (January = 1), unlike Calendar and DatePicker, which count from 0.
	 */
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private String startTime;
	private String endTime;
	
	
	/**
	 * Today's date with a 1-based month, used as the picker default when there is no stored date.
	 */
	private int mYear, mMonth, mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_education_edit_layout);
		this.setHeadText("教育背景是猎头和HR主要关注内容");

		education = (Education) getIntent().getSerializableExtra("education");
		
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// The +1 makes the month 1-based, and the pickers subtract it again: in March Calendar
		// gives 2, mMonth becomes 3, and the picker receives 2.
		mMonth = cal.get(Calendar.MONTH)+1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		initTitleView(true, "教育背景");
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		if (education != null) {
			findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
		}

		// initData must run first because initView reads the fields it fills.
		initData();
		initView();
	}

	public void onDelete(View view) {
		// The delete button is made visible only when education is non-null, so this reads the id
		// of the loaded entry.
		showDeleteEducationDialog(education.getEdu_id());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 comes from onSelectDegree, and the "key" extra carries the chosen
			// degree name.
			case 1:
				degreeTextView.setText(data.getStringExtra("key"));
				break;
			default:
				break;
			}
		}
	}

	private void initView() {

		schoolEditText = (EditText) findViewById(R.id.school);
		majorEditText = (EditText) findViewById(R.id.major);
		summaryEditText = (EditText) findViewById(R.id.summary);
		startTimeTextView = (TextView) findViewById(R.id.start_time);
		endTimeTextView = (TextView) findViewById(R.id.end_time);
		degreeTextView = (TextView) findViewById(R.id.degree);

		if (education != null) {

			// Empty loaded values leave the field untouched rather than setting empty text.
			if (!TextUtils.isEmpty(school)) {
				schoolEditText.setText(school);
			}

			if (!TextUtils.isEmpty(major)) {
				majorEditText.setText(major);
			}

			if (!TextUtils.isEmpty(degreename)) {
				degreeTextView.setText(degreename);
			}

			if (!TextUtils.isEmpty(summary)) {
				summaryEditText.setText(summary);
			}

			// For an existing entry initData always builds both labels, so these are set without
			// an emptiness check.
			startTimeTextView.setText(startTime);
			endTimeTextView.setText(endTime);
		}
	}

	private void initData() {
		if (education != null) {

			school = education.getSchool();
			major = education.getMajor();
			degreename = education.getDegreename();
			summary = education.getSummary();

			// The entity keeps numbers as strings; Integer.parseInt throws NumberFormatException
			// on empty or non-numeric text.
			untilnow = Integer.parseInt(education.getUntilnow());

			syear = Integer.parseInt(education.getSyear());
			smonth = Integer.parseInt(education.getSmonth());

			// For syear 2015 and smonth 9 this gives "2015年9月", the same format the pickers write,
			// so onBack sees an unchanged date as equal.
			startTime = syear + "年" + smonth + "月";

			// End year and month are parsed only for a fixed end date, so eyear and emonth stay 0
			// for a "至今" entry.
			if (untilnow == 1) {
				endTime = "至今";
			} else {
				eyear = Integer.parseInt(education.getEyear());
				emonth = Integer.parseInt(education.getEmonth());

				endTime = eyear + "年" + emonth + "月";
			}
		}
	}

	public void onSelectDegree(View view) {
		Intent intent = new Intent(this, DegreeListActivity.class);
		// The current degree is passed along so the list can show the present choice.
		intent.putExtra("key", degreeTextView.getText().toString());
		startActivityForResult(intent, 1);
	}

	public void onSelectStartTime(View view) {
		if (startDatePickerDialog != null) {
			startDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// An existing entry opens on its stored start month; a new one opens on today.
			if(education != null){
				year = syear;
				month = smonth;
				// only year and month are stored, so the picker starts on the 1st
				day = 1;
			}
			// The picker takes a 0-based month, hence month - 1 below, and onDateSet adds 1 back
			// before storing.
			startDatePickerDialog = new DatePickerDialog(this,R.style.Dialog_Theme,new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							syear = year;
							smonth = monthOfYear + 1;
							startTimeTextView.setText(syear + "年" + smonth+ "月");
						}
					}, year, month - 1, day);
			startDatePickerDialog.show();
		}
	}

	public void onSelectEndTime(View view) {
		if (endDatePickerDialog != null) {
			endDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// Only an entry with a fixed end opens on its stored end month; a "至今" entry has eyear
			// and emonth of 0, so it falls back to today.
			if(education != null && untilnow==0){
				year = eyear;
				month = emonth;
				// only year and month are stored, so the picker starts on the 1st
				day = 1;
			}
			endDatePickerDialog = new DatePickerDialog(this,R.style.Dialog_Theme,new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							
							eyear = year;
							emonth = monthOfYear + 1;
							// DateUtil.isUntilnow decides from the chosen date whether the end
							// counts as ongoing; 0 shows the year-month label, anything else shows
							// "至今".
							untilnow = DateUtil.isUntilnow(eyear, emonth, dayOfMonth);
							if (untilnow == 0) {
								endTimeTextView.setText(eyear + "年"+ emonth + "月");
							} else {
								endTimeTextView.setText("至今");
							}
						}
					}, year,  month - 1, day);
			endDatePickerDialog.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through onBack so the unsaved-change check applies; returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBack() {
		// Fields are checked in order and the first non-empty one that differs from its loaded
		// value opens the prompt. Empty fields are skipped, so clearing a field alone finishes
		// without asking. For a new entry the loaded values are null, so any typed text prompts.
		String school = schoolEditText.getText().toString();
		if (!TextUtils.isEmpty(school)) {
			if (!school.equals(this.school)) {
				alertTipDialog();
				return;
			}
		}

		String major = majorEditText.getText().toString();
		if (!TextUtils.isEmpty(major)) {
			if (!major.equals(this.major)) {
				alertTipDialog();
				return;
			}
		}

		String degreename = degreeTextView.getText().toString();
		if (!TextUtils.isEmpty(degreename)) {
			if (!degreename.equals(this.degreename)) {
				alertTipDialog();
				return;
			}
		}

		// Date labels are compared as text, which works because initData and the pickers use the
		// same format.
		String starttime = startTimeTextView.getText().toString();
		if (!TextUtils.isEmpty(starttime)) {
			if (!starttime.equals(this.startTime)) {
				alertTipDialog();
				return;
			}
		}

		String endtime = endTimeTextView.getText().toString();
		if (!TextUtils.isEmpty(endtime)) {
			if (!endtime.equals(this.endTime)) {
				alertTipDialog();
				return;
			}
		}

		String summary = summaryEditText.getText().toString();
		if (!TextUtils.isEmpty(summary)) {
			if (!summary.equals(this.summary)) {
				alertTipDialog();
				return;
			}
		}

		// Finishing here sets no result, so the caller sees the default result code.
		finish();
	}

	private void alertTipDialog() {

		// "保存" runs onSave, which may stop on a validation toast and keep the screen open; "放弃"
		// finishes without saving.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("放弃本次修改？").setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSave();
			}
		}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EducationEditActivity.this.finish();
			}
		});
		builder.show();
	}

	private void onSave() {

		closeKeyBoard();

		// Each required field is checked in turn, and the first empty one shows a toast and stops
		// the save.
		String school = schoolEditText.getText().toString();
		if (TextUtils.isEmpty(school)) {
			Toast.makeText(getApplicationContext(), "请输入学校名称", Toast.LENGTH_SHORT).show();
			return;
		}

		String major = majorEditText.getText().toString();
		if (TextUtils.isEmpty(major)) {
			Toast.makeText(getApplicationContext(), "请输入专业", Toast.LENGTH_SHORT).show();
			return;
		}

		String degreename = degreeTextView.getText().toString();
		if (TextUtils.isEmpty(degreename)) {
			Toast.makeText(getApplicationContext(), "请选择学历", Toast.LENGTH_SHORT).show();
			return;
		}

		String starttime = startTimeTextView.getText().toString();
		if (TextUtils.isEmpty(starttime)) {
			Toast.makeText(getApplicationContext(), "请选择起始时间", Toast.LENGTH_SHORT).show();
			return;
		}

		String endtime = endTimeTextView.getText().toString();
		if (TextUtils.isEmpty(endtime)) {
			Toast.makeText(getApplicationContext(), "请选择结束时间", Toast.LENGTH_SHORT).show();
			return;
		}

		// Validation uses the int fields, not the labels; a non-empty start label means either
		// initData or the picker has set syear and smonth.
		if (!DateUtil.isTimeAvilable(syear, smonth)) {
			Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			return;
		}

		// A "至今" end skips the start-versus-end check, since eyear and emonth may be 0 then.
		if (!"至今".equals(endtime)) {
			if (!DateUtil.isTimeAvilable(syear, smonth, eyear, emonth)) {
				Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		String summary = summaryEditText.getText().toString();

		// The progress dialog cannot be cancelled; the handler dismisses it when a task reports
		// back.
		showProgressDialog("正在提交数据...", false);

		// A new entry is saved under the application's current resume id; an existing one is
		// updated by its edu_id.
		if (education == null) {
			EducationSaveAsyncTask task = new EducationSaveAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), school, major, degreename, summary, syear, smonth, eyear, emonth, untilnow);
			task.execute();
		} else {
			EducationUpdateAsyncTask task = new EducationUpdateAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), education.getEdu_id(), school, major, degreename, summary, syear, smonth, eyear, emonth, untilnow);
			task.execute();
		}

	}

	/**
	 * This handler is shared by the save, update and delete tasks, and every message dismisses the
	 * progress dialog first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			dismissProgressDialog();

			// When the activity is already finishing, pending messages are dropped instead of
			// acting on a closing screen.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {

				switch (msg.what) {
				// Success sets RESULT_OK before finishing so the calling screen can tell the entry
				// changed.
				case 0:
					EducationEditActivity.this.setResult(RESULT_OK);
					EducationEditActivity.this.finish();
					break;
				case 1:
				// Both failure codes carry their message text in msg.obj as a String.
				case -1:
					SuperResumeApplication.getInstance().showToast(EducationEditActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * eduid is final so the click listener can read it; the "取消" button has no listener and only
	 * closes the dialog.
	 */
	private void showDeleteEducationDialog(final String eduid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("确定要删除该教育经历吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				showProgressDialog("正在提交数据...", false);

				EducationDeleteAsyncTask task = new EducationDeleteAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), eduid);
				task.execute();
			}
		}).setNegativeButton("取消", null);

		builder.show();
	}

}
