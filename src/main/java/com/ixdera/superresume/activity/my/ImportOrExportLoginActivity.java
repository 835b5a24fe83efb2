/*
 * Collects a job-site login, with the site picked by the launching intent's importType, and then
 * runs that site's import task while showing its progress. The tasks are given this activity's
 * handler, and results come back to it as integer codes. 0 and 1 mean overall success or error,
 * 5xx and 5xx0 mean import step failures and completions, and 6xx and 6xx0 mean the same for
 * export. 15 and 16 mean total failure, 10 requests an overview refresh and 6100 opens the export
 * popup. Step codes repaint the four-step popup built by showImportStepDialog or
 * showExportStepDialog, whose views are held in fields, so those codes must arrive only after the
 * matching popup has been shown. On success the activity either returns RESULT_OK to its caller or
 * opens MyResumeActivity, depending on isForResult.
 */
package com.ixdera.superresume.activity.my;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.Import51jobAsyncTask;
import com.ixdera.superresume.activity.resume.task.ImportLpwAsyncTask;
import com.ixdera.superresume.activity.resume.task.ImportZlzpAsyncTask;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.utils.CommonUtil;

/**
 * Expects the extras importType, isExport and isForResult. importType must be present, because
 * initView calls equals on it directly.
 */
public class ImportOrExportLoginActivity extends BaseActivity {

	private EditText et_username, et_password;
	/**
	 * Both are set in onCreate with false as the default, so the auto-unboxing in the handler and
	 * in the click listener never meets null after onCreate.
	 */
	private Boolean isExport, isForResult;
	/**
	 * Expected to be 51Job, 人人猎头, 智联招聘 or 猎聘网. Any other value matches no branch in initView, so
	 * initTitleView is never called and the title bar gets no 确定 button.
	 */
	private String importType;
	/**
	 * Shared by two import branches and handler case 10. Each of them reuses the dialog while it
	 * is showing, and codes 0, 1 and 5 dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so that the popup's 取消 button can cancel the running task. Each one stays null until
	 * its site's import starts.
	 */
	private ImportLpwAsyncTask importLpwAsyncTask;
	private ImportZlzpAsyncTask importZlzpAsyncTask;
	private Import51jobAsyncTask import51jobAsyncTask;
	/**
	 * These belong to the import popup and are rebound by every showImportStepDialog call, so
	 * handler updates always reach the most recently shown popup.
	 */
	private ImageView iv_import_step1, iv_import_step2, iv_import_step3,
			iv_import_step4;
	private ProgressBar pb_import_step1, pb_import_step2, pb_import_step3,
			pb_import_step4;
	private Button btn_import_step_cancel;
	/**
	 * These belong to the export popup and are bound only when handler code 6100 opens it.
	 */
	private ImageView iv_export_step1, iv_export_step2, iv_export_step3,
			iv_export_step4;
	private ProgressBar pb_export_step1, pb_export_step2, pb_export_step3,
			pb_export_step4;
	private Button btn_export_step_cancel;
	private SharedPreferences sharedPreferences;

