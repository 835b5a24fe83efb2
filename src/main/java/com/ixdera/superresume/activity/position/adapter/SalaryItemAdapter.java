/*
 * Drives a single-choice list of SalaryRange entries, showing the select image only on the row
 * whose salary name equals the current key. setKey stores the new key and redraws at once, so the
 * mark moves as soon as the caller sets it. Rows are recycled through a tagged view holder.
 */
package com.ixdera.superresume.activity.position.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.SalaryRange;

import java.util.List;

public class SalaryItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SalaryRange> list;
	/**
	 * Matched against SalaryRange names by exact string equality; null or an unknown name marks no
	 * row.
	 */
	private String key;

	public SalaryItemAdapter(LayoutInflater inflater,
			List<SalaryRange> list, String key) {
		this.inflater = inflater;
		this.list = list;
		this.key = key;
	}
	
	
	public void setKey(String key){
		this.key = key;
		// Redrawing here moves the check image without the caller having to refresh the list
		// itself.
		notifyDataSetChanged();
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
		ViewHorlder viewHorlder;
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}

		SalaryRange salary = list.get(position);

		viewHorlder.text.setText(salary.getSalaryname());

		// equals is called on the row's name, so each salary name must be non-null, while the key
		// may be null.
		if (salary.getSalaryname().equals(key)) {
			viewHorlder.image.setVisibility(View.VISIBLE);
		} else
			viewHorlder.image.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView image;
	}

}
