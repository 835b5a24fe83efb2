/*
 * Pages a list of BannerData as pictures in a pager. instantiateItem inflates a new page view for
 * each position, adds it to the container and returns that view as the page's key.
 * isViewFromObject matches the key by identity, and destroyItem removes the view when its page is
 * dropped. Tapping a page logs a stat event and opens WkDetailActivity with the banner's
 * question_id as an extra.
 */
package com.ixdera.superresume.activity.whoknows.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.whoknows.WkDetailActivity;
import com.ixdera.superresume.activity.whoknows.data.BannerData;

import java.util.List;

/**
 * 吐槽话题列表当中的viewpager.
 *
 */
public class WkHeadPagerAdapter extends PagerAdapter {
	// 数据
	private List<BannerData> list;

	// 缓存图片的参数
	private DisplayImageOptions options;

	private Activity activity;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public WkHeadPagerAdapter(List<BannerData> list, Activity activity,
			ImageLoader imageLoader) {
		super();
		this.list = list;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.imageLoader = imageLoader;
		intDisplayImageOptions();
	}

	/**
	 * Removes the page's view from the container once it scrolls out of the kept range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The page view is inflated without a parent and then added by hand, because the pager
		// expects instantiateItem itself to add the view to the container.
		View view = inflater.inflate(R.layout.wk_head_image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageLoader.displayImage(list.get(position).getPic_url(), imageView,
				options);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(activity, "Gossip_banner_click_2.4",
						"吐槽_主题点击", 1);
				// The entry is read from list at tap time using the captured position, so a later
				// change to list changes which question this page opens.
				BannerData bannerData = list.get(position);
				Intent intent = new Intent(activity, WkDetailActivity.class);
				intent.putExtra("question_id", bannerData.getQuestion_id());
				activity.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	/**
	 * Same caching and defaults as the other image options, plus a 300 ms fade-in when a picture
	 * finishes loading.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wk_default_big_img)
				// 默认图片
				.showImageForEmptyUri(R.drawable.wk_default_big_img)
				// URI为空时的图片
				.showImageOnFail(R.drawable.wk_default_big_img)
				// 错误时的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
}
