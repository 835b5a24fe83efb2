/*
 * Binds Question items to list rows. A null entry in the list is drawn as one banner view that is
 * inflated on first use and reused for every null row. Other rows use recycled views with a
 * ViewHolder. Taps on a row's content, comment area, like area and share area each log a stat
 * event and send the row's position to the owner's handler as what 10, 10, 11 or 12. setBannerList
 * must supply a non-empty list before a null row is drawn, because the banner picks its picture
 * with nextInt on that list's size.
 */
package com.ixdera.superresume.activity.whoknows.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.whoknows.WkPublishActivity;
import com.ixdera.superresume.activity.whoknows.data.BannerData;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.utils.BitmapHelper;

import java.util.List;
import java.util.Random;

/**
 * Feeds the topic list. The null item the owner puts at index 3 of the first page (at its end when
 * the page is shorter) is a single shared banner view, and taps on other rows are forwarded to the
 * owner's handler as messages.
 */
public class WhoKnowsAdapter extends BaseAdapter {
	/**
	 * Supplies resources, the stat context and the launcher for the publish screen.
	 */
	private Activity activity;

	private LayoutInflater layoutInflater;

	// 所属的ListView
	private ListView listView;

	// 主线程的Handler
	private Handler handler;

	/**
	 * May hold null entries. getCount counts them, and getView turns each one into the banner.
	 */
	private List<Question> list;

	/**
	 * A null value fails on the first banner draw, and an empty list makes Random.nextInt(0) throw
	 * IllegalArgumentException.
	 */
	private List<BannerData> bannerDatas;

	private ImageLoader imageLoader;

	// 缓存图片的参数
	private DisplayImageOptions options, options2;

	public WhoKnowsAdapter(Activity activity, ListView lv, Handler handler,
			List<Question> list, ImageLoader imageLoader) {
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		listView = lv;
		this.handler = handler;
		this.list = list;
		this.imageLoader = imageLoader;
		intDisplayImageOptions();
		intDisplayImageOptions2();
	}

