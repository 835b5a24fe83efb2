/*
 * Supplies list rows that each show one CurrentStatus name, with a selection image shown only on
 * the row whose name equals the held key. getView inflates option_list_item only when no view is
 * passed in for reuse, and caches its two child views in a holder stored as the view's tag. setKey
 * swaps the key and asks the list to redraw, so the mark moves to the new row.
 */
package com.ixdera.superresume.activity.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.CurrentStatus;

import java.util.List;

public class CurrentStatusItemAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<CurrentStatus> list;
	private String key;
	
	/**
	 * notifyDataSetChanged makes the list rebuild its rows, so a new key shows on screen without
	 * replacing the list; a null key leaves no row marked.
	 */
	public void setKey(String key)
	{
		this.key = key;
		this.notifyDataSetChanged();
	}
	public CurrentStatusItemAdapter(LayoutInflater inflater,
			List<CurrentStatus> list, String key)
	{
		super();
		this.inflater = inflater;
		this.list = list;
		this.key = key;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHorlder viewHorlder = null;
		if (convertView == null)
		{
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}
		else
		{
			viewHorlder = (ViewHorlder) convertView.getTag();
		}

		CurrentStatus status = list.get(position);
		viewHorlder.text.setText(status.getStatusname());

		// Visibility is set in both branches because a recycled view may still carry the previous
		// row's mark; a null status name would throw here.
		if(status.getStatusname().equals(key))
		{
			viewHorlder.image.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHorlder.image.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHorlder
	{
		TextView text;
		ImageView image;
	}

}
