/*
 * Edits one project-experience entry of a resume. If the intent carries a Project under "project",
 * initData parses its fields into year and month ints and display strings, initView shows them,
 * and the delete button appears; with no extra, the screen creates a new entry. The two date
 * pickers are created lazily and write the picked months back into the same fields that onSave
 * later sends. The save, update and delete tasks all report to the shared handler, which finishes
 * with RESULT_OK on what 0. On back, the current texts are compared with the loaded strings, and
 * the user is asked before any change is discarded.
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

import com.ixdera.entity.Project;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.ProjectDeleteAsyncTask;
import com.ixdera.superresume.activity.resume.task.ProjectSaveAsyncTask;
import com.ixdera.superresume.activity.resume.task.ProjectUpdateAsyncTask;
import com.ixdera.utils.DateUtil;

import java.util.Calendar;

public class ProjectEditActivity extends BaseActivity {

	/**
	 * A null project means a new entry is created; a non-null one means it is updated. The value
	 * is set once in onCreate and decides which task onSave starts.
	 */
	private Project project;
	private EditText p_nameEditText, p_jdEditText;//项目名称, 项目描述
	private TextView startTimeTextView,	endTimeTextView;//开始日期,结束日期
	
	/**
	 * Months here are 1-based, that is the picker month plus one. For a new entry these stay 0
	 * until a date is picked.
	 */
	private int syear, smonth;//开始日期年，开始日期月
	private int eyear, emonth; //结束日期年，结束日期月
	/**
	 * 1 means the end is shown as "至今" and eyear/emonth are not used; 0 means they hold the end
	 * month.
	 */
	private int untilnow;//是否当前时间
	/**
	 * These strings are snapshots of the loaded values, and onBack compares the current view texts
	 * with them. For a new entry they stay null.
	 */
	private String startTime, endTime;//开始时间,结束时间
	private String project_name, project_desc;//项目名称,项目描述
	
	/**
	 * Today's date, used as the first picker date when no stored month applies; mMonth is 1-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	// 开始时间
	private DatePickerDialog startDatePickerDialog;
	// 结束时间
	private DatePickerDialog endDatePickerDialog;
	
	/**
	 * The handler dismisses the progress dialog first for every message. If the activity is
	 * finishing, it drops any pending messages instead of acting. Values of what other than 0 and
	 * -1 only dismiss the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if(isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				case 0://保存或更新成功
					setResult(RESULT_OK);
					finish();
					break;
				// For what -1, msg.obj is expected to be the error text and is cast to String.
				case -1://失败
					SuperResumeApplication.getInstance().showToast(
							ProjectEditActivity.this, (String)msg.obj);
					break;
				}
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_project_edit_layout);
		setHeadText("项目经验可以为你的简历加分");
		
		// If the "project" extra is missing, this stays null and the screen runs in create mode.
		project = (Project)getIntent().getSerializableExtra("project");
		
		final Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so one is added to match smonth and emonth; March gives 3.
		mMonth = cal.get(Calendar.MONTH)+1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		initTitleView(true, "项目经验");
		ImageButton shareButton = (ImageButton)findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		if(project != null) {//更新操作
			findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
		}
		
		// initData must run before initView, because initView fills the views from the fields that
		// initData sets.
		initData();
		initView();
	}

	private void initView() {
		p_nameEditText = (EditText)findViewById(R.id.project_name);
		p_jdEditText = (EditText)findViewById(R.id.project_desc);
		startTimeTextView = (TextView)findViewById(R.id.start_time);
		endTimeTextView = (TextView)findViewById(R.id.end_time);
		
		if(project != null) {
			// An empty stored name or description leaves the field untouched, so the layout's own
			// hint stays visible.
			if(!TextUtils.isEmpty(project_name)) {
				p_nameEditText.setText(project_name);
			}
			
			if(!TextUtils.isEmpty(project_desc)) {
				p_jdEditText.setText(project_desc);
			}
			
			startTimeTextView.setText(startTime);
			endTimeTextView.setText(endTime);
		}
	}

	private void initData() {
		if(project != null) {
			project_name = project.getProject_name();
			project_desc = project.getProject_desc();
			// untilnow is parsed with no empty check, while the start fields are guarded. eyear
			// and emonth are parsed only when untilnow is not 1.
			untilnow = Integer.parseInt(project.getUntilnow());
			if(!TextUtils.isEmpty(project.getSyear())) {
				syear = Integer.parseInt(project.getSyear());
			}
			if(!TextUtils.isEmpty(project.getSmonth())) {
				smonth = Integer.parseInt(project.getSmonth());
			}
			// For example, syear 2015 and smonth 6 give "2015年6月". The same format is rebuilt in
			// the picker callbacks, so an unchanged value compares equal in onBack.
			startTime = syear+"年"+smonth+"月";
			if(untilnow == 1) {
				endTime = "至今";
			} else {
				eyear = Integer.parseInt(project.getEyear());
				emonth = Integer.parseInt(project.getEmonth());
				endTime = eyear+"年"+emonth+"月";
			}
		}
	}
	
	/**
	 * The dialog is built once and reused, so reopening it shows the last date picked. The first
	 * time, it starts on today or, for an existing entry, on day 1 of the stored start month.
	 */
	public void onSelectStartTime(View view) {
		if (startDatePickerDialog != null) {
			startDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			
			if (project != null) {
				year = syear;
				month = smonth;
				day = 1;
			}
			
			// month - 1 converts back to the 0-based month that DatePickerDialog expects.
			startDatePickerDialog = new DatePickerDialog(ProjectEditActivity.this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view,
								int year, int monthOfYear,
								int dayOfMonth) {
							syear = year;
							// The picker gives a 0-based month, so December arrives as 11 and is
							// stored as 12. The picked day is not kept.
							smonth = monthOfYear+1;
							startTimeTextView.setText(syear+"年"+smonth+"月");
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
			
			// The stored end month is used only when the entry has one; for an entry that runs
			// until now, or a new one, the picker opens on today.
			if ((project != null) && (untilnow == 0)) {
				year = eyear;
				month = emonth;
				day = 1;
			}
			
			endDatePickerDialog = new DatePickerDialog(ProjectEditActivity.this, R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view,
								int year, int monthOfYear,
								int dayOfMonth) {
							eyear = year;
							emonth = monthOfYear+1;
							// DateUtil.isUntilnow sets untilnow from the picked date. A result of
							// 0 shows the month; any other value shows "至今", and onSave then skips
							// the end check.
							untilnow = DateUtil.isUntilnow(eyear, emonth, dayOfMonth);
							if(untilnow == 0) {
								endTimeTextView.setText(eyear+"年"+emonth+"月");
							} else {
								endTimeTextView.setText("至今");
							}
						}
					}, year, month - 1, day);
			endDatePickerDialog.show();
		}
	}
	
	/**
	 * The back key is consumed here so the default back handling does not finish the screen before
	 * onBack has checked for edits.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
				consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
	
	/**
	 * A field counts as edited only if its text is non-empty and differs from the snapshot, so
	 * clearing a field does not count. The checks stop at the first difference. For a new entry
	 * the snapshots are null, so typing any name brings up the dialog.
	 */
	public void onBack() {
		boolean isEdited = false;
		
		String projectname = p_nameEditText.getText().toString();
		if(!TextUtils.isEmpty(projectname) && !projectname.equals(project_name)) {
			isEdited = true;
		} 
		
		if(!isEdited) {
			String starttime = startTimeTextView.getText().toString();
			if(!TextUtils.isEmpty(starttime) && !starttime.equals(startTime)) {
				isEdited = true;
			} 
		}
		
		if(!isEdited) {
			String endtime = endTimeTextView.getText().toString();
			if(!TextUtils.isEmpty(endtime) && !endtime.equals(endTime)) {
				isEdited = true;
			} 
		}
		
		if(!isEdited) {
			String jd = p_jdEditText.getText().toString();
			if(!TextUtils.isEmpty(jd) && !jd.equals(project_desc)) {
				isEdited = true;
			} 
		}
		
		if(isEdited) {
			alertTipDialog();
		} else {
			finish();
		}
	}
	
	private void alertTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
		.setMessage("放弃本次修改？")
		.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSave();
					}
				})
		.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}
	
	/**
	 * Checks run in order: name, start text, end text, start not after now, then start not after
	 * end. Only the first failure shows a toast and nothing is sent. The tasks receive the int
	 * fields, not the displayed texts.
	 */
	private void onSave() {
		closeKeyBoard();
		
		// This local variable shadows the field of the same name, so the snapshot used by onBack
		// is not changed.
		String project_name = p_nameEditText.getText().toString();
		
		if (TextUtils.isEmpty(project_name)) {
			Toast.makeText(getApplicationContext(), "请输入项目名称", Toast.LENGTH_SHORT).show();
		}else {//输入正确
			String starttime = startTimeTextView.getText().toString();
			if (TextUtils.isEmpty(starttime)) {
				Toast.makeText(getApplicationContext(), "请选择起始时间", Toast.LENGTH_SHORT).show();
			}else {//输入正确
				String endtime = endTimeTextView.getText().toString();
				if (TextUtils.isEmpty(endtime)) {
					Toast.makeText(getApplicationContext(), "请选择结束时间", Toast.LENGTH_SHORT).show();
				}else {//输入正确
					//开始时间不能大于当前时间
					if(!DateUtil.isTimeAvilable(syear, smonth)) {
						Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
					} else if(!"至今".equals(endtime) && !DateUtil.isTimeAvilable(syear, smonth, eyear, emonth)) {//开始时间大于结束时间
						Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
					} else {
						String project_desc = p_jdEditText.getText().toString();
						
						// The progress dialog is dismissed by the handler when the task reports
						// back.
						showProgressDialog("正在提交数据...", false);
						// A new entry is saved under the current resume id; an existing one is
						// updated by its project id with the same fields.
						if(project == null) {//保存
							ProjectSaveAsyncTask task = new ProjectSaveAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), 
									project_name, project_desc, syear, smonth, eyear, emonth, untilnow);
							task.execute();
						} else {//更新
							ProjectUpdateAsyncTask task = new ProjectUpdateAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), 
									project.getProject_id(), project_name, project_desc, syear, smonth, eyear, emonth, untilnow);
							task.execute();
						}
					}
				}
			}
		}
	}

	/**
	 * This calls project.getProject_id() with no null check. The delete button is made visible in
	 * onCreate only when project is non-null.
	 */
	public void onDelete(View view) {
		showDeleteProjectDialog(project.getProject_id());
	}
	
	/**
	 * The negative button has no listener, so cancelling only closes the dialog. Confirming starts
	 * the delete task, and on what 0 the handler finishes with RESULT_OK.
	 */
	private void showDeleteProjectDialog(final String project_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
		.setMessage("确定要删除该项目经验吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog("正在提交数据...", false);
						ProjectDeleteAsyncTask task = new ProjectDeleteAsyncTask(handler, 
								SuperResumeApplication.getInstance().getResumeId(), project_id);
						task.execute();
					}
				})
		.setNegativeButton("取消", null);
		builder.show();
	}
}
