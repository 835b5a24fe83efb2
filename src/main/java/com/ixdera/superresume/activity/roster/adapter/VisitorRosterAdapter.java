/*
 * Binds VisitorRosterData to hunt_invite_list_item rows for display. Each row shows the name, a
 * hunter badge when is_hunter is 1, current position and company, an avatar or initial-letter
 * placeholder, and a visit time formatted by DateUtil from viewed_at. VisitorActivity passes in
 * the list it appends pages to, so this adapter reads that same list and shows new rows after
 * notifyDataSetChanged. Views are recycled through a ViewHolder tag, and the action button is
 * always hidden.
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
import com.ixdera.superresume.activity.roster.data.VisitorRosterData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.DateUtil;

import java.util.List;

public class VisitorRosterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<VisitorRosterData> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Rounded placeholder (6dp corners) built once from name_bg and shared by every row without an
	 * avatar.
	 */
	private Bitmap bitmap;

	public VisitorRosterAdapter(Context context, List<VisitorRosterData> data,
			ImageLoader imageLoader) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.imageLoader = imageLoader;

		// Reads context, so it runs after that field is assigned.
		intDisplayImageOptions();

		Bitmap mBitmap = BitmapHelper.getImage(context, R.drawable.name_bg);
		bitmap = BitmapHelper.getRoundedCornerBitmap(mBitmap,
				CommonUtil.dip2px(context, 6));
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<VisitorRosterData> data){
		this.data = data;
	}

	private void intDisplayImageOptions() {
		// Stub, empty-URI and failure cases all show user_icon_1, decoded as RGB_565 at 2 bytes
		// per pixel, with rounding that matches the placeholder.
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
		// Only fresh views are inflated and searched; the holder is stored as the tag for reuse.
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
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VisitorRosterData rosterData = data.get(position);
		viewHolder.nameTV.setText(rosterData.getName());
		
		int is_h = rosterData.getIs_hunter();
		// Both branches set the drawable so a recycled row never shows a stale badge.
		if(is_h == 1){
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapHelper.getDrawable(context, R.drawable.hunter_validate), null);
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		// For example, "Designer" and "Studio" give "Designer Studio".
		String content = rosterData.getCurrentposition() + " "
				+ rosterData.getCurrentcompany();
		viewHolder.contentTV.setText(content);

		String url = rosterData.getAvatar();
		if (TextUtils.isEmpty(url)) {			
			// Cancelling stops a pending load for this recycled view from overwriting the
			// placeholder. substring(0, 1) needs a non-empty name; for example, "bob" shows "B".
			imageLoader.cancelDisplayTask(viewHolder.iconImage);
			viewHolder.iconImage.setImageBitmap(bitmap);
			viewHolder.nameFirstTV.setText(rosterData.getName().substring(0, 1).toUpperCase());
			viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(rosterData.getAvatar(),
					viewHolder.iconImage, options);
		}

		// The layout is shared with rows that use the button, so it is hidden on every bind.
		viewHolder.button.setVisibility(View.GONE);

		// The time is set and made visible on every bind, so a recycled view always shows this
		// row's visit time.
		viewHolder.timeTV.setText(DateUtil.getTimeString(rosterData.getViewed_at()));
		viewHolder.timeTV.setVisibility(View.VISIBLE);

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
