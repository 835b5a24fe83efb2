/*
 * Binds RosterData to hunt_invite_list_item rows with name, hunter badge, message text and an
 * avatar or initial-letter placeholder. Each row also has an action button whose style and
 * behaviour come from the row's type. Clicks are not acted on here: they post a Message to the
 * handler given at construction, with what chosen by type and obj holding the row position. The
 * owning screen must map that position back into the same list. Views are recycled through a
 * ViewHolder tag.
 */
package com.ixdera.superresume.activity.roster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.roster.data.RosterData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.List;

public class RosterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<RosterData> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Receives button taps: what 2 for type -2, what 3 for any type except -1 and -2, with obj the
	 * boxed row position.
	 */
	private Handler handler;

	private Bitmap bitmap;

	public RosterAdapter(Context context, List<RosterData> data,
			ImageLoader imageLoader, Handler handler) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.imageLoader = imageLoader;

		intDisplayImageOptions();

		Bitmap mBitmap = BitmapHelper.getImage(context, R.drawable.name_bg);
		bitmap = BitmapHelper.getRoundedCornerBitmap(mBitmap,
				CommonUtil.dip2px(context, 6));

		this.handler = handler;
	}
	
	public void setList(List<RosterData> data){
		this.data = data;
	}

	/**
	 * Reads context, so it runs after that field is set. All three fallback cases show
	 * user_icon_1, in RGB_565 with 6dp rounding to match the placeholder.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_1)
				.showImageForEmptyUri(R.drawable.user_icon_1)
				.showImageOnFail(R.drawable.user_icon_1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(context, 6)))
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only fresh views run findViewById; recycled ones get their holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.hunt_invite_list_item,
					null);

			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
			viewHolder.nameFirstTV = (TextView) convertView
					.findViewById(R.id.name_first);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.button = (Button) convertView.findViewById(R.id.add_button);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RosterData rosterData = data.get(position);
		viewHolder.nameTV.setText(rosterData.getName());
		
		int is_h = rosterData.getIs_hunter();
		// Both branches set the drawable, so a recycled row drops an earlier badge.
		if(is_h == 1){
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapHelper.getDrawable(context, R.drawable.hunter_validate), null);
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		viewHolder.contentTV.setText(rosterData.getMsg());

		String url = rosterData.getAvatar();
		// Cancelling keeps an earlier load for this recycled view from replacing the placeholder.
		// substring(0, 1) requires a non-empty name.
		if (TextUtils.isEmpty(url)) {			
			imageLoader.cancelDisplayTask(viewHolder.iconImage);
			viewHolder.iconImage.setImageBitmap(bitmap);
			viewHolder.nameFirstTV.setText(rosterData.getName().substring(0, 1).toUpperCase());
			viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(rosterData.getAvatar(),
					viewHolder.iconImage, options);
		}

		int type = rosterData.getType();
		// Type -1 gets the gray style and no click handler. -2 and every other value get the green
		// style and a listener. Each branch sets or clears the listener because a recycled button
		// would otherwise keep another row's.
		if (type == -1) {
			viewHolder.button.setBackgroundResource(R.drawable.btn_gray_select);
			viewHolder.button.setText("待验证");
			// 复用的视图可能还带着其它行的点击监听
			viewHolder.button.setOnClickListener(null);
		} else if (type == -2) {
			viewHolder.button.setBackgroundResource(R.drawable.green_selector);
			viewHolder.button.setText("同意");

			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// For example, tapping the button of a type -2 entry at position 3 sends what
					// 2 with obj 3.
					Message msg = new Message();
					msg.what = 2;
					msg.obj = position;

					handler.sendMessage(msg);
				}
			});

		} else {
			viewHolder.button.setBackgroundResource(R.drawable.green_selector);
			viewHolder.button.setText("添加");

			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The position is resolved later by the handler, so if setList swaps the list
					// the new one must be notified before taps are trusted.
					Message msg = new Message();
					msg.what = 3;
					msg.obj = position;

					handler.sendMessage(msg);
				}
			});

		}

		return convertView;
	}

	private class ViewHolder {

		TextView nameTV;
		TextView nameFirstTV;
		TextView contentTV;
		ImageView iconImage;
		Button button;
	}

}
