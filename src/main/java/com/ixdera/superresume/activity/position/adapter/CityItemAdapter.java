/*
 * Shows City entries as option rows and tracks a multi-selection of city names, holding at most
 * three, that comes in and goes out as a comma-separated string. The constructor or setKey splits
 * the key into selectObjs, isCanSelect toggles a name and redraws, and getResult joins the names
 * back together with commas. getView marks each row by whether its city name is in the selection,
 * using either image visibility or a checkbox drawable depending on setItemType.
 */
package com.ixdera.superresume.activity.position.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CityItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> list;
	/**
	 * These are the selected city names in the order they were added; matching is an exact string
	 * comparison with City.getCityname.
	 */
	private List<String> selectObjs;
	private int type = 0;
	
	public CityItemAdapter(LayoutInflater inflater,List<City> list,String key){
		this.inflater = inflater;
		this.list = list;
		selectObjs = new ArrayList<String>();
		// A null or empty key leaves nothing selected, and "A,B" gives two entries.
		if(!TextUtils.isEmpty(key)){
			String[] texts = key.split(",");
			for (int i = 0; i < texts.length; i++) {
				selectObjs.add(texts[i]);
			}
		}
	}
	
	/**
	 * This affects only rows drawn afterwards, because no redraw is triggered here.
	 */
	public void setItemType(int type){
		this.type = type;
	}
	
	/**
	 * The whole selection is replaced, not merged, and the list is then redrawn.
	 */
	public void setKey(String key){
		selectObjs = new ArrayList<String>();
		if(!TextUtils.isEmpty(key)){
			String[] texts = key.split(",");
			for (int i = 0; i < texts.length; i++) {
				selectObjs.add(texts[i]);
			}
		}
		notifyDataSetChanged();
	}
	public String getResult(){
		// The names are joined with a comma between each pair, so [A, B, C] gives "A,B,C" and an
		// empty selection gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectObjs.size(); i++) {
			String str = selectObjs.get(i);
			if(i==selectObjs.size()-1){
				sb.append(str);
			}else{
				sb.append(str).append(",");
			}
		}
		return sb.toString();
	}

	public int getSelectSize(){
		return selectObjs.size();
	}
	
	// toggles the value; at most three values can be selected
	public boolean isCanSelect(String value){
		if(selectObjs.contains(value)){
			selectObjs.remove(value);
		}else{
			// A size above 2 means three names are already chosen, so a fourth returns false and
			// leaves the selection unchanged; removing a name is never refused.
			if(selectObjs.size()>2){
				return false;
			}
			selectObjs.add(value);
		}
		notifyDataSetChanged();
		return true;
	}
	
	public boolean isHave(String cityname){
		return selectObjs.contains(cityname);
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
		if(convertView == null){
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView)convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView)convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}else{
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		
		City city = list.get(position);
		
		String cityname = city.getCityname();
		
		viewHorlder.text.setText(cityname);
		// Type 1 shows the marker image only for selected cities, and every other type keeps the
		// image and swaps between checked and unchecked checkbox backgrounds.
		if(type==1){
			if(selectObjs.contains(cityname)){
				viewHorlder.image.setVisibility(View.VISIBLE);
			}else{
				viewHorlder.image.setVisibility(View.GONE);
			}
		}else{
			if(selectObjs.contains(cityname)){
				viewHorlder.image.setBackgroundResource(R.drawable.check_box_focus);
			}else{
				viewHorlder.image.setBackgroundResource(R.drawable.check_box);
			}
		}
		return convertView;
	}
	
	class ViewHorlder{
		TextView text;
		ImageView image;
	}
}
