/*
 * Binds a list of HuntData to rows of hunt_invite_list_item for display only. Each row shows the
 * name, a hunter badge when is_hunter is 1, position and company, and an avatar loaded by
 * ImageLoader. When the URL is empty, the row shows a rounded placeholder with the name's first
 * letter instead. Recycled rows keep their views in a ViewHolder tag, so each bind resets every
 * field it touches. The caller's list is held by reference.
 */
package com.ixdera.superresume.activity.roster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.List;

public class FriendRosterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<HuntData> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Rounded placeholder (6dp corners) built once from name_bg and reused for every row without
	 * an avatar.
	 */
	private Bitmap bitmap;

	public FriendRosterAdapter(Context context, List<HuntData> data,
			ImageLoader imageLoader) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.imageLoader = imageLoader;

		// Reads context, so it must run after that field is assigned.
		intDisplayImageOptions();

		Bitmap mBitmap = BitmapHelper.getImage(context, R.drawable.name_bg);
		bitmap = BitmapHelper.getRoundedCornerBitmap(mBitmap,
				CommonUtil.dip2px(context, 6));
	}
	
	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<HuntData> data){
		this.data = data;
	}

	private void intDisplayImageOptions() {
		// Stub, empty-URI and failure cases all show user_icon_1. RGB_565 uses 2 bytes per pixel
		// instead of 4, and the 6dp rounding matches the placeholder.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only fresh views run findViewById; their holder is stored as the tag so recycled views
		// reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.hunt_invite_list_item,
					null);

			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.nameFirstTV = (TextView) convertView
					.findViewById(R.id.name_first);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.button = (Button) convertView.findViewById(R.id.add_button);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HuntData rosterData = data.get(position);
		viewHolder.nameTV.setText(rosterData.getName());

		// For example, position "Designer" and company "Studio" give "Designer Studio".
		String content = rosterData.getPosition() + " "
				+ rosterData.getCompany();
		
		int is_h = rosterData.getIs_hunter();
		// Both branches set the drawable, so a recycled row never keeps an earlier row's badge.
		if(is_h == 1){
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapHelper.getDrawable(context, R.drawable.hunter_validate), null);
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		viewHolder.contentTV.setText(content);

		// The placeholder goes in first, so the icon shows it until a branch below replaces it.
		viewHolder.iconImage.setImageBitmap(bitmap);
		String url = rosterData.getAvatar();
		if (TextUtils.isEmpty(url)) {			
			// Cancelling stops a load still pending for this recycled view from overwriting the
			// placeholder. substring(0, 1) needs a non-empty name; for example, "alice" shows "A".
			imageLoader.cancelDisplayTask(viewHolder.iconImage);
			viewHolder.iconImage.setImageBitmap(bitmap);
			viewHolder.nameFirstTV.setText(rosterData.getName().substring(0, 1).toUpperCase());
			viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(rosterData.getAvatar(),
					viewHolder.iconImage, options);
		}
		
		// Button and time exist in the shared layout but are kept hidden for these rows.
		viewHolder.button.setVisibility(View.GONE);
		viewHolder.timeTV.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {

		TextView nameTV;
		TextView nameFirstTV;
		TextView contentTV;
		TextView timeTV;
		ImageView iconImage;
		Button button;
	}

}
