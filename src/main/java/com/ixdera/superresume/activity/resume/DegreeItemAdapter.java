/*
 * Shows a fixed array of strings as option rows and makes the check image visible only on the row
 * whose text equals key. getView reuses rows through a ViewHorlder stored as the view tag. Because
 * getItem returns null and getItemId returns 0, callers index their own array by position, as
 * DegreeListActivity does.
 */
package com.ixdera.superresume.activity.resume;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;

public class DegreeItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private String[] items;
	
	private String key;
	
	public DegreeItemAdapter(LayoutInflater inflater, String[] items, String key) {
		this.inflater = inflater;
		this.items = items;
		this.key = key;
	}
	
	/**
	 * Changing the key affects only rows drawn afterwards; already visible rows stay as they are
	 * until the list is redrawn.
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public int getCount() {
		return items.length;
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
		ViewHorlder viewHorlder;
		// A new row is inflated only when no recycled view is offered; recycled rows bring their
		// holder in the tag, so findViewById is skipped.
		if(convertView == null){
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}else{
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		String str = items[position];
		viewHorlder.text.setText(str);
		// Calling equals on the item means a null key marks no row, but every array entry must be
		// non-null.
		if (str.equals(key)) {
			viewHorlder.image.setVisibility(View.VISIBLE);
		} else {
			viewHorlder.image.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHorlder{
		TextView text;
		ImageView image;
	}
}
