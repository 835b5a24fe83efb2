/*
 * Lets the user choose which skills belong to the resume, shown as wrapping rows of tappable
 * tiles. The resume's own skills start selected, recommended skills whose names are not already
 * present follow unselected, and an add tile comes last. Tapping a tile toggles its membership in
 * selectedSkills. On submit, or on back with changes, selectedSkills is compared with the resume's
 * skill list to build comma-joined new names and removed ids. Save and delete tasks then run, with
 * results arriving through handler, before the activity finishes with RESULT_OK.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdera.entity.Skill;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.SkillDeleteAsyncTask;
import com.ixdera.superresume.activity.resume.task.SkillRecommendTask;
import com.ixdera.superresume.activity.resume.task.SkillSaveAsyncTask;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SkillEditActivity extends BaseActivity {
	/**
	 * Marks the add tile; skills typed in by the user get id "0" instead.
	 */
	private final static String ADD_SKILL_ID = "-1";
	/**
	 * Working selection, set up by setSkillData. It stays null until the skills are loaded, and
	 * the diff methods treat null as "nothing changed".
	 */
	private List<Skill> selectedSkills;
	/**
	 * All tiles in display order, with the add tile always last; showAddSkillDialog inserts at
	 * size() - 1 to keep it there.
	 */
	private List<Skill> displaySkills;
	/**
	 * Both diffs are computed in onSubmit or onBack and read later by saveSkills and deleteSkills,
	 * which can run from handler callbacks.
	 */
	private String saveSkillNames;
	private String deleteSkillIds;

	/**
	 * Results from the background tasks arrive as message codes; the isFinishing guard drops any
	 * that come after the screen has closed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// Starts the delete step of the submit chain; deleteSkills itself ends the submit
				// when there are no ids to delete.
				case 0:
					deleteSkills();
					break;
				case 2:
					dismissProgressDialog();
					onSubmitDone();
					break;
				case 3:
					dismissProgressDialog();
					setSkillData();
					break;
				case -1:
					dismissProgressDialog();
					Toast.makeText(SkillEditActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					// Without recommendations the resume's own skills are still shown and edited.
					if (selectedSkills == null) {
						setSkillData();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resume_skill_edit_layout);
		setHeadText("展示下你所掌握的技能");
		initSkillData();

		initView();
	}

	private void initSkillData() {
		// Recommendations are cached on the application object, so the task is only started when
		// none are held yet.
		if (SuperResumeApplication.getInstance().getRecommendSkills() == null) {
			showProgressDialog();
			String hopePositionName = "";
			if (SuperResumeApplication.getInstance().getHope() != null) {
				hopePositionName = SuperResumeApplication.getInstance().getHope()
						.getHope_position();
			}
			// setSkillData runs later, when message 3 (or -1) comes back. Until then displaySkills
			// and selectedSkills stay null.
			new SkillRecommendTask(handler, hopePositionName).execute();
		} else {
			setSkillData();
		}
	}

	private void setSkillData() {
		// A copy is made so that adding recommendation and add tiles never changes the resume's
		// own list.
		displaySkills = new ArrayList<Skill>(
				SuperResumeApplication.getInstance().getResume().getSkill());
		// Every skill already on the resume starts selected, so an untouched screen produces empty
		// diffs.
		selectedSkills = new ArrayList<Skill>();
		selectedSkills.addAll(displaySkills);
		List<Skill> recommendSkills = SuperResumeApplication.getInstance()
				.getRecommendSkills();
		if (recommendSkills != null) {
			for (Skill recommendSkill : recommendSkills) {
				Boolean isContain = false;
				for (Skill selectedSkill : selectedSkills) {
					// Matching is by exact name, so a recommendation differing only in case is
					// still shown. For example, resume [Java] with recommendations [Java, SQL]
					// gives tiles Java, SQL, + 添加, with only Java selected.
					if (recommendSkill.getSkill_name().equals(
							selectedSkill.getSkill_name())) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					displaySkills.add(recommendSkill);
				}
			}
		}
		// The tile is told apart by its id "-1". Every other tile renders selected when it is in
		// selectedSkills, so a rebuild keeps what the user picked.
		Skill addSkill = new Skill();
		addSkill.setSkill_id(ADD_SKILL_ID);
		addSkill.setSkill_name("+ 添加");
		displaySkills.add(addSkill);
		createSkills();
	}

	private void initView() {
		initTitleView();
	}

	private void initTitleView() {
		initTitleView(true, "专业技能");
		// The right title button confirms and submits the changes.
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

	private void onSubmit() {
		saveSkillNames = getSaveSkillNames();
		deleteSkillIds = getDeleteSkillIds();
		LogUtil.logD(LogUtil.TAG, saveSkillNames + "----" + deleteSkillIds);
		// With no changes the screen closes without setting a result; otherwise the progress
		// dialog stays up until the save and delete chain ends.
		if (TextUtils.isEmpty(saveSkillNames)
				&& TextUtils.isEmpty(deleteSkillIds)) {
			finish();
		} else {
			showProgressDialog();
			saveSkills();
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onBack() {
		// Backing out while the skills are still loading finds selectedSkills null, so both diffs
		// are empty and the screen simply closes.
		saveSkillNames = getSaveSkillNames();
		deleteSkillIds = getDeleteSkillIds();
		if (TextUtils.isEmpty(saveSkillNames)
				&& TextUtils.isEmpty(deleteSkillIds)) {
			finish();
		} else {
			showTipDialog();
		}
	}

	private void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("放弃本次修改？")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSubmit();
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

	private void createSkills() {
		if (displaySkills != null && !displaySkills.isEmpty()) {
			int lineLayoutWrapperIndex = 0;
			LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_resume_skill_edit_wrapper);
			// Every row is cleared first, so rebuilding after a skill is added does not duplicate
			// tiles.
			labelsLayoutWrapper.removeAllViews();
			labelsLayoutWrapper.addView(createFirstLineLayout(),
					lineLayoutWrapperIndex);
			for (int i = 0; i < displaySkills.size(); i++) {
				View subitemLayout = createSubItemLayout(displaySkills.get(i));
				// 判断最后一行的宽度
				LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper
						.getChildAt(lineLayoutWrapperIndex);
				// Measuring with 0, 0 passes UNSPECIFIED specs and yields the row's natural width
				// so far. The tile was already measured in createSubItemLayout.
				lineLinaerLayout.measure(0, 0);
				int tempW = lineLinaerLayout.getMeasuredWidth();
				int buttonW = subitemLayout.getMeasuredWidth();
				// The free space is the screen width minus 15dp on each side minus what the row
				// already holds. For example, at 1080 px with 15dp = 45 px, a row of 800 px leaves
				// 190 px, so a 200 px tile starts a new row.
				int tempWidth = screenWidth
						- CommonUtil.dip2px(getApplicationContext(), 15) * 2
						- tempW;
				// 一行装不下就换行显示
				if (tempWidth >= buttonW) {
					lineLinaerLayout.addView(subitemLayout);
				} else {
					LinearLayout layout2 = new LinearLayout(this);
					LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layout2.setLayoutParams(layout2Params);
					layout2.setOrientation(LinearLayout.HORIZONTAL);
					layout2.addView(subitemLayout);
					// Only the newest row is ever filled, so a short tile never back-fills an
					// earlier row. A tile wider than a whole row still gets a row of its own.
					lineLayoutWrapperIndex++;
					labelsLayoutWrapper.addView(layout2, lineLayoutWrapperIndex);
				}
			}
		}
	}

	private View createFirstLineLayout() {
		LinearLayout firstLineLayout = new LinearLayout(this);
		firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		return firstLineLayout;
	}

	private View createSubItemLayout(final Skill skill) {
		FrameLayout subitemLayout = new FrameLayout(this);
		FrameLayout.LayoutParams subitemLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subitemLayout.setLayoutParams(subitemLayoutParams);
		// Right and bottom padding leave the gap between neighbouring tiles.
		subitemLayout.setPadding(0, 0,
				(int) getResources().getDimension(R.dimen.padding2),
				(int) getResources().getDimension(R.dimen.padding2));
		TextView labelTextView = createLabelTextView(skill);
		ImageView selectedCoverImageView = createSelectedCoverImageView(skill);
		subitemLayout.addView(labelTextView);
		subitemLayout.addView(selectedCoverImageView);
		// Measured here so createSkills can read the tile's width before it is placed.
		subitemLayout.measure(0, 0);
		// The listener holds the tile's own views, so a tap restyles the tile in place without a
		// rebuild.
		subitemLayout.setOnClickListener(new onSubitemClickListener(skill,
				labelTextView, selectedCoverImageView));
		return subitemLayout;
	}

	private TextView createLabelTextView(Skill skill) {
		TextView labelTextView = new TextView(this);
		labelTextView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		// There are three styles: unselected, the add tile, and selected. Membership uses
		// contains, so it depends on Skill's equality.
		if (!ADD_SKILL_ID.equals(skill.getSkill_id()) && !selectedSkills.contains(skill)) {
			setLabelTextViewBackgroundResource(labelTextView,
					R.drawable.resume_subitem_normal);
			labelTextView.setTextColor(android.graphics.Color
					.parseColor("#447cee"));
		} else if (ADD_SKILL_ID.equals(skill.getSkill_id())) {
			setLabelTextViewBackgroundResource(labelTextView,
					R.drawable.resume_subitem_add);
			labelTextView.setTextColor(android.graphics.Color
					.parseColor("#447cee"));
		} else {
			setLabelTextViewBackgroundResource(labelTextView,
					R.drawable.resume_subitem_selected);
			labelTextView.setTextColor(getResources().getColor(R.color.white));
		}

		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.resume_text_size_16));
		labelTextView.setText(skill.getSkill_name());

		return labelTextView;
	}

	private void setLabelTextViewBackgroundResource(TextView labelTextView,
			int drawableId) {
		labelTextView.setBackgroundResource(drawableId);
		// Padding is set after the background, since a background drawable may bring its own
		// padding.
		labelTextView.setPadding(CommonUtil.dip2px(this, 15),
				CommonUtil.dip2px(this, 5), CommonUtil.dip2px(this, 15),
				CommonUtil.dip2px(this, 5));
	}

	private ImageView createSelectedCoverImageView(Skill skill) {
		ImageView selectedCoverImageView = new ImageView(this);
		FrameLayout.LayoutParams selectedCoverImageViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The cover's visibility is what the click listener reads as "selected", so it must start
		// in step with selectedSkills. It is hidden for unselected tiles, visible for selected
		// ones, and the add tile gets a bare ImageView with no image.
		if (!ADD_SKILL_ID.equals(skill.getSkill_id()) && !selectedSkills.contains(skill)) {
			selectedCoverImageViewParams.gravity = Gravity.RIGHT
					| Gravity.TOP;
			selectedCoverImageView.setLayoutParams(selectedCoverImageViewParams);
			selectedCoverImageView
					.setImageResource(R.drawable.resume_subitem_selected_cover);
			selectedCoverImageView.setVisibility(View.GONE);
		} else if (!ADD_SKILL_ID.equals(skill.getSkill_id())) {
			selectedCoverImageViewParams.gravity = Gravity.RIGHT
					| Gravity.TOP;
			selectedCoverImageView.setLayoutParams(selectedCoverImageViewParams);
			selectedCoverImageView
					.setImageResource(R.drawable.resume_subitem_selected_cover);
		}
		return selectedCoverImageView;
	}

	private class onSubitemClickListener implements View.OnClickListener {
		private Skill skill;
		private TextView labelTextView;
		private ImageView selectedCoverImageView;

		public onSubitemClickListener(Skill skill, TextView labelTextView,
				ImageView selectedCoverImageView) {
			this.skill = skill;
			this.labelTextView = labelTextView;
			this.selectedCoverImageView = selectedCoverImageView;
		}

		@Override
		public void onClick(View arg0) {
			// The id is checked for null before equals, since tiles that come from data may lack
			// one.
			if ((skill.getSkill_id() != null)
					&& skill.getSkill_id().equals(ADD_SKILL_ID)) {
				showAddSkillDialog();
			} else {
				if (selectedCoverImageView.getVisibility() == View.VISIBLE) {
					selectedCoverImageView.setVisibility(View.GONE);
					setLabelTextViewBackgroundResource(labelTextView,
							R.drawable.resume_subitem_normal);
					labelTextView.setTextColor(android.graphics.Color
							.parseColor("#447cee"));
					// Removal also goes through Skill's equality, which is the same test the diff
					// methods use.
					selectedSkills.remove(skill);
				} else {
					selectedCoverImageView.setVisibility(View.VISIBLE);
					setLabelTextViewBackgroundResource(labelTextView,
							R.drawable.resume_subitem_selected);
					labelTextView.setTextColor(getResources().getColor(
							R.color.white));
					selectedSkills.add(skill);
				}
			}
		}
	}


	private void showAddSkillDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.Dialog_Theme));
		View dialogView = getLayoutInflater().inflate(
				R.layout.add_skill_dialog, null);
		final EditText etDialogInput = (EditText) dialogView
				.findViewById(R.id.et_add_skill_dialog_input);
		builder.setView(dialogView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						String newSkill = etDialogInput.getText().toString();
						// Input is rejected if empty, longer than 20 characters, or matching any
						// tile's name regardless of case.
						if (TextUtils.isEmpty(newSkill)) {
							Toast.makeText(getApplicationContext(), "请输入技能名称",
									Toast.LENGTH_SHORT).show();
						} else if (newSkill.length() > 20) {
							Toast.makeText(getApplicationContext(),
									"技能名称最长20个字", Toast.LENGTH_SHORT).show();
						} else if (isSkillRepeat(newSkill)) {
							Toast.makeText(getApplicationContext(), "该技能名称已存在",
									Toast.LENGTH_SHORT).show();
						} else {
							Skill skill = new Skill();
							// A new skill is selected at once and placed just before the add tile,
							// then the whole layout is rebuilt to wrap it.
							skill.setSkill_id("0");
							skill.setSkill_name(newSkill);
							selectedSkills.add(skill);
							displaySkills
									.add(displaySkills.size() - 1, skill);
							createSkills();
						}
					}
				}).show();
	}

	/**
	 * 判断技能名称是否重复
	 */
	private Boolean isSkillRepeat(String skillName) {
		// The check runs against every tile, so a name that matches an unselected recommendation
		// is also refused.
		for (Skill skill : displaySkills) {
			if (skill.getSkill_name().equalsIgnoreCase(skillName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取和服务器上相比新增的技能名称
	 */
	private String getSaveSkillNames() {
		StringBuilder stringBuilder = new StringBuilder("");
		// Nothing is loaded yet (the recommendations are still coming): nothing was changed.
		if (selectedSkills == null) {
			return "";
		}
		List<Skill> originalSkills = SuperResumeApplication.getInstance()
				.getResume().getSkill();
		// Selected skills not found in the resume's list are sent by name, and the trailing comma
		// is dropped. For example, selected [Java, SQL, Go] against original [Java] gives
		// "SQL,Go".
		for (Skill selectedSkill : selectedSkills) {
			if (!originalSkills.contains(selectedSkill)) {
				stringBuilder.append(selectedSkill.getSkill_name() + ",");
			}
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	/**
	 * 获取和服务器上相比删除的技能的id
	 */
	private String getDeleteSkillIds() {
		StringBuilder stringBuilder = new StringBuilder("");
		if (selectedSkills == null) {
			return "";
		}
		List<Skill> originalSkills = SuperResumeApplication.getInstance()
				.getResume().getSkill();
		// Resume skills no longer selected are sent by id. For example, original [Java id 12, C id
		// 7] with only C selected gives "12".
		for (Skill skill : originalSkills) {
			if (!selectedSkills.contains(skill)) {
				stringBuilder.append(skill.getSkill_id() + ",");
			}
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	private void saveSkills() {
		// Saving runs first when there are new names; otherwise the chain goes straight to the
		// delete step.
		if (!TextUtils.isEmpty(saveSkillNames)) {
			new SkillSaveAsyncTask(handler, SuperResumeApplication
					.getInstance().getResumeId(), saveSkillNames, null)
					.execute();
		} else {
			deleteSkills();
		}
	}

	private void deleteSkills() {
		// With no ids to delete the submit ends here; this is also the step the handler runs on
		// code 0.
		if (!TextUtils.isEmpty(deleteSkillIds)) {
			new SkillDeleteAsyncTask(handler, SuperResumeApplication
					.getInstance().getResumeId(), deleteSkillIds)
					.execute();
		} else {
			dismissProgressDialog();
			onSubmitDone();
		}
	}

	/**
	 * 提交完成
	 */
	private void onSubmitDone() {
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		// RESULT_OK is set only after a submit has gone through; closing without changes leaves
		// the result unset.
		setResult(RESULT_OK);
		finish();
	}

}
