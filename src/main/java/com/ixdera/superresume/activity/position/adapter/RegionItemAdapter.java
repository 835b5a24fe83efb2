package com.ixdera.superresume.activity.position.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.Region;

import java.util.List;

/**
 * Regions (provinces); tapping one opens its cities, so rows carry no selection mark.
 */
public class RegionItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Region> list;

	/**
	 * The caller supplies the inflater, so this adapter holds no Context of its own.
	 */
	public RegionItemAdapter(LayoutInflater inflater, List<Region> list) {
		this.inflater = inflater;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorlder viewHorlder;
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		viewHorlder.text.setText(list.get(position).getRegionname());
		// The shared option_list_item layout has a selection image. Regions open cities instead of
		// being chosen, so it is always hidden.
		viewHorlder.image.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView image;
	}
}
