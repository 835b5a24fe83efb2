/*
 * Shows the user's resume as a scrolling page of sections, and lets the user fill in gaps, change
 * the avatar, reimport and share. onCreate starts an OverviewAsyncTask that reports to the main
 * handler. That handler reads the resume held by SuperResumeApplication and builds every section
 * through initData. Editors started for a result come back through onActivityResult, which rereads
 * that shared resume and rebuilds only the section concerned. The avatar goes from camera or
 * gallery, through the system crop activity, to an upload task, while LinkedIn import runs through
 * handler3 and recommended-job entry through handler2. The resume field, emailTile and the
 * progress dialog are shared by all these paths.
 */
package com.ixdera.superresume.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ixdera.entity.Bio;
import com.ixdera.entity.Certification;
import com.ixdera.entity.Education;
import com.ixdera.entity.Hope;
import com.ixdera.entity.Language;
import com.ixdera.entity.Project;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Skill;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.hope.HopeActivity;
import com.ixdera.superresume.activity.hunt.RecommendHuntListActivity;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.HuntRecommendListAsyncTask;
import com.ixdera.superresume.activity.resume.BioEditActivity;
import com.ixdera.superresume.activity.resume.CertificationEditActivity;
import com.ixdera.superresume.activity.resume.EditResumeActivity;
import com.ixdera.superresume.activity.resume.EducationEditActivity;
import com.ixdera.superresume.activity.resume.LanguageEditActivity;
import com.ixdera.superresume.activity.resume.ProjectEditActivity;
import com.ixdera.superresume.activity.resume.SkillAndLanguageSubitemViewFactory;
import com.ixdera.superresume.activity.resume.SkillEditActivity;
import com.ixdera.superresume.activity.resume.WorkEditActivity;
import com.ixdera.superresume.activity.resume.task.ImportLinkedinAsyncTask;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.task.UploadAvatarAsyncTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.LogUtil;
import com.ixdera.utils.MD5;
import com.ixdera.utils.ScreenShot;
import com.ixdera.utils.SdcardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MyResumeActivity
 * @Description: 展示用户的个人简历
 *
 */
public class MyResumeActivity extends BaseActivity {
	/**
	 * File name under the SD card root. AnimateFirstDisplayListener writes a loaded avatar to it,
	 * and the share callback attaches that file for Wechat and QQ when it exists, or a bundled
	 * image when it does not.
	 */
	public static final String AVATAR_NAME = "avatar_image_v2.2.jpg";
	/**
	 * JPEG bytes of the last cropped avatar, passed to UploadAvatarAsyncTask. Being static, it
	 * outlives this activity instance and is shared by every instance.
	 */
	private static byte[] userIconByte;
	/**
	 * Cropped avatar scaled to 150 by 150 pixels, and the source of both userIconByte and the
	 * rounded image on screen. Also static.
	 */
	private static Bitmap userIconPhoto;
	/**
	 * Request codes for the per-section editors. onActivityResult uses each one to pick the
	 * section to rebuild once its editor returns RESULT_OK.
	 */
	public static final int RESULT_ADD_HOPE = 2;

	public static final int RESULT_ADD_EDUCATION = 3;

	public static final int RESULT_ADD_WORK = 4;

	public static final int RESULT_ADD_SKILL = 5;

	public static final int RESULT_ADD_LANGUAGE = 6;

	public static final int RESULT_ADD_CERTIFICATION = 7;

	/**
	 * Request code for the full editor. Unlike the section codes, it refreshes the whole page
	 * whatever result code comes back.
	 */
	public static final int RESULT_EDIT = 8;

	public static final int RESULT_ADD_PROJECT = 9;

	public static final int RESULT_ADD_BIO = 18;

	/**
	 * Codes for the avatar chain: camera capture, gallery pick, and the crop step whose bitmap is
	 * uploaded.
	 */
	public static final int REQUEST_CODE_PHOTOGRAPH = 13;
	public static final int REQUEST_CODE_PHOTOZOOM = 14;
	public static final int REQUEST_CODE_PHOTORESULT = 15;
	private SharedPreferences sharedPreferences;
	private ProgressDialog progressDialog;
	/**
	 * Rounded placeholder built in onCreate and shown whenever the resume has no avatar URL.
	 */
	private Bitmap userIconBitmap;
	private ImageView userIconImage;
	private ScrollView scrollView;
	private DisplayImageOptions options;
	/**
	 * Resume on screen, taken from SuperResumeApplication after each load or edit. It stays null
	 * until the first successful load, and that decides between the error screen and a toast when
	 * a request fails.
	 */
	private Resume resume;
	/**
	 * Content Uri of the empty MediaStore row the camera writes into. It is set before the capture
	 * and cleared by handlePhoto once read.
	 */
	private Uri photoUri;
	/**
	 * Bottom share bar. It fades out while the page is dragged and fades back in when the finger
	 * lifts.
	 */
	private View share_resume_button;

