/*
 * Fills a list with one row per Positionlevel1, showing its position name and a selection image
 * that appears only when the name equals the key given at construction. Each new row view is
 * inflated from option_list_item, and its text and image views are cached in a holder stored as
 * the view's tag, so recycled views skip the lookups.
 */
package com.ixdera.superresume.activity.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.Positionlevel1;

import java.util.List;

public class PositionItemAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Positionlevel1> list;
	/**
	 * Fixed for the adapter's lifetime because no setter is shown, so marking a different row
	 * means building a new adapter.
	 */
	private String key;
	
	public PositionItemAdapter(LayoutInflater inflater,
			List<Positionlevel1> list, String key)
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
			viewHorlder.imageView = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}
		else
		{
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		Positionlevel1 positionlevel1 = list.get(position);
		String position_str = positionlevel1.getPositionname();
		viewHorlder.text.setText(position_str);
		
		viewHorlder.imageView.setVisibility(View.VISIBLE);
		// The match uses String.equals on the row name, so a null key marks nothing; both branches
		// assign visibility because recycled rows keep their last value.
		if(position_str.equals(key))
		{
			viewHorlder.imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHorlder.imageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHorlder
	{
		TextView text;
		ImageView imageView;
	}

}
