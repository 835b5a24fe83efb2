/*
 * Shows Industry entries as option rows and keeps a selection of up to three industry names, which
 * comes in and goes out as a comma-separated string. The constructor or setKey splits the key into
 * selectObjs, isCanSelect toggles an industry by its name and redraws, and getResult rejoins the
 * names. getView marks each row either by image visibility or by checkbox drawable, depending on
 * setItemType.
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
import com.ixdera.superresume.activity.position.entity.Industry;

import java.util.ArrayList;
import java.util.List;

public class IndustryItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Industry> list;
	/**
	 * These are the selected industry names in insertion order, compared by exact string equality
	 * with Industry.getIndustryname.
	 */
	private List<String> selectObjs;
	private int type = 0;
	
	public IndustryItemAdapter(LayoutInflater inflater,List<Industry> list,String key){
		this.inflater = inflater;
		this.list = list;
		selectObjs = new ArrayList<String>();
		// A null or empty key gives an empty selection, and each comma-separated part becomes one
		// entry.
		if(!TextUtils.isEmpty(key)){
			String[] texts = key.split(",");
			for (int i = 0; i < texts.length; i++) {
				selectObjs.add(texts[i]);
			}
		}
	}
	
	/**
	 * The new type applies only to rows drawn after the next redraw, because no notify is made
	 * here.
	 */
	public void setItemType(int type){
		this.type = type;
	}
	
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
		// For example [A, B] gives "A,B", and an empty selection gives an empty string.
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
	
	// toggles the industry; at most three can be selected
	public boolean isCanSelect(Industry industry){
		// The selection is keyed by name, so two Industry objects with the same name toggle the
		// same entry.
		String value = industry.getIndustryname();
		if(selectObjs.contains(value)){
			selectObjs.remove(value);
		}else{
			// With three names already chosen, adding another returns false and nothing changes; a
			// deselect always returns true.
			if(selectObjs.size()>2){
				return false;
			}
			selectObjs.add(value);
		}
		notifyDataSetChanged();
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorlder viewHorlder;
		if(convertView == null){
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView)convertView.findViewById(R.id.text);
			viewHorlder.imageView = (ImageView)convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}else{
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		
		Industry industry = list.get(position);
		
		String industryname = industry.getIndustryname();
		
		viewHorlder.text.setText(industryname);
		// Visibility is reset before branching, so a recycled row that was hidden under type 1
		// still shows its checkbox in the other mode.
		viewHorlder.imageView.setVisibility(View.VISIBLE);
		if(type==1){
			if(selectObjs.contains(industryname)){
				viewHorlder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHorlder.imageView.setVisibility(View.GONE);
			}
		}else{
			if(selectObjs.contains(industryname)){
				viewHorlder.imageView.setBackgroundResource(R.drawable.check_box_focus);
			}else{
				viewHorlder.imageView.setBackgroundResource(R.drawable.check_box);
			}
		}
		return convertView;
	}
	
	class ViewHorlder{
		TextView text;
		ImageView imageView;
	}
}
