/*
 * Drives a single-choice list of Publishrange entries: the row whose name equals key shows its
 * select image, and every other row hides it. Rows are reused through a tagged view holder. setKey
 * only stores the new key without redrawing, so the caller must refresh the list for the mark to
 * move.
 */
package com.ixdera.superresume.activity.position.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.Publishrange;

import java.util.List;

public class PublishDateItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Publishrange> list;
	/**
	 * Compared by exact string equality with each row's publish name; a null key or one matching
	 * no row leaves every row unmarked.
	 */
	private String key;

	public PublishDateItemAdapter(LayoutInflater inflater,
			List<Publishrange> list, String key) {
		this.inflater = inflater;
		this.list = list;
		this.key = key;
	}
	
	
	/**
	 * Unlike the salary adapter, this does not call notifyDataSetChanged, so visible rows keep the
	 * old mark until the list redraws.
	 */
	public void setKey(String key){
		this.key = key;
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

		Publishrange publishrange = list.get(position);

		viewHorlder.text.setText(publishrange.getPublishname());

		// Calls equals on the row's name, so each Publishrange name must be non-null; GONE rather
		// than INVISIBLE lets the text take the space of the hidden image.
		if (publishrange.getPublishname().equals(key)) {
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