	/**
	 * The handler is built with the activity and so runs on the main thread, which lets every case
	 * touch views. Being anonymous and non-static, it keeps the activity reachable while messages
	 * wait in the queue; that is the subject of the suppressed lint warning.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finishing has begun are dropped, so late task results
			// never touch a closing activity.
			if (!isFinishing()) {
				switch (msg.what) {
				case 0:
					// The dialog is dismissed before finish so that its window is not left
					// attached to a destroyed activity.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					if (isForResult)
						setResult(RESULT_OK);
					else {
						Intent intent = new Intent(
								ImportOrExportLoginActivity.this,
								MyResumeActivity.class);
						intent.putExtra("fromType", 1);
						startActivity(intent);
					}
					finish();
					break;
				// msg.obj holds the toast text. Senders of this code, and of every failure code
				// below, must set it, or toString throws.
				case 1:
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					break;
				// 导入第一步失败
				case 511:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_import_step1.setVisibility(View.VISIBLE);
					iv_import_step1
							.setImageResource(R.drawable.import_step_error);
					pb_import_step1.setVisibility(View.GONE);
					break;
				// 导入第二步失败
				case 512:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_import_step2.setVisibility(View.VISIBLE);
					iv_import_step2
							.setImageResource(R.drawable.import_step_error);
					pb_import_step2.setVisibility(View.GONE);
					break;
				// 导入第三、四步失败
				case 513:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_import_step3.setVisibility(View.VISIBLE);
					iv_import_step3
							.setImageResource(R.drawable.import_step_error);
					pb_import_step3.setVisibility(View.GONE);

					iv_import_step4.setVisibility(View.VISIBLE);
					iv_import_step4
							.setImageResource(R.drawable.import_step_error);
					pb_import_step4.setVisibility(View.GONE);
					break;
				// 导出第一步失败
				case 611:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_export_step1.setVisibility(View.VISIBLE);
					iv_export_step1
							.setImageResource(R.drawable.import_step_error);
					pb_export_step1.setVisibility(View.GONE);
					break;
				// 导出第二步失败
				case 612:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_export_step2.setVisibility(View.VISIBLE);
					iv_export_step2
							.setImageResource(R.drawable.import_step_error);
					pb_export_step2.setVisibility(View.GONE);
					break;
				// 导出第三、四步失败
				case 613:
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					iv_export_step3.setVisibility(View.VISIBLE);
					iv_export_step3
							.setImageResource(R.drawable.import_step_error);
					pb_export_step3.setVisibility(View.GONE);

					iv_export_step4.setVisibility(View.VISIBLE);
					iv_export_step4
							.setImageResource(R.drawable.import_step_error);
					pb_export_step4.setVisibility(View.GONE);
					break;
				// 导入第一步完成
				case 5110:
					iv_import_step1.setVisibility(View.VISIBLE);
					iv_import_step1.setImageResource(R.drawable.import_step_ok);
					pb_import_step1.setVisibility(View.GONE);

					pb_import_step2.setVisibility(View.VISIBLE);
					break;
				// 导入第二步完成
				case 5120:
					iv_import_step2.setVisibility(View.VISIBLE);
					iv_import_step2.setImageResource(R.drawable.import_step_ok);
					pb_import_step2.setVisibility(View.GONE);

					pb_import_step3.setVisibility(View.VISIBLE);
					break;
				// 导入全部完成
				case 5130:
					iv_import_step3.setVisibility(View.VISIBLE);
					iv_import_step3.setImageResource(R.drawable.import_step_ok);
					pb_import_step3.setVisibility(View.GONE);

					iv_import_step4.setVisibility(View.VISIBLE);
					iv_import_step4.setImageResource(R.drawable.import_step_ok);
					btn_import_step_cancel.setText("确定");
					break;
				// 导出第一步完成
				case 6110:
					iv_export_step1.setVisibility(View.VISIBLE);
					iv_export_step1.setImageResource(R.drawable.import_step_ok);
					pb_export_step1.setVisibility(View.GONE);

					pb_export_step2.setVisibility(View.VISIBLE);
					break;
				// 导出第二步完成
				case 6120:
					iv_export_step2.setVisibility(View.VISIBLE);
					iv_export_step2.setImageResource(R.drawable.import_step_ok);
					pb_export_step2.setVisibility(View.GONE);

					pb_export_step3.setVisibility(View.VISIBLE);
					break;
				// 导出全部完成
				case 6130:
					iv_export_step3.setVisibility(View.VISIBLE);
					iv_export_step3.setImageResource(R.drawable.import_step_ok);
					pb_export_step3.setVisibility(View.GONE);

					iv_export_step4.setVisibility(View.VISIBLE);
					iv_export_step4.setImageResource(R.drawable.import_step_ok);
					btn_export_step_cancel.setText("确定");
					break;
				// 导入全部失败
				case 15:
					iv_import_step1.setVisibility(View.VISIBLE);
					iv_import_step1
							.setImageResource(R.drawable.import_step_error);

					iv_import_step2.setVisibility(View.VISIBLE);
					iv_import_step2
							.setImageResource(R.drawable.import_step_error);

					iv_import_step3.setVisibility(View.VISIBLE);
					iv_import_step3
							.setImageResource(R.drawable.import_step_error);

					iv_import_step4.setVisibility(View.VISIBLE);
					iv_import_step4
							.setImageResource(R.drawable.import_step_error);

					pb_import_step1.setVisibility(View.GONE);
					pb_import_step2.setVisibility(View.GONE);
					pb_import_step3.setVisibility(View.GONE);
					pb_import_step4.setVisibility(View.GONE);
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					break;
				// 导出全部失败
				case 16:
					iv_export_step1.setVisibility(View.VISIBLE);
					iv_export_step1
							.setImageResource(R.drawable.import_step_error);

					iv_export_step2.setVisibility(View.VISIBLE);
					iv_export_step2
							.setImageResource(R.drawable.import_step_error);

					iv_export_step3.setVisibility(View.VISIBLE);
					iv_export_step3
							.setImageResource(R.drawable.import_step_error);

					iv_export_step4.setVisibility(View.VISIBLE);
					iv_export_step4
							.setImageResource(R.drawable.import_step_error);

					pb_export_step1.setVisibility(View.GONE);
					pb_export_step2.setVisibility(View.GONE);
					pb_export_step3.setVisibility(View.GONE);
					pb_export_step4.setVisibility(View.GONE);
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this,
							msg.obj.toString());
					break;
				// 刷新简历概览
				case 10:
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(
								ImportOrExportLoginActivity.this);
						progressDialog.setMessage("处理中,请稍后.");
						progressDialog.show();
					}
					new OverviewAsyncTask(handler, SuperResumeApplication
							.getInstance().getSharedPreferences())
							.execute();
					break;
				// Export has finished: any dialog is dismissed and the activity closes without
				// setting a result.
				case 5:
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this, "导出完毕");
					finish();
					break;
				case 6:
					finish();
					break;
				// This is the only place in this activity that opens the export popup, so export
				// step codes and code 16 need a 6100 first.
				case 6100:
					ImportOrExportLoginActivity.this.showExportStepDialog();
					break;
				}
			}
		};
	};

	/**
	 * The extras are read before initView, because initView branches on isExport and importType.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_login);
		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();
		Intent intent = getIntent();
		isForResult = intent.getBooleanExtra("isForResult", false);
		importType = intent.getStringExtra("importType");
		isExport = intent.getBooleanExtra("isExport", false);
		initView();
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		// Each site keeps its own pair of preference keys, for example "qcwy_username" and
		// "qcwy_password" for 51Job. Those keys prefill the fields, with "" when nothing is
		// stored; the imports store no password, so that field stays empty. Export offers only
		// 51Job and 人人猎头, while import also covers 智联招聘 and 猎聘网.
		if (isExport) {
			// Export titles read 导出到… and import titles read …导入. Hints and stored-login keys are
			// the same per site in both modes.
			if (importType.equals("51Job")) {
				initTitleView(true, "导出到51Job");
				et_username.setHint("请输入51Job用户名");
				et_password.setHint("请输入51Job密码");
				et_username.setText(sharedPreferences.getString(
						"qcwy_username", ""));
				et_password.setText(sharedPreferences.getString(
						"qcwy_password", ""));
			} else if (importType.equals("人人猎头")) {
				initTitleView(true, "导出到人人猎头");
				et_username.setHint("请输入人人猎头用户名");
				et_password.setHint("请输入人人猎头密码");
				et_username.setText(sharedPreferences.getString(
						"rrlt_username", ""));
				et_password.setText(sharedPreferences.getString(
						"rrlt_password", ""));
			}
		} else {
			if (importType.equals("51Job")) {
				initTitleView(true, "51Job导入");
				et_username.setHint("请输入51Job用户名");
				et_password.setHint("请输入51Job密码");
				et_username.setText(sharedPreferences.getString(
						"qcwy_username", ""));
				et_password.setText(sharedPreferences.getString(
						"qcwy_password", ""));
			} else if (importType.equals("人人猎头")) {
				initTitleView(true, "人人猎头导入");
				et_username.setHint("请输入人人猎头用户名");
				et_password.setHint("请输入人人猎头密码");
				et_username.setText(sharedPreferences.getString(
						"rrlt_username", ""));
				et_password.setText(sharedPreferences.getString(
						"rrlt_password", ""));
			} else if (importType.equals("智联招聘")) {
				initTitleView(true, "智联招聘导入");
				et_username.setHint("请输入智联招聘用户名");
				et_password.setHint("请输入智联招聘密码");
				et_username.setText(sharedPreferences.getString(
						"zlzp_username", ""));
				et_password.setText(sharedPreferences.getString(
						"zlzp_password", ""));
			} else if (importType.equals("猎聘网")) {
				initTitleView(true, "猎聘网导入");
				et_username.setHint("请输入猎聘网用户名");
				et_password.setHint("请输入猎聘网密码");
				et_username.setText(sharedPreferences.getString(
						"lpw_username", ""));
				et_password.setText(sharedPreferences.getString(
						"lpw_password", ""));
			}

		}
	}

	protected void onBack() {
		super.onBack();
	}

	/**
	 * Adds the title bar's 确定 button. It is called only from initView's matched branches, so the
	 * listener always sees a known importType.
	 */
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		addRightTextButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString();
				// The username is checked before the password, so with both fields blank only
				// 请输入用户名 appears. TextUtils.isEmpty rejects only empty text, so a string of spaces
				// passes.
				if (TextUtils.isEmpty(username)) {
					SuperResumeApplication.getInstance().showToast(
							ImportOrExportLoginActivity.this, "请输入用户名");
				} else {
					String password = et_password.getText().toString();
					if (TextUtils.isEmpty(password)) {
						SuperResumeApplication.getInstance().showToast(
								ImportOrExportLoginActivity.this, "请输入密码");
					} else {
						// 收起键盘
						closeKeyBoard();
						// Only imports are started here; when isExport is set, the click ends
						// after the keyboard closes.
						if (!isExport) {
							if (importType.equals("人人猎头")) {
								if (progressDialog == null
										|| !progressDialog.isShowing()) {
									progressDialog = new ProgressDialog(
											ImportOrExportLoginActivity.this);
									progressDialog.setMessage("处理中,请稍后.");
									progressDialog.show();
								}
							} else if (importType.equals("51Job")) {
								showImportStepDialog();
								import51jobAsyncTask = new Import51jobAsyncTask(
										handler, username, password,
										SuperResumeApplication.getInstance()
												.getSharedPreferences());
								import51jobAsyncTask.execute();
							} else if (importType.equals("智联招聘")) {
								if (progressDialog == null
										|| !progressDialog.isShowing()) {
									progressDialog = new ProgressDialog(
											ImportOrExportLoginActivity.this);
									progressDialog.setMessage("处理中,请稍后.");
									progressDialog.show();
								}
								importZlzpAsyncTask = new ImportZlzpAsyncTask(
										handler, username, password,
										sharedPreferences);
								importZlzpAsyncTask.execute();
							} else if (importType.equals("猎聘网")) {
								showImportStepDialog();
								importLpwAsyncTask = new ImportLpwAsyncTask(
										handler, username, password,
										sharedPreferences);
								importLpwAsyncTask.execute();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 显示导入步骤窗口
	 */
	private void showImportStepDialog() {
		// The view is inflated with a null parent, so the root's layout params are ignored and the
		// size comes from setWidth and setHeight.
		View stepDialogView = getLayoutInflater().inflate(
				R.layout.import_step_dialog, null);
		final PopupWindow pw = new PopupWindow(
				ImportOrExportLoginActivity.this);
		pw.setContentView(stepDialogView);
		// The width is screenWidth minus 40dp in pixels. For example, if dip2px gives 120 for
		// 40dp, a 1080-wide screen yields 960. The 20dp x offset below (60) then leaves equal
		// margins when title_layout starts at the left edge.
		pw.setWidth(screenWidth - CommonUtil.dip2px(this, 40));
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		iv_import_step1 = (ImageView) stepDialogView
				.findViewById(R.id.iv_import_step1);
		iv_import_step2 = (ImageView) stepDialogView
				.findViewById(R.id.iv_import_step2);
		iv_import_step3 = (ImageView) stepDialogView
				.findViewById(R.id.iv_import_step3);
		iv_import_step4 = (ImageView) stepDialogView
				.findViewById(R.id.iv_import_step4);
		pb_import_step1 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_import_step1);
		pb_import_step2 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_import_step2);
		pb_import_step3 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_import_step3);
		pb_import_step4 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_import_step4);
		btn_import_step_cancel = (Button) stepDialogView
				.findViewById(R.id.btn_import_step_cancel);
		btn_import_step_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label decides the action. While it reads 取消, the click cancels the current
				// site's task, allowing interruption. After code 5130 it reads 确定, and the click
				// requests the overview refresh. In both cases the popup is dismissed.
				if (((Button) v).getText().equals("取消")) {
					if (importType.equals("51Job")) {
						import51jobAsyncTask.cancel(true);
					} else if (importType.equals("智联招聘")) {
						importZlzpAsyncTask.cancel(true);
					} else if (importType.equals("猎聘网")) {
						importLpwAsyncTask.cancel(true);
					}
				} else {
					handler.sendEmptyMessage(10);
				}
				pw.dismiss();
			}
		});
		// Focusable lets the popup take key input, including the back key, ahead of the activity.
		pw.setFocusable(true);
		pw.setBackgroundDrawable(null);
		// The popup is anchored below title_layout, 20dp to the right and 10dp down.
		pw.showAsDropDown(findViewById(R.id.title_layout),
				CommonUtil.dip2px(this, 20), CommonUtil.dip2px(this, 10));
	}

	/**
	 * 显示导出步骤窗口
	 */
	private void showExportStepDialog() {
		// Built the same way as the import popup, but from the export layout and the export step
		// fields.
		View stepDialogView = getLayoutInflater().inflate(
				R.layout.export_step_dialog, null);
		final PopupWindow pw = new PopupWindow(
				ImportOrExportLoginActivity.this);
		pw.setContentView(stepDialogView);
		pw.setWidth(screenWidth - CommonUtil.dip2px(this, 40));
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		iv_export_step1 = (ImageView) stepDialogView
				.findViewById(R.id.iv_export_step1);
		iv_export_step2 = (ImageView) stepDialogView
				.findViewById(R.id.iv_export_step2);
		iv_export_step3 = (ImageView) stepDialogView
				.findViewById(R.id.iv_export_step3);
		iv_export_step4 = (ImageView) stepDialogView
				.findViewById(R.id.iv_export_step4);
		pb_export_step1 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_export_step1);
		pb_export_step2 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_export_step2);
		pb_export_step3 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_export_step3);
		pb_export_step4 = (ProgressBar) stepDialogView
				.findViewById(R.id.pb_export_step4);
		btn_export_step_cancel = (Button) stepDialogView
				.findViewById(R.id.btn_export_step_cancel);
		btn_export_step_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once code 6130 relabels the button 确定, a click sends 0, which finishes through
				// the success path. The popup is dismissed either way.
				if (((Button) v).getText().equals("取消")) {
					if (importType.equals("51Job")) {
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				pw.dismiss();
			}
		});
		pw.setFocusable(true);
		pw.setBackgroundDrawable(null);
		pw.showAsDropDown(findViewById(R.id.title_layout),
				CommonUtil.dip2px(this, 20), CommonUtil.dip2px(this, 10));
	}

}
