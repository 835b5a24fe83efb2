package com.ixdera.superresume.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdera.entity.Resume;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 */
public class GuideActivity extends BaseActivity {

	private Button btn_guide_in;
	private ImageView guide2_image;
	private ImageView guide3_image;
	private ImageView guide4_image;
	private ImageView indexImage;

	private List<View> viewList = new ArrayList<View>();

	private ViewPager vp;
	private LayoutInflater inflater;

	/**
	 * onCreate overwrites this default; a missing extra gives 0, the new-user guide.
	 */
	private int type = 1; // 0新手引导，1使用帮助

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getIntExtra("type", 0);

		setContentView(R.layout.guide);

		btn_guide_in = (Button) findViewById(R.id.btn_guide);
		// Hidden until the last page is selected; after that it stays visible even when swiping
		// back.
		btn_guide_in.setVisibility(View.INVISIBLE);

		initView();
	}

	@Override
	protected void onBack() {
		super.onBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is consumed and goes to onBack, which adds nothing to the base behaviour here.
		case KeyEvent.KEYCODE_BACK:
			onBack();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private void initView() {
		indexImage = (ImageView) findViewById(R.id.guide_index);
		indexImage.setBackgroundResource(R.drawable.guide_index1);

		vp = (ViewPager) findViewById(R.id.vp);
		inflater = getLayoutInflater();

		View view1 = inflater.inflate(R.layout.guide_item, null);
		((ImageView) view1.findViewById(R.id.iv_guide))
				.setImageResource(R.drawable.guide1);
		View view2 = inflater.inflate(R.layout.guide_item, null);
		((ImageView) view2.findViewById(R.id.iv_guide))
				.setImageResource(R.drawable.guide2);
		View view3 = inflater.inflate(R.layout.guide_item, null);
		((ImageView) view3.findViewById(R.id.iv_guide))
				.setImageResource(R.drawable.guide3);
		View view4 = inflater.inflate(R.layout.guide_item, null);
		((ImageView) view4.findViewById(R.id.iv_guide))
				.setImageResource(R.drawable.guide4);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);

		vp.setAdapter(new MyPagerAdapter());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Any index from 3 up counts as the last page; the pager holds four pages, indexes
				// 0 to 3.
				if (index == 0) {
					indexImage.setBackgroundResource(R.drawable.guide_index1);
				} else if (index == 1) {
					indexImage.setBackgroundResource(R.drawable.guide_index2);
				} else if (index == 2) {
					indexImage.setBackgroundResource(R.drawable.guide_index3);
				} else {
					btn_guide_in.setVisibility(View.VISIBLE);
					indexImage.setBackgroundResource(R.drawable.guide_index4);
				}

				loadAnimation(index);
			}
		});
		// 启动动画
		loadAnimation(0);

		btn_guide_in.setVisibility(View.INVISIBLE);

		btn_guide_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					// 新手引导
					SharedPreferences.Editor editor = SuperResumeApplication
							.getInstance().getSharedPreferences().edit();
					// Stores the current version code under this key before leaving; commit()
					// writes it synchronously.
					editor.putInt("guide_version_v2.4",
							SuperResumeApplication.getInstance()
									.getVersionCode());
					editor.commit();

					User user = SuperResumeApplication.getInstance()
							.getUser_2();
					// Routing order: no user or an empty uid goes to login, a user with no
					// resume_id goes to basic info, anyone else goes to the main tabs. Every path
					// finishes this activity.
					if (user == null || TextUtils.isEmpty(user.getUid())) {
						// 用户登陆
						Intent intent = new Intent(GuideActivity.this,
								LoginAndRegisterActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 判断是否填过简历
						Resume resume = SuperResumeApplication.getInstance()
								.getResume();
						if (resume == null
								|| TextUtils.isEmpty(resume.getResume_id())) {
							// 填写基本信息
							Intent intent = new Intent(GuideActivity.this,
									BasicInfoActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(GuideActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} else {
					// In help mode (type not 0) the button only closes the guide, and nothing is
					// stored.
					onBack();
				}
			}
		});
	}

	// 加载动画
	private void loadAnimation(int index) {
		// index must be 0 to 3, since viewList.get throws for anything else.
		View view = viewList.get(index);
		if (index == 0) {
			final ImageView guide1_image1 = (ImageView) view
					.findViewById(R.id.guide1_image1);
			final ImageView guide1_image2 = (ImageView) view
					.findViewById(R.id.guide1_image2);
			ImageView guide1_image3 = (ImageView) view
					.findViewById(R.id.guide1_image3);
			final ImageView guide1_image4 = (ImageView) view
					.findViewById(R.id.guide1_image4);

			// All four images are hidden first, so the sequence replays from blank each time page
			// 0 is selected.
			guide1_image1.setVisibility(View.INVISIBLE);
			guide1_image2.setVisibility(View.INVISIBLE);
			guide1_image3.setVisibility(View.INVISIBLE);
			guide1_image4.setVisibility(View.INVISIBLE);

			// guide_anim1 is chained four times: image3, then image1, then image2, then image4,
			// each starting when the previous one ends.
			Animation animation = AnimationUtils.loadAnimation(
					GuideActivity.this, R.anim.guide_anim1);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation animation2 = AnimationUtils.loadAnimation(
							GuideActivity.this, R.anim.guide_anim1);
					animation2.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Animation animation3 = AnimationUtils
									.loadAnimation(GuideActivity.this,
											R.anim.guide_anim1);
							animation3
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											Animation animation4 = AnimationUtils
													.loadAnimation(
															GuideActivity.this,
															R.anim.guide_anim1);
											guide1_image4
													.startAnimation(animation4);
											guide1_image4
													.setVisibility(View.VISIBLE);
										}
									});
							guide1_image2.startAnimation(animation3);
							guide1_image2.setVisibility(View.VISIBLE);
						}
					});
					guide1_image1.startAnimation(animation2);
					guide1_image1.setVisibility(View.VISIBLE);
				}
			});
			// Each image becomes visible only as its own animation starts, so it stays hidden
			// until its turn in the chain.
			guide1_image3.startAnimation(animation);
			guide1_image3.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			// Pages 1 to 3 each play guide_anim once on a single image, looked up again on every
			// call.
			guide2_image = (ImageView) view.findViewById(R.id.guide2_image);
			Animation animation = AnimationUtils.loadAnimation(
					GuideActivity.this, R.anim.guide_anim);
			guide2_image.startAnimation(animation);
			guide2_image.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			guide3_image = (ImageView) view.findViewById(R.id.guide3_image);
			Animation animation = AnimationUtils.loadAnimation(
					GuideActivity.this, R.anim.guide_anim);
			guide3_image.startAnimation(animation);
			guide3_image.setVisibility(View.VISIBLE);
		} else {
			guide4_image = (ImageView) view.findViewById(R.id.guide4_image);
			Animation animation = AnimationUtils.loadAnimation(
					GuideActivity.this, R.anim.guide_anim);
			guide4_image.startAnimation(animation);
			guide4_image.setVisibility(View.VISIBLE);
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are inflated once in viewList and reused; destroyItem only detaches them, so
			// every page view lives as long as the activity.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the view itself, so an identity check is enough.
			return arg0 == arg1;
		}
	}

}
