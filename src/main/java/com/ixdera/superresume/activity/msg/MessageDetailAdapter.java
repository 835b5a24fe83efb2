package com.ixdera.superresume.activity.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.msg.data.MsgData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.DateUtil;

import java.util.List;

/**
 * 聊天记录：对方的消息在左，自己的在右；点头像发消息给handler（4 对方，5 自己）
 */
public class MessageDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MsgData> list;
	private ImageLoader imageLoader;
	private Handler handler;
	private DisplayImageOptions options;
	private Bitmap bitmap;
	private String uid;

	public MessageDetailAdapter(LayoutInflater inflater, Context context, List<MsgData> list, ImageLoader imageLoader,
			Handler handler) {
		this.inflater = inflater;
		this.list = list;
		this.imageLoader = imageLoader;
		this.handler = handler;
		// The same 6dp radius is used for the placeholder bitmap and for loaded avatars, so both
		// get matching corners.
		int radius = CommonUtil.dip2px(context, 6);
		// Built once and shared by every row whose message has no avatar URL.
		this.bitmap = BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(context, R.drawable.name_bg), radius);
		this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_icon_1)
				.showImageForEmptyUri(R.drawable.user_icon_1).showImageOnFail(R.drawable.user_icon_1)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
		// The current user's uid is read once here. Every row is compared against this value to
		// choose its side.
		this.uid = SuperResumeApplication.getInstance().getUser_2().getUid();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_detail_lv_item, null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.tv_message_detail_lv_item_time);
			holder.leftWrapper = convertView.findViewById(R.id.ll_message_detail_lv_item_left_wrapper);
			holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_message_detail_lv_item_left_avatar);
			holder.leftNameFirst = (TextView) convertView.findViewById(R.id.iv_message_detail_lv_item_left_name_first);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_message_detail_lv_item_left_text);
			holder.rightWrapper = convertView.findViewById(R.id.ll_message_detail_lv_item_right_wrapper);
			holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_message_detail_lv_item_right_avatar);
			holder.rightNameFirst = (TextView) convertView.findViewById(R.id.iv_message_detail_lv_item_right_name_first);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_message_detail_lv_item_right_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgData msgData = list.get(position);

		// 与上一条时间相同则不重复显示
		String time = DateUtil.getTimeString3(msgData.getTime());
		// Compares formatted strings, so a message whose formatted time equals the previous row's
		// has no time label. Row 0 always shows it. Both branches set visibility because rows are
		// recycled.
		if (position > 0 && time.equals(DateUtil.getTimeString3(list.get(position - 1).getTime()))) {
			holder.timeTV.setVisibility(View.GONE);
		} else {
			holder.timeTV.setText(time);
			holder.timeTV.setVisibility(View.VISIBLE);
		}

		// Messages from the current user go on the right. A null fromuid does not match and goes
		// on the left.
		if (uid.equals(msgData.getFromuid())) {
			holder.leftWrapper.setVisibility(View.GONE);
			holder.rightWrapper.setVisibility(View.VISIBLE);
			holder.rightText.setText(msgData.getContent());
			showAvatar(msgData, holder.rightAvatar, holder.rightNameFirst);
			// Listeners are set on every bind because rows are recycled. A right tap sends what 5
			// with no payload; a left tap sends what 4 with the row position in obj.
			holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(5);
				}
			});
		} else {
			holder.rightWrapper.setVisibility(View.GONE);
			holder.leftWrapper.setVisibility(View.VISIBLE);
			holder.leftText.setText(msgData.getContent());
			showAvatar(msgData, holder.leftAvatar, holder.leftNameFirst);
			holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(4, position));
				}
			});
		}
		return convertView;
	}

	/**
	 * 没有头像时显示名字的第一个字
	 */
	private void showAvatar(MsgData msgData, ImageView avatar, TextView nameFirst) {
		String url = msgData.getAvatar();
		String name = msgData.getFromuname();
		// With no avatar URL, the shared placeholder is shown with the first character of the
		// name, uppercased, e.g. "alice" gives "A".
		if (TextUtils.isEmpty(url)) {
			avatar.setImageBitmap(bitmap);
			if (!TextUtils.isEmpty(name)) {
				nameFirst.setText(name.substring(0, 1).toUpperCase());
			}
			nameFirst.setVisibility(View.VISIBLE);
		} else {
			// Hidden before loading, because a recycled row may still show the letter.
			nameFirst.setVisibility(View.GONE);
			imageLoader.displayImage(url, avatar, options);
		}
	}

	class ViewHolder {
		TextView timeTV;
		View leftWrapper;
		ImageView leftAvatar;
		TextView leftNameFirst;
		TextView leftText;
		View rightWrapper;
		ImageView rightAvatar;
		TextView rightNameFirst;
		TextView rightText;
	}
}