	/**
	 * Main handler for loading, import choice, errors, avatar upload and share. It is passed to
	 * OverviewAsyncTask, UploadAvatarAsyncTask and OtherOperateView, and dispatches on msg.what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the progress dialog. After that, nothing more runs if
			// the activity is finishing, so the views of a closing screen are not touched.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 简历加载成功
			case 0:
				stopLoading();
				// The loaded resume is read from the application singleton, not from msg.obj. The
				// title is rebuilt with the menu button on, because a resume now exists.
				resume = SuperResumeApplication.getInstance().getResume();
				share_resume_button.setVisibility(View.VISIBLE);
				initTitleView("我的简历", true, true);
				scrollView.setVisibility(View.VISIBLE);
				initData(resume);
				break;
			// 选择了导入来源
			case 100:
				// msg.obj carries the chosen source label. Each of the three job sites opens
				// ImportOrExportLoginActivity with request code 51, which onActivityResult answers
				// by rebuilding the whole page. LinkedIn goes through authorize instead, and any
				// other label does nothing.
				String importType = msg.obj.toString();
				if (importType.equals("51Job")) {
					Intent intent = new Intent(MyResumeActivity.this,
							ImportOrExportLoginActivity.class);
					intent.putExtra("isForResult", true);
					intent.putExtra("importType", "51Job");
					startActivityForResult(intent, 51);
				} else if (importType.equals("LinkedIn")) {
					authorize();
				} else if (importType.equals("智联招聘")) {
					Intent intent = new Intent(MyResumeActivity.this,
							ImportOrExportLoginActivity.class);
					intent.putExtra("isForResult", true);
					intent.putExtra("importType", "智联招聘");
					startActivityForResult(intent, 51);
				} else if (importType.equals("猎聘网")) {
					Intent intent = new Intent(MyResumeActivity.this,
							ImportOrExportLoginActivity.class);
					intent.putExtra("isForResult", true);
					intent.putExtra("importType", "猎聘网");
					startActivityForResult(intent, 51);
				}
				break;
			// 出错
			case 1:
			case 2005:
				// Before any resume has loaded, a failure replaces the page with the error text
				// and a retry that hides the scroll view and reruns the overview task. Once a
				// resume is shown, the error is only toasted.
				if (resume == null) {
					stopLoading((String) msg.obj, "重新加载",
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									scrollView.setVisibility(View.GONE);
									startLoading();
									new OverviewAsyncTask(handler,
											sharedPreferences).execute();
								}
							});
				} else {
					SuperResumeApplication.getInstance().showToast(
							MyResumeActivity.this, msg.obj.toString());
				}
				break;
			// 头像上传成功
			case 2:
				// msg.obj holds the new avatar URL. It is set on the shared resume and persisted
				// under resume_avatar, and commit writes the preferences synchronously.
				SuperResumeApplication.getInstance().showToast(
						MyResumeActivity.this, "上传成功");
				SuperResumeApplication.getInstance().getResume()
						.setAvatarurl(msg.obj.toString());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("resume_avatar", msg.obj.toString());
				editor.commit();
				break;
			// 重新加载简历
			case 111:
				// Reruns the overview task, whose success comes back as case 0 above.
				new OverviewAsyncTask(handler, sharedPreferences).execute();
				break;
			case 20:
				// Posted by onShareResume.
				onShare();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the page in a fixed order: placeholder avatar and image options first, then the
	 * views. The scroll view is hidden and the loading state shown before OverviewAsyncTask
	 * starts, so the handler's case 0 can reveal the content. The title starts without the menu
	 * button because no resume exists yet.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_layout);
		initTitleView("我的简历", false, true);
		userIconBitmap = BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(getApplicationContext(), R.drawable.name_bg),360f);
		intDisplayImageOptions();
		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		userIconImage = (ImageView) findViewById(R.id.user_icon);
		userIconImage.setImageBitmap(userIconBitmap);
		userIconImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Tapping the avatar opens the camera-or-gallery chooser.
                onTakePhoto();
			}
		});

		share_resume_button = findViewById(R.id.bottom_layout2);
		scrollView.setVisibility(View.GONE);
		startLoading();

		new OverviewAsyncTask(handler, sharedPreferences).execute();
		// Returning false leaves the touch for the ScrollView to scroll normally. The listener
		// only drives the fading of the share bar.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (share_resume_button.getVisibility() == View.VISIBLE
							&& share_resume_button.getAnimation() == null) {
						// The checks avoid restarting the fade-out on every move event, while it
						// runs or once the button is already hidden.
						slideview(1f, 0.1f, false);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The bar is made visible before the fade-in, so the alpha change from 0.1 to
					// 1 shows even after a fade-out left it INVISIBLE.
					share_resume_button.setVisibility(View.VISIBLE);
					slideview(0.1f, 1f, true);
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Fades the share bar from fromAlpha to toAlpha over 1500 ms. When the animation ends, the bar
	 * is set VISIBLE if visible is true and INVISIBLE otherwise.
	 */
	public void slideview(float fromAlpha, float toAlpha, final boolean visible) {
		// The running animation loses its listener before it is cleared (clearing ends it), so a
		// stale fade-out cannot hide the button after a fade-in has begun.
		if (share_resume_button.getAnimation() != null) {
			share_resume_button.getAnimation().setAnimationListener(null);
		}
		share_resume_button.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);

