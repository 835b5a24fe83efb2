/*
 * Lets the user tick language tags for the current resume and sends only the changes to the
 * server. initData builds one name-only Language for each entry of the fixed array and copies the
 * resume's current languages into selectedLanguages. createLangauges then lays out one tappable
 * tag per name, wrapping rows by measured width, and each tap adds to or removes from
 * selectedLanguages. On submit or back, the added names and the removed ids are worked out as
 * comma-joined strings. The add task runs before the delete task, chained through handler messages
 * 0 and 3, while message -1 shows an error toast.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdera.entity.Language;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.LanguageAddAsyncTask;
import com.ixdera.superresume.activity.resume.task.LanguageDeleteAsyncTask;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageEditActivity extends BaseActivity {

	/**
	 * One name-only entry per element of languages, in the same order; tags are laid out from this
	 * list.
	 */
	private List<Language> displayLanguages;

	/**
	 * Working copy of the resume's languages that tag taps change; every comparison against it
	 * goes by language name, never by id.
	 */
	private List<Language> selectedLanguages;

	/**
	 * The order here is the order tags fill the rows.
	 */
	private String[] languages = new String[] { "英语", "日语", "韩语/朝鲜语", "俄语",
			"阿拉伯语", "法语", "德语", "西班牙语", "葡萄牙语", "意大利语", "普通话", "粤语", "闽南话",
			"上海话"};

	/**
	 * Comma-joined names selected now but absent from the resume; refreshed by onBack and onSubmit
	 * before saveLanguages reads it.
	 */
	private String saveLanguageNames;

	/**
	 * Comma-joined ids of resume languages that are no longer selected; read by deleteLanguages.
	 */
	private String deleteLanguageIds;

	/**
	 * Message 0 starts the delete step, so deletions always follow additions; message 3 ends with
	 * the success path.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Late task results are ignored once the screen is finishing, so they don't touch a
			// closed activity.
			if (!isFinishing()) {
				switch (msg.what) {
				case -1:
					dismissProgressDialog();
					Toast.makeText(LanguageEditActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					deleteLanguages();
					break;
				case 3:
					dismissProgressDialog();
					onSubmitDone();
					break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_language_edit_layout);
		setHeadText("点击选择你掌握的语言");
		initData();
		initView();

	}

	

	private void initData() {
		displayLanguages = new ArrayList<Language>();
		for (int i = 0; i < languages.length; i++) {
			Language l = new Language();
			l.setLanguage_name(languages[i]);
			displayLanguages.add(l);
		}
		// A new list is made so taps don't alter the resume's own list, which both diff methods
		// use as the baseline.
		selectedLanguages = new ArrayList<Language>(SuperResumeApplication.getInstance().getResume().getLanguage());
	}

	private void initTitleView() {
		initTitleView(true, "语言能力");
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
	}

	private void initView() {
		initTitleView();
		createLangauges();
	}
	
	@Override
	public void onBackPressed(){
		onBack();
	}

	/**
	 * Leaves at once when nothing changed; otherwise asks whether to discard, and its save button
	 * reruns the full onSubmit path.
	 */
	@Override
	protected void onBack() {
		saveLanguageNames = getSaveLanguageNames();
		deleteLanguageIds = getDeleteLanguageIds();
		if (TextUtils.isEmpty(saveLanguageNames) && TextUtils.isEmpty(deleteLanguageIds)) {
			finish();
		} else {
			showTipDialog();
		}
	}

	private void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("放弃本次修改？")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSubmit();
					}

				}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	
	/**
	 * With no changes it just finishes; otherwise it shows progress, and the dialog stays up until
	 * deleteLanguages or the handler dismisses it.
	 */
	private void onSubmit() {
		saveLanguageNames = getSaveLanguageNames();
		deleteLanguageIds = getDeleteLanguageIds();
		LogUtil.logD(LogUtil.TAG, "修改语言：" + saveLanguageNames + "----" + deleteLanguageIds);
		if (TextUtils.isEmpty(saveLanguageNames) && TextUtils.isEmpty(deleteLanguageIds)) {
			finish();
		} else {
			showProgressDialog();
			saveLanguages();
		}
	}
	
	/**
	 * 动态创建所有的标签
	 */
	private void createLangauges() {
		// Index of the row now being filled; rows are only appended, so it only grows.
		int lineLayoutWrapperIndex = 0;
		LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_resume_language_edit_wrapper);
		labelsLayoutWrapper.removeAllViews();
		labelsLayoutWrapper.addView(createFirstLineLayout(), lineLayoutWrapperIndex);
		for (int i = 0; i < displayLanguages.size(); i++) {
			View subitemLayout = this.createSubItemLayout(displayLanguages.get(i));
			LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper.getChildAt(lineLayoutWrapperIndex);
			// measure(0, 0) passes an unspecified size, so the row reports the width its current
			// tags want.
			lineLinaerLayout.measure(0, 0);
			int tempW = lineLinaerLayout.getMeasuredWidth();
			int buttonW = subitemLayout.getMeasuredWidth();
			// Space left is screen width minus a 15dp margin on each side minus the row's width,
			// e.g. 1080 - 2*45 - 600 = 390px at density 3, so a 400px tag starts a new row.
			int tempWidth = screenWidth - CommonUtil.dip2px(this.getApplicationContext(), 15) * 2 - tempW;
			if (tempWidth >= buttonW) {
				lineLinaerLayout.addView(subitemLayout);
			} else {
				// The tag starts a fresh full-width row, and later tags are measured against that
				// row.
				LinearLayout layout2 = new LinearLayout(this);
				LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout2.setLayoutParams(layout2Params);
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layout2.addView(subitemLayout);
				lineLayoutWrapperIndex++;
				labelsLayoutWrapper.addView(layout2, lineLayoutWrapperIndex);
			}
		}
	}

	
	/**
	 *创建第一行的布局
	 */
	private View createFirstLineLayout() {
		LinearLayout firstLineLayout = new LinearLayout(this);
		firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		return firstLineLayout;
	}

	/**
	 * 动态创建单个标签的布局
	 * @param language
	 */
	private View createSubItemLayout(Language language) {
		FrameLayout subitemLayout = new FrameLayout(this);
		FrameLayout.LayoutParams subitemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subitemLayout.setLayoutParams(subitemLayoutParams);
		subitemLayout.setPadding(0, 0, (int)this.getResources().getDimension(R.dimen.padding2), (int)this.getResources().getDimension(R.dimen.padding2));
		
		// A tag starts selected when any resume language has the same name.
		Boolean isSelected = false ;
		for(Language l : selectedLanguages){
			if(language.getLanguage_name().equals(l.getLanguage_name())){
				isSelected = true;
				break;
			}
		}
		
		TextView labelTextView = createLabelTextView(language , isSelected);
		ImageView selectedCoverImageView = createSelectedCoverImageView(isSelected);
		subitemLayout.addView(labelTextView);
		subitemLayout.addView(selectedCoverImageView);

		// Measured here so createLangauges can read getMeasuredWidth before the view is attached.
		subitemLayout.measure(0, 0);
		subitemLayout.setOnClickListener(new onSubitemClickListener(language  , labelTextView ,selectedCoverImageView));
		return subitemLayout;
	}

	/**
	 * 点击事件监听对象
	 */
	private class onSubitemClickListener implements View.OnClickListener {
		private Language language;
		private TextView labelTextView;
		private ImageView selectedCoverImageView;
		public onSubitemClickListener(Language language , TextView labelTextView , ImageView selectedCoverImageView) {
			this.language = language;
			this.labelTextView = labelTextView;
			this.selectedCoverImageView = selectedCoverImageView;
		}

		@Override
		public void onClick(View arg0) {
			// The cover's visibility is the tag's selection state, so each tap flips it and keeps
			// the list in step.
			if (selectedCoverImageView.getVisibility() == View.VISIBLE) { //选中变未选

				selectedCoverImageView.setVisibility(View.GONE);
				setLabelTextViewBackgroundResource(labelTextView , R.drawable.resume_subitem_normal);
				labelTextView.setTextColor(Color.parseColor("#447cee"));
				// Removal goes by name, because the stored entry may be the resume's own object
				// (with an id) rather than this display instance.
				removeSelectedLanguage(language);
			} else {
				selectedCoverImageView.setVisibility(View.VISIBLE);
				setLabelTextViewBackgroundResource(labelTextView , R.drawable.resume_subitem_selected);
				labelTextView.setTextColor(LanguageEditActivity.this.getResources().getColor(R.color.white));
				// Adds the name-only display instance; since the diffs match by name, reselecting
				// an original language counts as unchanged.
				selectedLanguages.add(language);
			}
		}

	}

	
	/**
	 * 创建文本控件
	 * @param language 语言
	 * @param isSelected 是否已选中
	 */
	private TextView createLabelTextView(Language language , Boolean isSelected) {
		TextView labelTextView = new TextView(this);
		labelTextView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		if(isSelected){ //如果已经被选中
			setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_selected);
			labelTextView.setTextColor(this.getResources().getColor(R.color.white));
		}
		else{
			setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_normal);
			labelTextView.setTextColor(Color.parseColor("#447cee"));
		}
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.resume_text_size_16));
		labelTextView.setText(language.getLanguage_name());
		return labelTextView;
	}

	/**
	 * Padding is set after the background because a background drawable can replace the view's
	 * padding; this keeps 15dp by 5dp for both states.
	 */
	private void setLabelTextViewBackgroundResource(TextView labelTextView, int drawableId) {
		labelTextView.setBackgroundResource(drawableId);
		labelTextView.setPadding(
				CommonUtil.dip2px(this, 15),
				CommonUtil.dip2px(this, 5),
				CommonUtil.dip2px(this, 15),
				CommonUtil.dip2px(this, 5));
	}
	/**
	 * 创建被选中对应的盖层ImageView
	 * @param isSelected
	 */
	private ImageView createSelectedCoverImageView(Boolean isSelected) {
		ImageView selectedCoverImageView = new ImageView(this);
		FrameLayout.LayoutParams selectedCoverImageViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectedCoverImageViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
		selectedCoverImageView.setLayoutParams(selectedCoverImageViewParams);
		selectedCoverImageView.setImageResource(R.drawable.resume_subitem_selected_cover);
		if (!isSelected) {
			selectedCoverImageView.setVisibility(View.GONE);
		}
		return selectedCoverImageView;
	}
	
	
	/**
	 * Finds the first entry with the same name and removes that exact object.
	 */
	private void removeSelectedLanguage(Language targetLanguage) {
		Language language = null ;
		for(Language l : selectedLanguages){
			if(l.getLanguage_name().equals(targetLanguage.getLanguage_name())){
				language = l ;
				break;
			}
		}
		selectedLanguages.remove(language);
	}
	
	
	/**
	 * 获取新选择的语言名称
	 */
	private String getSaveLanguageNames() {
		// Names selected but not in the resume, e.g. resume {英语, 日语} and selection {英语, 法语, 德语}
		// gives "法语,德语".
		StringBuilder stringBuilder = new StringBuilder("");
		for (Language selectedLanguage : selectedLanguages) {
			Boolean isContains = false;
			for (Language originalLanguage : SuperResumeApplication.getInstance().getResume().getLanguage()) {
				if (originalLanguage.getLanguage_name().equals(selectedLanguage.getLanguage_name())) {
					isContains = true;
					break;
				}
			}
			if (isContains == false) {
				stringBuilder.append(selectedLanguage.getLanguage_name() + ",");
			}
		}
		if (stringBuilder.length() > 0) {
			// Drops the trailing comma; an empty builder stays empty, so no changes gives "".
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}
	/**
	 * 获取被取消选择的语言id
	 */
	private String getDeleteLanguageIds() {
		// Ids of resume languages whose names are no longer selected; with the example above this
		// yields only 日语's id.
		StringBuilder stringBuilder = new StringBuilder("");
		for (Language originalLanguage : SuperResumeApplication.getInstance().getResume().getLanguage()) {
			Boolean isContains = false;
			for (Language selectedLanguage : selectedLanguages) {
				if (originalLanguage.getLanguage_name().equals(selectedLanguage.getLanguage_name())) {
					isContains = true;
					break;
				}
			}
			if (isContains == false) {
				stringBuilder.append(originalLanguage.getLanguage_id() + ",");
			}
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	/**
	 * Additions go first; with none, it goes straight to the delete step.
	 */
	private void saveLanguages() {
		if (!TextUtils.isEmpty(saveLanguageNames)) {
			new LanguageAddAsyncTask(handler, SuperResumeApplication.getInstance()
					.getResumeId(), saveLanguageNames, null).execute();
		} else {
			deleteLanguages();
		}
	}

	/**
	 * With nothing to delete, it finishes here instead of waiting for the handler.
	 */
	private void deleteLanguages() {
		if (!TextUtils.isEmpty(deleteLanguageIds)) {
			new LanguageDeleteAsyncTask(handler, SuperResumeApplication.getInstance()
					.getResumeId(), deleteLanguageIds).execute();
		} else {
			dismissProgressDialog();
			onSubmitDone();
		}
	}

	/**
	 * RESULT_OK tells the caller the resume's languages changed on the server.
	 */
	private void onSubmitDone() {
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	
	

}
