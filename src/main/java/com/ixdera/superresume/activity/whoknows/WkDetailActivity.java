/*
 * Shows one anonymous question with its comment thread and lets the user like it, comment or
 * reply, share it to WeChat, and delete or report it. onCreate takes the question from the
 * launching intent, either as a whole object or as an id from an extra or the data URI's
 * questionid parameter, then starts QuestionDetailTask and CommentListTask, whose replies come
 * back to handler. The question object is the state every path shares: the header, the like toggle
 * and the comment counter read and update it, and onBack hands it back as the result. Comment
 * posting replies to uploadHandler, while delete and report reply to myHandler.
 */
package com.ixdera.superresume.activity.whoknows;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.whoknows.adapter.WkDetailAdapter;
import com.ixdera.superresume.activity.whoknows.data.Comment;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.superresume.activity.whoknows.task.CommentListTask;
import com.ixdera.superresume.activity.whoknows.task.CommentPostTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionDeleteTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionDetailTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionFollowTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionReportTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.SdcardManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WkDetailActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	private WkDetailAdapter adapter;
	private Question question;
	private EditText contentEditText;
	/**
	 * Header row of the list that holds the question itself; it is rebuilt when the detail reply
	 * arrives.
	 */
	private View headView;
	/**
	 * Divider inside the header, made visible only once at least one comment is displayed.
	 */
	private View headView_line;

	/**
	 * Like and comment counters in the header; they are assigned only when initHeadData runs.
	 */
	private TextView followTV;
	private TextView commentTV;
	/**
	 * Comments shown by the adapter; each comment-list reply replaces the whole list rather than
	 * appending to it.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	/**
	 * Id of the comment being replied to, where empty means a top-level comment. Tapping a comment
	 * row sets it, tapping the header clears it, and every post sends it.
	 */
	private String comment_id = "";
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wk_detail_activity_layout);
		intDisplayImageOptions();// 初始化加载图片组件
		initTitleView(true, "详情");
		contentEditText = (EditText) findViewById(R.id.edit);
		listView = (ListView) findViewById(R.id.mListView);
		// A full Question in the extras lets the header be drawn at once; otherwise only an id is
		// known and the header starts empty until the detail reply (what 10) rebuilds it.
		question = (Question) getIntent().getSerializableExtra("question");
		if (question == null) {
			String question_id = getIntent().getStringExtra("question_id");
			if (TextUtils.isEmpty(question_id)) {
				// With no question_id extra, the id comes from the data URI's questionid
				// parameter, and on this path a signed-in user is required; without one the user
				// is sent to StartActivity and this screen closes.
				question_id = getIntent().getData().getQueryParameter(
						"questionid");

				User user = SuperResumeApplication.getInstance().getUser_2();
				if (user == null || TextUtils.isEmpty(user.getUid())) {
					Intent intent = new Intent(this, StartActivity.class);
					startActivity(intent);
					finish();
					return;
				}
			}

			question = new Question();
			question.setQuestion_id(question_id);

			// 初始化加载的头布局
			initHeadView(false);
		} else {
			// 初始化加载的头布局
			initHeadView(true);
		}

		// The adapter is given the asker's id, which on the id-only path is not yet loaded and is
		// passed again in handler's case 10.
		adapter = new WkDetailAdapter(this, list, imageLoader,
				question.getUser_id());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so row n maps to list index n - 1. Choosing a comment
				// makes the next post a reply to it and shows its author in the hint.
				Comment comment = list.get(position - 1);
				String comment_nick = comment.getComment_nickname();
				comment_id = comment.getComment_id();
				contentEditText.setHint("@" + comment_nick + "的"
						+ comment.getComment_nickname_suffix());
			}
		});

		// The two requests are independent; their replies reach handler as what 10 and what 0 in
		// whichever order they finish.
		QuestionDetailTask questionDetailTask = new QuestionDetailTask(handler,
				question.getQuestion_id());
		questionDetailTask.execute();

		CommentListTask commentListTask = new CommentListTask(handler, question
				.getQuestion_id());
		commentListTask.execute();

	}

	/**
	 * 初始化显示选项
	 */
	private void intDisplayImageOptions() {
		// Loading, empty-URI and failed avatars all show the same default image; results are
		// cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wk_default_image)
				.showImageForEmptyUri(R.drawable.wk_default_image)
				.showImageOnFail(R.drawable.wk_default_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		// The title bar's right button is repurposed as the more menu, which opens onClickMore.
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.more_btn_selector);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickMore();
			}
		});
	}

	@Override
	protected void onBack() {
		// Returns the question with any like or comment count changes made here, so the caller can
		// update its copy.
		Intent intent = new Intent();
		intent.putExtra("question", question);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * 分享微信
	 */
	public void onClickShare() {
		// Small centered dialog offering WeChat chat or Moments; each choice starts the share and
		// then closes the dialog.
		final Dialog dlg = new Dialog(this, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.share_choice_dialog, null);
		final int cFullFillWidth = screenWidth / 4 * 3;
		int width = CommonUtil.dip2px(getApplicationContext(), 220);
		int padding = CommonUtil.dip2px(getApplicationContext(), 10);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(width);
		layout.setGravity(Gravity.CENTER);

		View shareWeiXin = layout.findViewById(R.id.share_weixin);
		shareWeiXin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share(Wechat.NAME);
				dlg.dismiss();
			}
		});

		View shareWeiXinFriend = layout.findViewById(R.id.share_weixin_friend);
		shareWeiXinFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME);
				dlg.dismiss();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	/**
	 * Builds a one-key share aimed directly at the given platform, with the asker's name as title,
	 * the question text as body and a link built from the question id used as both link and title
	 * link; ShareContentCustomizeDemo picks the image.
	 */
	private void share(String platform) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon_notification,
				getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(question.getNickname() + "的"
				+ question.getNickname_suffix() + "匿名吐槽");
		
		String url = "http://share.example/share/wk?qstid="+question.getQuestion_id();
		
		oks.setText(question.getQuestion_content());
		oks.setUrl(url);
		oks.setTitleUrl(url);
		oks.setPlatform(platform);
		oks.setSilent(true);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 启动分享GUI
		oks.show(this);

	}

	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void onClickMore() {
		final String[] items;
		// The menu's second entry depends on ownership: the asker may delete, anyone else may
		// report. Index 1 re-checks the same condition to pick the task, and the cancel entry at
		// index 2 does nothing.
		String uid = SuperResumeApplication.getInstance().getUser_2().getUid();
		if (uid.equals(question.getUser_id())) {
			items = new String[] { "分享", "删除", "取消" };
		} else {
			items = new String[] { "分享", "举报", "取消" };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("选择").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							onClickShare();
						} else if (which == 1) {
							String uid = SuperResumeApplication.getInstance()
									.getUser_2().getUid();
							if (uid.equals(question.getUser_id())) {
								showProgressDialog("数据加载中...", false);
								QuestionDeleteTask deleteTask = new QuestionDeleteTask(
										myHandler, question.getQuestion_id());
								deleteTask.execute();
							} else {
								showProgressDialog("数据加载中...", false);
								QuestionReportTask reportTask = new QuestionReportTask(
										myHandler, question.getQuestion_id());
								reportTask.execute();
							}
						}
					}
				}).setCancelable(true).show();

	}

	/**
	 * 初始化加载的头布局
	 */
	private void initHeadView(boolean loadData) {
		// Builds the header and adds it to the list. loadData is false when only the question id
		// is known, so the fields stay empty until the detail arrives. Tapping the header clears
		// the reply target, so the next post is a top-level comment.
		headView = getLayoutInflater().inflate(R.layout.wk_detail_head_layout,
				null);

		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				comment_id = "";
				contentEditText.setHint("");
			}
		});
		headView_line = headView.findViewById(R.id.line_view);

		listView.addHeaderView(headView);

		if (loadData) {
			initHeadData();
		}
	}

	/**
	 * 初始化头布局数据
	 */
	private void initHeadData() {
		ImageView iconImageView = (ImageView) headView.findViewById(R.id.icon);
		TextView nameTV = (TextView) headView.findViewById(R.id.nickname);// 昵称
		TextView contentTV = (TextView) headView.findViewById(R.id.content);// 内容
		contentTV.setText(question.getQuestion_content());
		followTV = (TextView) headView.findViewById(R.id.follow_count);// 点赞
		// is_tu 1 marks a question the user has already liked, shown with the highlighted icon.
		if (question.getIs_tu() == 1) {
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper
					.getDrawable(this, R.drawable.w_zan_focus), null, null,
					null);
		} else {
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper
					.getDrawable(this, R.drawable.w_zan), null, null, null);
		}

		// Counts above 99 are capped in the display: 150 shows as 99+, while 99 shows as 99.
		followTV.setText(question.getTu_count() > 99 ? "99+"
				: (question.getTu_count() + ""));

		commentTV = (TextView) headView.findViewById(R.id.comment_count);// 评论
		commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper
				.getDrawable(this, R.drawable.w_comment), null, null, null);
		commentTV.setText(question.getComment_count() > 99 ? "99+"
				: (question.getComment_count() + ""));

		View contentLayout = headView.findViewById(R.id.content_layout);
		int color_key = question.getColor_key();
		// color_key 1 to 5 picks a background color; any other value leaves the layout's own
		// background.
		switch (color_key) {
		case 1:
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.wk_bg_color_1));
			break;
		case 2:
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.wk_bg_color_2));
			break;
		case 3:
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.wk_bg_color_3));
			break;
		case 4:
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.wk_bg_color_4));
			break;
		case 5:
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.wk_bg_color_5));
			break;
		}

		imageLoader.displayImage(question.getUser_avatar_url(), iconImageView,
				options);

		nameTV.setText(question.getNickname() + "的"
				+ question.getNickname_suffix());

		// layout1 and layout2 are the share and like buttons handled in onClick; they are wired
		// only once the question data is shown.
		View layout1 = headView.findViewById(R.id.layout1);
		layout1.setOnClickListener(this);

		View layout2 = headView.findViewById(R.id.layout2);
		layout2.setOnClickListener(this);

	}

	/**
	 * 评论
	 * 
	 * @param view
	 */
	public void uploadComment(View view) {
		StatService.onEvent(getApplicationContext(),
				"Gossip_feedback_click_2.4", "吐槽_回复他人", 1);
		String content = contentEditText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入评论内容");
		} else {
			try {
				// Length is measured in GBK bytes, where a Chinese character takes two bytes and
				// ASCII one. The 280-byte limit therefore allows 140 Chinese characters or 280
				// Latin letters. If GBK is unavailable, the check is skipped and the post goes
				// ahead.
				byte[] bytes = content.getBytes("GBK");
				if (bytes.length > 280) {
					SuperResumeApplication.getInstance().showToast(this,
							"话题内容不能超过140个字");
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			closeKeyBoard();
			showProgressDialog("数据加载中...", false);
			// comment_id is sent as it stands, so the reply target stays set for later posts until
			// the header or another comment is tapped.
			CommentPostTask commentPostTask = new CommentPostTask(uploadHandler,
					question.getQuestion_id(), content, comment_id);
			commentPostTask.execute();
		}
	}

	/**
	 * Receives the question detail (what 10), the comment list (what 0) and errors (what -1), and
	 * also gets the like task's reply. Any message arriving after the activity starts finishing is
	 * dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// An empty or missing list returns early, leaving the divider hidden and the
				// adapter's previous data in place.
				list = (List<Comment>) msg.obj;
				if (list == null || list.size() <= 0) {
					return;
				}
				headView_line.setVisibility(View.VISIBLE);
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			case 10:
				// The old header is removed before a new one is built from the loaded question.
				// This stops a second header from being added; its divider shows again when the
				// comments arrived first.
				listView.removeHeaderView(headView);
				question = (Question) msg.obj;
				initHeadView(true);
				if (list != null && !list.isEmpty()) {
					headView_line.setVisibility(View.VISIBLE);
				}
				adapter.setQuestionUserId(question.getUser_id());
				break;
			case -1:
				SuperResumeApplication.getInstance().showToast(
						WkDetailActivity.this, (String) msg.obj);
				break;
			}
		};
	};

	/**
	 * Handles delete and report replies. The progress dialog opened before either task closes on
	 * every message, even one that arrives while finishing.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();

			if (isFinishing()) {
				myHandler.removeCallbacksAndMessages(null);
				return;
			}

			switch (msg.what) {
			case -1:
				SuperResumeApplication.getInstance().showToast(
						WkDetailActivity.this, (String) msg.obj);
				break;
			case 1:
				SuperResumeApplication.getInstance().showToast(
						WkDetailActivity.this, "删除成功");
				// Deletion ends the screen with RESULT_OK but no data, unlike onBack, which
				// returns the question.
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				SuperResumeApplication.getInstance().showToast(
						WkDetailActivity.this, "举报成功");
				break;
			}
		}
	};

	/**
	 * Posting takes two steps. what 6 means the comment was accepted, so the input is cleared and
	 * the comment list is reloaded on this same handler; what 0 then shows the new list. The
	 * progress dialog stays up across both steps and closes on what 0 or -1.
	 */
	private Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 6:
				contentEditText.setText(null);
				CommentListTask commentListTask = new CommentListTask(uploadHandler,
						question.getQuestion_id());
				commentListTask.execute();
				break;
			case 0:
				dismissProgressDialog();
				headView_line.setVisibility(View.VISIBLE);

				list = (List<Comment>) msg.obj;
				adapter.setData(list);
				adapter.notifyDataSetChanged();

				// Scrolls to the last comment, taken to be the new one; the comment count is
				// raised by one locally rather than reloaded.
				listView.setSelection(list.size() - 1);

				int comment_count = question.getComment_count();
				comment_count = comment_count + 1;
				question.setComment_count(comment_count);
				commentTV.setText(question.getComment_count() + "");
				break;
			case -1:
				dismissProgressDialog();
				SuperResumeApplication.getInstance().showToast(
						WkDetailActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:// 分享
			onClickShare();
			break;
		case R.id.layout2:// 点赞
			// The like is updated optimistically: the task gets the state before the tap, while
			// the count and icon change at once. Liking at 5 shows 6, unliking at 6 shows 5, and
			// unliking at 0 stays at 0.
			int is_tu = question.getIs_tu();
			QuestionFollowTask questionFollowTask = new QuestionFollowTask(
					handler, question.getQuestion_id(), is_tu);
			questionFollowTask.execute();

			if (is_tu == 1) {
				int tu_count = question.getTu_count();
				tu_count = tu_count - 1;
				if (tu_count < 0) {
					tu_count = 0;
				}
				question.setTu_count(tu_count);
				question.setIs_tu(0);
			} else {
				int tu_count = question.getTu_count();
				tu_count = tu_count + 1;
				question.setTu_count(tu_count);
				question.setIs_tu(1);
			}

			followTV.setText(question.getTu_count() > 99 ? "99+"
					: (question.getTu_count() + ""));

			if (question.getIs_tu() == 1) {
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper
						.getDrawable(this, R.drawable.w_zan_focus), null, null,
						null);
			} else {
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper
						.getDrawable(this, R.drawable.w_zan), null, null, null);
			}

			break;
		}
	}

	/**
	 * Attaches an image to the share: the avatar file in the storage root when it exists,
	 * otherwise the bundled share image as a bitmap.
	 */
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		public void onShare(Platform platform,
				Platform.ShareParams paramsToShare) {
			File file = new File(SdcardManager.getRootFilePath(),
					"avatar_image_v2.2.jpg");
			if (!file.exists()) {
				Bitmap bitmap = BitmapHelper.getImage(
						getApplicationContext(), R.drawable.share_image);
				paramsToShare.setImageData(bitmap);
			} else {
				String imagePath = SdcardManager.getRootFilePath()
						+ "/avatar_image_v2.2.jpg";
				paramsToShare.setImagePath(imagePath);
			}
		}
	}

}