		animation.setDuration(1500);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (visible) {
					share_resume_button.setVisibility(View.VISIBLE);

				} else {
					share_resume_button.setVisibility(View.INVISIBLE);

				}

			}
		});
		share_resume_button.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Offers camera, gallery or cancel. For the camera, an empty MediaStore row is inserted and
	 * its Uri passed as EXTRA_OUTPUT, so the photo lands there and handlePhoto can find it. A
	 * gallery pick returns its Uri in the result intent, and cancel just closes the dialog.
	 */
	private void onTakePhoto() {
		String[] items = new String[] { "拍照", "从手机相册中选择", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme))
				.setTitle("修改头像").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int position) {
						if (0 == position) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues cv = new ContentValues();
							photoUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									cv);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(intent,
									REQUEST_CODE_PHOTOGRAPH);
						} else if (1 == position) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent,
									REQUEST_CODE_PHOTOZOOM);
						}
					}
				}).show();
	}

	/**
	 * RESULT_EDIT refreshes everything before the resultCode check, so it runs even if the editor
	 * was cancelled. On RESULT_OK, each section code rereads the shared resume and rebuilds only
	 * its section, and 10 and 51 rebuild the whole page. The photo codes advance the avatar chain:
	 * capture goes to handlePhoto, pick goes to crop, crop goes to upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_EDIT) {
			resume = SuperResumeApplication.getInstance().getResume();
			initData(resume);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_ADD_LANGUAGE:
				resume = SuperResumeApplication.getInstance().getResume();
				initLanguageView(resume.getLanguage());
				break;
			case RESULT_ADD_HOPE:
				resume = SuperResumeApplication.getInstance().getResume();
				initHopesView(resume.getHopes());
				break;

			case RESULT_ADD_CERTIFICATION:
				resume = SuperResumeApplication.getInstance().getResume();
				initCertificateView(resume.getCertification());
				break;
			case RESULT_ADD_EDUCATION:
				resume = SuperResumeApplication.getInstance().getResume();
				initEducationView(resume);
				break;
			case RESULT_ADD_WORK:
				resume = SuperResumeApplication.getInstance().getResume();
				initWorkView(resume.getWorks());
				break;
			case RESULT_ADD_PROJECT:
				resume = SuperResumeApplication.getInstance().getResume();
				List<Project> projectList = resume.getProjects();
				initProjectView(projectList);
				break;
			case RESULT_ADD_SKILL:
				resume = SuperResumeApplication.getInstance().getResume();
				initSkillView(resume.getSkill());
				break;
			case 10:
				resume = SuperResumeApplication.getInstance().getResume();
				initData(resume);
				break;
			case REQUEST_CODE_PHOTOGRAPH:
				handlePhoto();
				break;
			case REQUEST_CODE_PHOTOZOOM:
				if (data != null) {
					// A picked image goes straight to the 150 by 150 crop. A null intent means
					// nothing was chosen.
					startPhotoZoom(data.getData(), 150, 150);
				}
				break;
			case REQUEST_CODE_PHOTORESULT:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The bitmap arrives in the data extra because startPhotoZoom asked for
						// return-data. It is rescaled to 150 by 150 and compressed as JPEG at
						// quality 100 into the bytes that are uploaded.
						Bitmap temp = extras.getParcelable("data");
						userIconPhoto = BitmapHelper.zoomBitmap(temp, 150, 150, false);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						userIconPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						userIconByte = baos.toByteArray();
						userIconImage.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(userIconPhoto,360f));
						// A new dialog is created only when none is showing, so overlapping
						// uploads do not stack dialogs. The main handler dismisses it when the
						// upload replies.
						if (progressDialog == null || !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("头像上传中,请稍后...");
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
						// The upload needs resume.getResume_id(), so it relies on a loaded resume.
						// The reply comes back to the main handler as case 2 or as an error case.
						new UploadAvatarAsyncTask(handler, this, userIconByte,
								resume.getResume_id()).execute();
						System.gc();
					}
				}
				break;
			case 51:
				resume = SuperResumeApplication.getInstance().getResume();
				initData(resume);
				break;
			case RESULT_ADD_BIO:
				resume = SuperResumeApplication.getInstance().getResume();
				initBioView(resume);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes the bytes from BitmapHelper.Bitmap2Bytes into spath under the SD card root, creating
	 * the file if it is missing. Every failure is printed and swallowed, so callers cannot tell
	 * whether the file was written. The stream is closed in finally.
	 */
	private static void saveImage(Bitmap photo, String spath) {
		File file = new File(SdcardManager.getRootFilePath(), spath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(BitmapHelper.Bitmap2Bytes(photo));
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 处理拍摄的头像
	 */
	private void handlePhoto() {
		// Looks up the MediaStore row the camera filled, reads its file path and sends that file
		// to the crop step. photoUri is cleared in finally whether or not this succeeds, so the
		// next capture always inserts a fresh row.
		Cursor cursor = null;
		try {
			if (null != photoUri) {
				ContentResolver cr = this.getContentResolver();
				cursor = cr.query(photoUri, null, null, null, null);
				if (null != cursor) {
					// If the cursor has no row, reading the column throws, and the catch shows the
					// retake toast.
					cursor.moveToFirst();
					// The file path is read from the row's DATA column, by name.
					String photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					File picture = new File(photoPath);
					startPhotoZoom(Uri.fromFile(picture), 150, 150);// 裁减图片
					cursor.close();
				}
			}
		} catch (Exception e) {
			SuperResumeApplication.getInstance().showToast(this, "读取照片失败，请重新拍摄");
		} finally {
			try {
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e) {
			}
			photoUri = null;
		}
	}

	/**
	 * Starts the system crop action for uri with a 1:1 aspect ratio and an output of outputX by
	 * outputY pixels. return-data makes the cropped bitmap come back inside the result intent,
	 * which is read under REQUEST_CODE_PHOTORESULT.
	 */
	private void startPhotoZoom(Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTORESULT);
	}

	/**
	 * Sets up the title bar. The back button finishes the activity when backIsVisible is true, and
	 * the right button appears only when isShare is true. The right button opens the action menu
	 * only once a resume exists and its id is not the string 0; with id 0 it shows a toast asking
	 * the user to complete the resume.
	 */
	private void initTitleView(String title, boolean isShare,
			boolean backIsVisible) {
		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		back.setBackgroundResource(R.drawable.back_btn_selector);
		if (backIsVisible) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyResumeActivity.this.finish();
				}
			});
		} else {
			back.setVisibility(View.INVISIBLE);
		}
		ImageButton right_btn = (ImageButton) findViewById(R.id.right_btn);
		if (isShare) {
			right_btn.setVisibility(View.VISIBLE);
			right_btn.setBackgroundResource(R.drawable.menu_btn_selector);
			right_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (resume != null) {
						if (resume.getResume_id().equals("0")) {
							SuperResumeApplication.getInstance().showToast(
									MyResumeActivity.this, "请完善简历信息");
						} else {
							onShowMenu();
						}
					}
				}
			});

		} else {
			right_btn.setVisibility(View.INVISIBLE);
		}
		TextView titileText = (TextView) findViewById(R.id.title);
		titileText.setText(title);
	}

	/**
	 * Offers two actions. Full editing opens EditResumeActivity under RESULT_EDIT. Reimport shows
	 * OtherOperateView anchored to the scroll view and given the main handler, whose case 100 then
	 * receives the chosen source.
	 */
	protected void onShowMenu() {
		String[] items = new String[] { "直接修改简历", "重新导入简历", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(MyResumeActivity.this, R.style.Dialog_Theme))
				.setTitle("操作")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int position) {
						switch (position) {
						case 0:
							Intent intent = new Intent(MyResumeActivity.this,
									EditResumeActivity.class);
							startActivityForResult(intent, RESULT_EDIT);
							break;
						case 1:
							OtherOperateView o = new OtherOperateView(MyResumeActivity.this,
									handler);
							o.showPopupwindow(scrollView);
							break;
						}
					}
				}).show();
	}

	/**
	 * Click handler for the share bar. The page is scrolled to the top, and the share is posted as
	 * message 20 rather than called directly, so it runs after this click returns.
	 */
	public void onShareResume(View v) {
		scrollView.scrollTo(0, 0);
		handler.sendEmptyMessage(20);
	}

	/** 一键分享 **/
	protected void onShare() {
		// Nothing happens before a resume has loaded. The link carries two values built from the
		// application's resume id. rid is that id, Base64 encoded URL-safe without line breaks,
		// then URL-encoded. jkey is the lowercase MD5 of a fixed prefix joined to the lowercase
		// MD5 of the id, then encoded the same way. If a step throws, any value not yet assigned
		// stays empty and the link is still shared.
		if (resume != null) {
			ShareSDK.initSDK(this);
			String jkey = "";
			String rid = "";
			try {
				String rlt_resumeId = SuperResumeApplication.getInstance()
						.getResumeId();
				String m1 = "SHARE_KEY_SALT" + MD5.encode(rlt_resumeId).toLowerCase();
				jkey = MD5.encode(m1).toLowerCase();
				jkey = Base64.encodeToString(jkey.getBytes(), Base64.URL_SAFE
						| Base64.NO_WRAP);
				jkey = URLEncoder.encode(jkey);
				rid = Base64.encodeToString(rlt_resumeId.getBytes(),
						Base64.URL_SAFE | Base64.NO_WRAP);
				rid = URLEncoder.encode(rid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = "http://www.resume-share.example/resume/preview_wap?jkey=" + jkey
					+ "&rid=" + rid;
			OnekeyShare oks = new OnekeyShare();
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.icon_notification,
					getString(R.string.app_name));
			// Kept in a field because ShareContentCustomizeDemo later uses it as the file name of
			// the screenshot.
			emailTile = resume.getName();
			emailTile += "的手机简历";
			oks.setTitle(emailTile);
			// 分享文本
			String text = "";
			// The share text is the first work entry's position name, followed by the city on a
			// new line when there is one. Either part may be missing, leaving an empty text.
			List<Work> works = resume.getWorks();
			if (works != null && !works.isEmpty()) {
				Work work = works.get(0);
				String position = work.getPosition_name();
				if (!TextUtils.isEmpty(position)) {
					text = position;
				}
			}
			String city = resume.getCityname();
			if (!TextUtils.isEmpty(city))
				text += "\r\n" + city;
            oks.setText(text);
            oks.setUrl(url);
            oks.setTitleUrl(url);
			oks.setFromSource("resume");
			oks.setImageUrl("http://www.resume-share.example");
			// 是否直接分享
			oks.setSilent(false);
			oks.setDialogMode();
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			// LinkedIn, SMS and Wechat Moments are hidden from the platform list, and the callback
			// below adjusts the content for the platforms that remain.
			oks.addHiddenPlatform(LinkedIn.NAME);
			oks.addHiddenPlatform(ShortMessage.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);
            oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.show(this);
		}
	}

	/**
	 * Per-platform adjustment that OnekeyShare runs before sending. Wechat and QQ get the cached
	 * avatar file, or the bundled share image when no avatar has been saved. Every other platform
	 * gets a screenshot of this activity, saved under emailTile, plus a fixed promotional text
	 * followed by the share URL.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, ShareParams paramsToShare) {

			// 设置分享文字
			// 判断如果是QQ,则不截取图片进行分享
			if (Wechat.NAME.equals(platform.getName())
					|| QQ.NAME.equals(platform.getName())) {
				File file = new File(SdcardManager.getRootFilePath(),
						AVATAR_NAME);
				if (!file.exists()) {
					Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(),R.drawable.share_image);
					paramsToShare.setImageData(bitmap);
				} else {
					String imagePath = SdcardManager.getRootFilePath() + "/"
							+ AVATAR_NAME;
					paramsToShare.setImagePath(imagePath);
				}
			} else {
				try {
					Bitmap bitmap = ScreenShot.takeScreenShot(MyResumeActivity.this);
					saveImage(bitmap, emailTile);
					String imagePath = SdcardManager.getRootFilePath() + "/"
							+ emailTile;
					paramsToShare.setImagePath(imagePath);
				} catch (Exception e) {
				}
				// This runs whether or not the screenshot step above threw, since that catch is
				// empty.
				paramsToShare.setText("我用手机简历生成了一个漂亮的简历，大家快来看看吧\r\n"
						+ paramsToShare.getUrl());
			}

		}
	}

	/**
	 * Image loader callback for the avatar URL. It shows the loaded bitmap rounded and writes it
	 * to AVATAR_NAME so the share callback can attach it.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(loadedImage,360f));
				saveImage(loadedImage, AVATAR_NAME);
			}
		}
	}

	/**
	 * Rebuilds the job-hope section. With no hope, it shows an add button whose editor returns
	 * under RESULT_ADD_HOPE. Otherwise each of the four fields is shown, or a placeholder when
	 * empty. Commas in position, city and salary, and hyphens in industry, become two spaces, so
	 * a,b shows as a  b.
	 */
	private void initHopesView(Hope hope) {
		LinearLayout hopes_layout = (LinearLayout) findViewById(R.id.hopes_layout);
		hopes_layout.removeAllViews();
		if (hope == null) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							HopeActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_HOPE);
				}
			});
			// The add button gets a bottom margin of 10 dp converted to pixels, and every
			// section's empty state repeats this layout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			hopes_layout.addView(view, params);
		} else {
			View view = getLayoutInflater().inflate(
					R.layout.resume_hope_layout, null);
			hopes_layout.addView(view);

			TextView hope_position_textview = (TextView) view
					.findViewById(R.id.hope_position);
			TextView hope_industry_textview = (TextView) view
					.findViewById(R.id.hope_industry);
			TextView hope_city_textview = (TextView) view
					.findViewById(R.id.hope_city);
			TextView hope_salary_textview = (TextView) view
					.findViewById(R.id.hope_salary);
			String hope_position = hope.getHope_position();
			String hope_industry = hope.getHope_industryname();
			String hope_cityname = hope.getHope_cityname();
			String hope_salary = hope.getHope_salaryname();

			if (!TextUtils.isEmpty(hope_position)) {
				hope_position_textview.setText("职位："
						+ hope_position.replaceAll(",", "  "));
			} else {
				hope_position_textview.setText("职位：暂无");
			}
			if (!TextUtils.isEmpty(hope_industry)) {
				hope_industry_textview.setText("行业："
						+ hope_industry.replaceAll("-", "  "));
			} else {
				hope_industry_textview.setText("行业：暂无");
			}
			if (!TextUtils.isEmpty(hope_cityname)) {
				hope_city_textview.setText("城市："
						+ hope_cityname.replaceAll(",", "  "));
			} else {
				hope_city_textview.setText("城市：暂无");
			}
			if (!TextUtils.isEmpty(hope_salary)) {
				hope_salary_textview.setText("月薪："
						+ hope_salary.replaceAll(",", "  "));
			} else {
				hope_salary_textview.setText("月薪：暂无");
			}
		}
	}

	/**
	 * Rebuilds the education timeline. Each row shows start year and month, then -- and the end; a
	 * missing end year or month shows the ongoing label instead. School and degree share one line,
	 * and an empty summary hides its view. The first row gets the time1 marker and every later row
	 * time2.
	 */
	private void initEducationView(Resume resume) {
		List<Education> eduList = resume.getEducations();
		LinearLayout educaiotn_layout = (LinearLayout) findViewById(R.id.education_layout);
		educaiotn_layout.removeAllViews();
		if (eduList == null || eduList.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							EducationEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_EDUCATION);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			educaiotn_layout.addView(view, params);
		} else {
			int j = eduList.size();
			for (int i = 0; i < j; i++) {
				Education education = eduList.get(i);
				View childView = getLayoutInflater().inflate(
						R.layout.resume_education_layout, null);
				TextView timeTextView = (TextView) childView
						.findViewById(R.id.education_time);
				String edate = null;
				if (education.getEmonth() != null
						&& education.getEyear() != null) {
					edate = education.getEyear() + "年" + education.getEmonth()
							+ "月";
				} else {
					edate = "至今";
				}
				timeTextView.setText(education.getSyear() + "年"
						+ education.getSmonth() + "月" + "--" + edate);
				TextView education_school_name = (TextView) childView
						.findViewById(R.id.education_school_name);
				education_school_name.setText(education.getSchool() + "  "
						+ education.getDegreename());
				TextView tv_education_majoy_name = (TextView) childView
						.findViewById(R.id.education_majoy_name);
				tv_education_majoy_name.setText(education.getMajor());
				TextView jdTextView = (TextView) childView
						.findViewById(R.id.education_desc);
				String desc = education.getSummary();
				if (TextUtils.isEmpty(desc)) {
					jdTextView.setVisibility(View.GONE);
				} else {
					jdTextView.setVisibility(View.VISIBLE);
					jdTextView.setText(education.getSummary());
				}

				ImageView icon = (ImageView) childView.findViewById(R.id.icon);
				if (i == 0) {
					icon.setBackgroundResource(R.drawable.time1);
				} else {
					icon.setBackgroundResource(R.drawable.time2);
				}

				educaiotn_layout.addView(childView);
			}
		}
	}

	/**
	 * Same timeline pattern for work. The position line joins department and position name with
	 * two spaces. It falls back to the position name alone when the department is empty, and is
	 * hidden if the result is empty.
	 */
	private void initWorkView(List<Work> workList) {
		LinearLayout workView = (LinearLayout) findViewById(R.id.work_layout);
		workView.removeAllViews();
		if (workList == null || workList.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							WorkEditActivity.class);
					startActivityForResult(intent, RESULT_ADD_WORK);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			workView.addView(view, params);
		} else {
			int j = workList.size();
			for (int i = 0; i < j; i++) {
				Work work = workList.get(i);
				View childView = getLayoutInflater().inflate(
						R.layout.resume_work_layout, null);
				TextView timeTextView = (TextView) childView
						.findViewById(R.id.work_time);
				String edate = null;
				if (work.getEmonth() != null && work.getEyear() != null) {
					edate = work.getEyear() + "年" + work.getEmonth() + "月";
				} else {
					edate = "至今";
				}
				timeTextView.setText(work.getSyear() + "年" + work.getSmonth()
						+ "月" + "--" + edate);
				TextView companyNameTextView = (TextView) childView
						.findViewById(R.id.company_name);
				companyNameTextView.setText(work.getCompany_name());
				TextView positionTextView = (TextView) childView
						.findViewById(R.id.work_position);
				String position = work.getDepartment();
				if (TextUtils.isEmpty(position)) {
					position = work.getPosition_name();
				} else {
					position += "  " + work.getPosition_name();
				}
				if (TextUtils.isEmpty(position)) {
					positionTextView.setVisibility(View.GONE);
				} else {
					positionTextView.setVisibility(View.VISIBLE);
					positionTextView.setText(position);
				}
				TextView jdTextView = (TextView) childView
						.findViewById(R.id.work_desc);
				String desc = work.getJd();
				if (TextUtils.isEmpty(desc)) {
					jdTextView.setVisibility(View.GONE);
				} else {
					jdTextView.setVisibility(View.VISIBLE);
					jdTextView.setText(work.getJd());
				}
				ImageView icon = (ImageView) childView.findViewById(R.id.icon);
				if (i == 0) {
					icon.setBackgroundResource(R.drawable.time1);
				} else {
					icon.setBackgroundResource(R.drawable.time2);
				}
				workView.addView(childView);
			}
		}
	}

	/**
	 * Same timeline pattern for projects, reusing the work_time id for the date line. An empty
	 * description hides its view.
	 */
	private void initProjectView(List<Project> projectList) {
		LinearLayout projectView = (LinearLayout) findViewById(R.id.project_layout);
		projectView.removeAllViews();
		if (projectList == null || projectList.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							ProjectEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_PROJECT);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			projectView.addView(view, params);
		} else {
			for (int i = 0; i < projectList.size(); i++) {
				Project project = projectList.get(i);
				View childView = getLayoutInflater().inflate(
						R.layout.resume_project_layout, null);
				TextView timeTextView = (TextView) childView
						.findViewById(R.id.work_time);
				String edate = null;
				if (project.getEmonth() != null && project.getEyear() != null) {
					edate = project.getEyear() + "年" + project.getEmonth() + "月";
				} else {
					edate = "至今";
				}
				timeTextView.setText(project.getSyear() + "年"
						+ project.getSmonth() + "月" + "--" + edate);
				TextView projectNameTextView = (TextView) childView
						.findViewById(R.id.project_name);
				projectNameTextView.setText(project.getProject_name());
				TextView jdTextView = (TextView) childView
						.findViewById(R.id.project_desc);
				String desc = project.getProject_desc();
				if (TextUtils.isEmpty(desc)) {
					jdTextView.setVisibility(View.GONE);
				} else {
					jdTextView.setVisibility(View.VISIBLE);
					jdTextView.setText(project.getProject_desc());
				}
				ImageView icon = (ImageView) childView.findViewById(R.id.icon);
				if (i == 0) {
					icon.setBackgroundResource(R.drawable.time1);
				} else {
					icon.setBackgroundResource(R.drawable.time2);
				}
				projectView.addView(childView);
			}
		}
	}

	/**
	 * Skill names are copied in list order into an array and laid out by
	 * SkillAndLanguageSubitemViewFactory, using screenWidth. An empty or null list shows the add
	 * button for SkillEditActivity.
	 */
	private void initSkillView(List<Skill> skillList) {
		LinearLayout skillView = (LinearLayout) findViewById(R.id.skill_layout);
		skillView.removeAllViews();
		if (skillList == null || skillList.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							SkillEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_SKILL);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			skillView.addView(view, params);
		} else {
			String[] skillNames = new String[skillList.size()];
			for (int i = 0; i < skillNames.length; i++) {
				skillNames[i] = skillList.get(i).getSkill_name();
			}
			SkillAndLanguageSubitemViewFactory factory = new SkillAndLanguageSubitemViewFactory(
					this, screenWidth);
			factory.createSubitem(skillView, skillNames);
		}
	}

	/**
	 * Same as the skill section, but with language names and LanguageEditActivity.
	 */
	private void initLanguageView(List<Language> languages) {
		LinearLayout languageView = (LinearLayout) findViewById(R.id.language_layout);
		languageView.removeAllViews();
		if (languages == null || languages.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							LanguageEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_LANGUAGE);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			languageView.addView(view, params);
		} else {
			String[] languageNames = new String[languages.size()];

			for (int i = 0; i < languageNames.length; i++) {

				languageNames[i] = languages.get(i).getLanguage_name();
			}
			SkillAndLanguageSubitemViewFactory factory = new SkillAndLanguageSubitemViewFactory(
					this, screenWidth);
			factory.createSubitem(languageView, languageNames);
		}
	}

	/**
	 * Inflates one row per certification, in list order, showing only its name.
	 */
	private void initCertificateView(List<Certification> certifications) {
		LinearLayout certificateView = (LinearLayout) findViewById(R.id.certificate_layout);
		certificateView.removeAllViews();
		if (certifications == null || certifications.isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							CertificationEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_CERTIFICATION);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			certificateView.addView(view, params);
		} else {
			int len = certifications.size();
			for (int i = 0; i < len; i++) {
				Certification certification = certifications.get(i);
				View childView = getLayoutInflater().inflate(
						R.layout.resume_certificate_layout, null);
				TextView textView = (TextView) childView
						.findViewById(R.id.text);
				textView.setText(certification.getCertification_name());
				certificateView.addView(childView);
			}
		}
	}

	/**
	 * A bio counts as missing when the object is null or its id is empty, even if content exists.
	 * In that case the add button is shown; otherwise the bio text is.
	 */
	private void initBioView(Resume resume) {
		LinearLayout skillView = (LinearLayout) findViewById(R.id.bio_layout);
		skillView.removeAllViews();
		Bio bio = resume.getBio();
		if (bio == null || TextUtils.isEmpty(bio.getBio_id())) {
			View view = getLayoutInflater().inflate(R.layout.button_view, null);
			Button button = (Button) view.findViewById(R.id.add_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyResumeActivity.this,
							BioEditActivity.class);
					startActivityForResult(intent,
							MyResumeActivity.RESULT_ADD_BIO);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			params.setMargins(0, 0, 0, margin);
			skillView.addView(view, params);
		} else {
			View childView = getLayoutInflater().inflate(
					R.layout.resume_bio_layout, null);
			TextView textView = (TextView) childView.findViewById(R.id.text);
			textView.setText(bio.getBio_content());
			skillView.addView(childView);
		}
	}

	/**
	 * Fills the header and then every section from one resume; null does nothing. An empty name
	 * shows a placeholder. Gender null or 2 shows as undisclosed, 0 as female and any other value
	 * as male. An empty mobile falls back to the application's stored number, and an empty city
	 * shows unknown.
	 */
	public void initData(Resume resume) {
		if (resume != null) {
			String name = resume.getName();
			TextView nameTv = (TextView) findViewById(R.id.name);
			if (TextUtils.isEmpty(name)) {
				name = "姓名未填写";
			}
			nameTv.setText(name);
			TextView genderTv = (TextView) findViewById(R.id.gender);
			if (resume.getGender() == null || resume.getGender() == 2) {
				genderTv.setText("保密");
			} else if (resume.getGender() == 0) {
				genderTv.setText("女");
			} else {
				genderTv.setText("男");
			}
			TextView ageTv = (TextView) findViewById(R.id.age);
			String birthyear = resume.getBirthyear();
			// Age is shown only when a birth year exists and is not 0. It is the year difference,
			// minus one when the birth month is later than the current month. For example, a
			// difference of 30 with birth month 8 and current month 5 gives month -3 and age 29.
			// Negative results clamp to 0, and a non-numeric year or month throws from parseInt.
			if (!TextUtils.isEmpty(birthyear) && !"0".equals(birthyear)) {
				Calendar cal = Calendar.getInstance();
				int mYear = cal.get(Calendar.YEAR);
				String birthmonth = resume.getBirthmonth();
				int age;
				if (!TextUtils.isEmpty(birthmonth)) {
					// Calendar.MONTH counts from 0, hence the +1 before comparing with the stored
					// month.
					int mMonth = cal.get(Calendar.MONTH) + 1;
					age = mYear - Integer.parseInt(birthyear);
					int month = mMonth - Integer.parseInt(birthmonth);
					if (month < 0) {
						age -= 1;
					}
				} else {
					age = mYear - Integer.parseInt(birthyear);
				}
				age = age < 0 ? 0 : age;
				ageTv.setText(age + "岁");
			} else {
				ageTv.setText("");
			}
			TextView mobileTv = (TextView) findViewById(R.id.mobile);
			if (TextUtils.isEmpty(resume.getMobile())) {
				mobileTv.setText(SuperResumeApplication.getInstance()
						.getMobile());
			} else {
				String mobile = resume.getMobile();
				mobileTv.setText(mobile);
			}
			TextView addressTv = (TextView) findViewById(R.id.address);
			if (TextUtils.isEmpty(resume.getCityname())) {
				addressTv.setText("未知");
			} else {
				addressTv.setText(resume.getCityname());
			}
			TextView name_first = (TextView) findViewById(R.id.name_first);
			String avatarurl = resume.getAvatarurl();
			// Without an avatar URL, the first character of the name is shown over the default
			// round image; the name is never empty here, thanks to the placeholder above.
			// Otherwise the URL is loaded, and AnimateFirstDisplayListener rounds and caches the
			// image.
			if (TextUtils.isEmpty(avatarurl)) {
				name_first.setText(name.substring(0, 1));
				name_first.setVisibility(View.VISIBLE);
				userIconImage.setImageBitmap(userIconBitmap);
			} else {
				name_first.setVisibility(View.GONE);
				imageLoader.displayImage(avatarurl, userIconImage, options,
						new AnimateFirstDisplayListener());
			}
			initHopesView(resume.getHopes());

			initEducationView(resume);

			List<Work> workList = resume.getWorks();
			initWorkView(workList);

			List<Project> projectList = resume.getProjects();
			initProjectView(projectList);

			List<Certification> certifications = resume.getCertification();
			initCertificateView(certifications);

			List<Language> languages = resume.getLanguage();
			initLanguageView(languages);
			List<Skill> skillList = resume.getSkill();
			initSkillView(skillList);

			initBioView(resume);
		}
	}

	/**
	 * Avatar loading options: cache in memory and on disk, and decode as RGB_565, which takes two
	 * bytes per pixel.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Shows a progress dialog and asks HuntRecommendListAsyncTask for recommendations. Its answer
	 * goes to handler2.
	 */
	public void onEnterHome(View view) {
		showProgressDialog("数据加载中...", false);
		HuntRecommendListAsyncTask task = new HuntRecommendListAsyncTask(
				handler2);
		task.execute();
	}

	/**
	 * Codes 0, 1 and 1009 finish this screen. A non-empty list opens RecommendHuntListActivity
	 * with the list as an extra. An empty or null list, or code 1 or 1009, opens MainTabActivity.
	 * Any other code only dismisses the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				ArrayList<HuntData> tempList = (ArrayList<HuntData>) msg.obj;
				if (null != tempList && !tempList.isEmpty()) {
					Intent intent = new Intent(MyResumeActivity.this,
							RecommendHuntListActivity.class);
					intent.putExtra("list", tempList);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(MyResumeActivity.this,
							MainTabActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 1:
			case 1009:
				Intent intent = new Intent(MyResumeActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Title used for the share and as the screenshot file name. onShare sets it.
	 */
	String emailTile = "";

	/**
	 * Starts LinkedIn authorization through ShareSDK on a worker thread while a progress dialog
	 * shows. On success, the platform's stored token goes to ImportLinkedinAsyncTask together with
	 * handler3. On error or cancel, a failure message is sent.
	 */
	private void authorize() {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setMessage("数据加载中...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Platform plat = ShareSDK.getPlatform(MyResumeActivity.this,
						LinkedIn.NAME);
				// Results are passed on through handlers instead of touching views from these
				// callbacks.
				plat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						LogUtil.logD(LogUtil.TAG, "Share SDK onError");
						handler.sendMessage(handler3.obtainMessage(
								1, "导入失败"));
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						// plat is captured by the listener, so getDb().getToken() reads the token
						// stored by this authorization. The string 1 is passed on as it stands.
						new ImportLinkedinAsyncTask(handler3, plat.getDb()
								.getToken(), "1").execute();

					}

					@Override
					public void onCancel(Platform platform, int action) {
						LogUtil.logD(LogUtil.TAG, "Share SDK onCancel");
						handler.sendMessage(handler3.obtainMessage(
								1, "导入失败"));
					}
				});
				plat.authorize();
			}
		}.start();
	}

	/**
	 * Handles the LinkedIn import. Code 1 toasts the text in msg.obj. Code 10 shows the dialog
	 * again and reruns the overview task on the main handler, whose case 0 redraws the page with
	 * the imported data.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				SuperResumeApplication.getInstance().showToast(
						MyResumeActivity.this, (String) msg.obj);
				break;
			// 导入完成后重新加载简历
			case 10:
				// The dialog was just dismissed at the top of this method, so it is shown again
				// for the reload. The main handler dismisses it when loading ends.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				new OverviewAsyncTask(handler, SuperResumeApplication
						.getInstance().getSharedPreferences()).execute();
				break;
			default:
				break;
			}
		}
	};
}
