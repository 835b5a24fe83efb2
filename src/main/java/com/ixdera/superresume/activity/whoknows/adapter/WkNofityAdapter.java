/*
 * Binds a list of NotifyQuestion notices to list rows, inflating one row layout per notice. The
 * constructor keeps the caller's list and shared ImageLoader and builds the avatar display options
 * once. getView recycles row views through a ViewHolder stored as the view tag. It then loads the
 * avatar through the loader and picks the main text by whether the notice points at a comment.
 */
package com.ixdera.superresume.activity.whoknows.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.whoknows.data.NotifyQuestion;
import com.ixdera.utils.DateUtil;

import java.util.List;

/**
 * 通知列表的适配器
 *
 */
@SuppressLint("UseSparseArrays")
public class WkNofityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing list read by getCount and getView; it must be non-null, because getCount calls size
	 * on it directly.
	 */
	private List<NotifyQuestion> list;
	private ImageLoader imageLoader;
	private Activity activity;
	private DisplayImageOptions options;


	public WkNofityAdapter(Activity activity, List<NotifyQuestion> list,
			ImageLoader imageLoader) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.list = list;
		this.imageLoader = imageLoader;
		intDisplayImageOptions();
	}

	/**
	 * Replaces the backing list only; rows show the new data after notifyDataSetChanged is called
	 * on this adapter.
	 */
	public void setData(List<NotifyQuestion> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// First use of a row slot: the layout is inflated and its child views are cached in a
		// ViewHolder tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.wk_notify_adapter_layout, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.nicknameTV = (TextView) convertView
					.findViewById(R.id.nickname);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.comment_detail);
			viewHolder.contentTV2 = (TextView) convertView
					.findViewById(R.id.question_detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NotifyQuestion notifyQuestion = list.get(position);
		String avatarUrl = notifyQuestion.getUser_avatar_url();
		// 头像
		imageLoader.displayImage(avatarUrl, viewHolder.imageView,
						options);
		int comment_id = notifyQuestion.getComment_id();
		// A positive comment_id marks a notice about a comment and shows the comment text. Zero,
		// which NoticeListAsyncTask's optInt gives when the key is absent, falls back to the
		// generic notice message.
		if (comment_id > 0) {
			viewHolder.contentTV.setText(notifyQuestion.getComment_detail());
		} else {
			viewHolder.contentTV.setText(notifyQuestion.getNotice_msg());
		}
		
		viewHolder.contentTV2.setText(notifyQuestion.getQuestion_detail());
		viewHolder.timeTV.setText(DateUtil.getTimeString(notifyQuestion.getCreated_at()));
		// Nickname and suffix are joined by a fixed separator character; a null part would print
		// as the text "null".
		viewHolder.nicknameTV.setText(notifyQuestion.getNickname() + "的" + notifyQuestion.getNickname_suffix());
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nicknameTV;
		TextView timeTV;
		TextView contentTV;
		TextView contentTV2;
	}
	
	/**
	 * The user_icon_1 drawable shows while loading, for an empty URL and on failure, with memory
	 * and disk caching. RGB_565 stores 2 bytes per pixel instead of 4, halving avatar memory but
	 * dropping alpha.
	 */
	private void intDisplayImageOptions() {

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_1)
				.showImageForEmptyUri(
						R.drawable.user_icon_1)
				.showImageOnFail(R.drawable.user_icon_1)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
