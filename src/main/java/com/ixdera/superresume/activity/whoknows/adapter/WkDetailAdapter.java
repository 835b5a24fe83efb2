/*
 * Shows the comments on one question: avatar, author name, like count, and the text. A comment
 * that replies to someone starts with "回复@name:", with the "@name" part coloured blue. Tapping a
 * like count posts the row position as what 3 to the adapter's own handler. The handler starts
 * CommentFollowTask with the comment's current like state, then flips that state and changes the
 * count locally and redraws without waiting for the task. The task gets the same handler, and the
 * switch acts only on what 3.
 */
package com.ixdera.superresume.activity.whoknows.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.whoknows.WkDetailActivity;
import com.ixdera.superresume.activity.whoknows.data.Comment;
import com.ixdera.superresume.activity.whoknows.task.CommentFollowTask;
import com.ixdera.utils.BitmapHelper;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class WkDetailAdapter extends BaseAdapter {

	private WkDetailActivity activity;

	private List<Comment> list;
	private ImageLoader imageLoader;
	// 缓存图片的参数
	private DisplayImageOptions options;

	private LayoutInflater inflater;

	private String question_user_id;

	/**
	 * Nothing is done once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!activity.isFinishing()) {
				switch (msg.what) {

				// 点赞
				case 3:
					int position = (Integer) msg.obj;
					Comment comment = list.get(position);
					// The value read before the toggle is the one handed to the task.
					int isFollow = comment.getIs_tu();
					CommentFollowTask task = new CommentFollowTask(handler,
							comment.getComment_id(), isFollow);
					task.execute();
					if (isFollow == 1) {
						comment.setIs_tu(0);
						int tmpc = comment.getTu_count();
						// Unliking never takes the count below zero: a count of 0 stays 0.
						if (--tmpc < 0) {
							tmpc = 0;
						}
						comment.setTu_count(tmpc);
					} else {
						comment.setIs_tu(1);
						int tmpc = comment.getTu_count();
						tmpc = tmpc + 1;
						comment.setTu_count(tmpc);
					}
					list.remove(position);
					list.add(position, comment);
					notifyDataSetChanged();
					break;

				}
			}
		};
	};

	public WkDetailAdapter(WkDetailActivity activity, List<Comment> list,
			ImageLoader imageLoader, String question_user_id) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.list = list;
		this.imageLoader = imageLoader;
		this.question_user_id = question_user_id;
		intDisplayImageOptions();
	}

	public void setQuestionUserId(String question_user_id) {
		this.question_user_id = question_user_id;
	}

	public void setData(List<Comment> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem returns null and getItemId returns 0, so comments are reached only through list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView imageView;
		TextView contentTV;
		TextView timeTV;
		TextView followTV;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wk_detail_adapter_layout,
					null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.from);
			viewHolder.followTV = (TextView) convertView
					.findViewById(R.id.follow_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);

		String url = comment.getUser_avatar_url();
		imageLoader.displayImage(url, viewHolder.imageView, options);
		// The icon is set on every bind because recycled rows may carry the other state's icon.
		if (comment.getIs_tu() == 1) {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity, R.drawable.w_zan_focus),
					null, null, null);
		} else {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity, R.drawable.w_zan), null,
					null, null);
		}

		viewHolder.followTV.setText(comment.getTu_count() > 99 ? "99+" : ""
				+ comment.getTu_count());
		viewHolder.timeTV.setText(comment.getComment_nickname() + "的"
				+ comment.getComment_nickname_suffix());
		// Example: atName "Tom" gives "回复@Tom:…", with '@' at index 2 and ':' at index 6. The span
		// from 2 to 3+3=6 is end-exclusive, so it covers exactly "@Tom".
		String atName = comment.getComment_at();
		if (TextUtils.isEmpty(atName)) {
			viewHolder.contentTV.setText(comment.getComment_content());
		} else {
			String content = "回复@" + atName + ":"
					+ comment.getComment_content();
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity
					.getResources().getColor(R.color.blue));
			// 高亮 "@昵称"
			style.setSpan(blueSpan, 2, 3 + atName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.contentTV.setText(style);
		}

		// The captured position is the row's index in list, which the handler uses to find the
		// comment.
		viewHolder.followTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message m = new Message();
				m.what = 3;
				m.obj = position;
				handler.sendMessage(m);
			}
		});
		return convertView;
	}

	/**
	 * Avatar options with one placeholder for loading, an empty URI and failure, cached in memory
	 * and on disk as RGB_565.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_1)
				// 默认图片
				.showImageForEmptyUri(R.drawable.user_icon_1)
				// URI为空时的图片
				.showImageOnFail(R.drawable.user_icon_1)
				// 错误时的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