	/**
	 * A banner view that already exists is kept. Its refresh button reads this field when clicked,
	 * so later refreshes pick from the new list.
	 */
	public void setBannerList(List<BannerData> bannerDatas) {
		this.bannerDatas = bannerDatas;
		bannerIndex = 0;
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<Question> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns whatever the ListView's current adapter gives for this position, not an entry read
	 * from list directly.
	 */
	@Override
	public Object getItem(int position) {
		return listView.getAdapter().getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types, matching getItemViewType's 0 for question rows and 1 for null rows, so a banner
	 * view is never handed back as convertView for a question row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (list.get(position) == null) {
			return 1;
		}
		return 0;
	}

	/**
	 * Stored as the row's tag so the findViewById lookups run once per inflated row and are reused
	 * when the row is recycled.
	 */
	private class ViewHolder {
		View contentLayout;
		ImageView iconImageView;
		// 姓名
		TextView nameTV;
		// 话题内容
		TextView contentTV;
		// 赞
		TextView followTV;
		// 评论数
		TextView commentTV;

		View layout1, layout2, layout3;
	}

	/**
	 * 空占位项（null）的位置会出现一个图片
	 */
	private View getMiddelView() {
		// Assigns the shared field as well as returning it; getView stores the same view again.
		bannerView = layoutInflater.inflate(R.layout.wk_middle_image, null);
		final ImageView imageView = (ImageView) bannerView
				.findViewById(R.id.image);
		imageLoader.displayImage(bannerDatas.get(getRandomIndex()).getPic_url(),
				imageView, options2);
		Button button = (Button) bannerView.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_sop_click_2.4",
						"吐槽_引导", 1);
				Intent intent = new Intent(activity, WkPublishActivity.class);
				// Request code 2 sends the publish screen's RESULT_OK back to the hosting
				// activity's onActivityResult.
				activity.startActivityForResult(intent, 2);
			}
		});
		final ImageButton refresh = (ImageButton) bannerView
				.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap spins the button and loads another random picture. The same picture can
				// come up again: with 3 banners the chance is 1 in 3.
				refresh.startAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.rotate));
				imageLoader.displayImage(
						bannerDatas.get(getRandomIndex()).getPic_url(),
						imageView, options2);
			}
		});
		return bannerView;
	}

	/**
	 * A single instance for the whole adapter; getView returns it for every null row and ignores
	 * convertView.
	 */
	private View bannerView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (list.get(position) == null) {
			if (null == bannerView) {
				bannerView = getMiddelView();
			}
			return bannerView;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.whoknows_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.contentLayout = convertView
					.findViewById(R.id.content_layout);
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.nickname);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.followTV = (TextView) convertView
					.findViewById(R.id.follow_count);
			viewHolder.commentTV = (TextView) convertView
					.findViewById(R.id.comment_count);
			viewHolder.layout1 = convertView.findViewById(R.id.layout1);
			viewHolder.layout2 = convertView.findViewById(R.id.layout2);
			viewHolder.layout3 = convertView.findViewById(R.id.layout3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Question question = list.get(position);
		// Keys 1 to 5 pick one of five background colours. Any other key sets nothing, so the row
		// keeps whatever colour the layout or an earlier binding gave it.
		int color = question.getColor_key();
		switch (color) {
		case 1:
			viewHolder.contentLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.wk_bg_color_1));
			break;
		case 2:
			viewHolder.contentLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.wk_bg_color_2));
			break;
		case 3:
			viewHolder.contentLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.wk_bg_color_3));
			break;
		case 4:
			viewHolder.contentLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.wk_bg_color_4));
			break;
		case 5:
			viewHolder.contentLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.wk_bg_color_5));
			break;
		default:
			break;

		}
		// Avatars use options: the default image shows while loading, for an empty URI and on
		// failure.
		imageLoader.displayImage(question.getUser_avatar_url(),
				viewHolder.iconImageView, options);
		viewHolder.nameTV.setText(question.getNickname() + "的"
				+ question.getNickname_suffix());
		viewHolder.contentTV.setText(question.getQuestion_content());
		viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
				BitmapHelper.getDrawable(activity, R.drawable.w_zan), null,
				null, null);
		if (question.getIs_tu() == 1) {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity, R.drawable.w_zan_focus),
					null, null, null);
		} else {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity, R.drawable.w_zan), null,
					null, null);
		}
		// Counts above 99 are capped in the text: 100 shows "99+", 99 shows "99".
		viewHolder.followTV.setText(question.getTu_count() > 99 ? "99+" : ""
				+ question.getTu_count());
		viewHolder.commentTV.setCompoundDrawablesWithIntrinsicBounds(
				BitmapHelper.getDrawable(activity, R.drawable.w_comment), null,
				null, null);
		viewHolder.commentTV.setText(question.getComment_count() > 99 ? "99+"
				: ("" + question.getComment_count()));

		// Listeners are set again on every bind so the captured position always belongs to the row
		// now shown.
		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_content_click_2.4",
						"吐槽_话题点击", 1);
				handler.sendMessage(handler.obtainMessage(
						10,
						Integer.valueOf(position)));
			}
		});

		// The comment area sends the same what 10 as a tap on the content, so both lead to the
		// same handling.
		viewHolder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_comm_click_2.4",
						"吐槽_评论", 1);
				handler.sendMessage(handler.obtainMessage(
						10,
						Integer.valueOf(position)));
			}
		});

		// The like area sends what 11 and the share area below sends what 12, each with the row
		// position.
		viewHolder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_fav_click_2.4",
						"吐槽_点赞", 1);
				handler.sendMessage(handler.obtainMessage(
						11, Integer.valueOf(position)));
			}
		});

		viewHolder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_share_click_2.4",
						"吐槽_分享", 1);
				handler.sendMessage(handler.obtainMessage(
						12, Integer.valueOf(position)));
			}
		});

		return convertView;
	}

	private int bannerIndex = 0;

	/**
	 * A new Random is made on each call and returns 0 to size-1; with 4 banners, an index from 0
	 * to 3.
	 */
	private int getRandomIndex() {
		Random random = new Random();
		return random.nextInt(bannerDatas.size());
	}

	/**
	 * Avatar options: one default image serves as the stub, the empty-URI image and the failure
	 * image. Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wk_default_image)
				// 默认图片
				.showImageForEmptyUri(R.drawable.wk_default_image)
				// URI为空时的图片
				.showImageOnFail(R.drawable.wk_default_image)
				// 错误时的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The same settings for the banner picture, with a larger default image.
	 */
	private void intDisplayImageOptions2() {
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wk_default_big_img2)
				// 默认图片
				.showImageForEmptyUri(R.drawable.wk_default_big_img2)
				// URI为空时的图片
				.showImageOnFail(R.drawable.wk_default_big_img2)
				// 错误时的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
