/*
 * Binds PositionDetailInfo records to job_list_item rows that show the position name, a salary
 * range in thousands, the city name and the update date. Data comes from the constructor or
 * setData and is read in getView, which rebinds recycled rows through holders kept in the view
 * tags.
 */
package com.ixdera.superresume.activity.position.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompanyJobAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PositionDetailInfo> list;
	
	public CompanyJobAdapter(Context context,List<PositionDetailInfo> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Only the reference is replaced; notifyDataSetChanged must be called by the caller for the
	 * rows to refresh.
	 */
	public void setData(List<PositionDetailInfo> list){
		this.list = list;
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
		ViewHorld viewHorld;
		if(convertView == null){
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.job_list_item, null);
			viewHorld.positionnameTV = (TextView)convertView.findViewById(R.id.positionname);
			viewHorld.companynameTV = (TextView)convertView.findViewById(R.id.companyname);
			viewHorld.salaryTV = (TextView)convertView.findViewById(R.id.salary);
			viewHorld.timeTV = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(viewHorld);
		}else{
			viewHorld = (ViewHorld)convertView.getTag();
		}
		PositionDetailInfo positionInfo = list.get(position);
		String positionname = positionInfo.getName();
		if(TextUtils.isEmpty(positionname)){
			positionname = "职位";
		}
		viewHorld.positionnameTV.setText(positionname);
		
		// Integer division turns monthly amounts into whole thousands, so anything under 1000
		// becomes 0; for example min 8000 and max 15000 give "8k~15k", min 5000 with max 0 gives
		// the "k and above" text, and both zero give the negotiable label.
		int salary_max = positionInfo.getMonthly_salary_max()/1000;
		int salary_min = positionInfo.getMonthly_salary_min()/1000;
		if(salary_max==0&&salary_min==0){
			viewHorld.salaryTV.setText("面议");
		}else if(salary_max==0){
			viewHorld.salaryTV.setText(""+salary_min+"k以上");
		}else{
			viewHorld.salaryTV.setText(""+salary_min+"k~"+salary_max+"k");
		}
		
		String companyname = positionInfo.getCompanyname();
		if(TextUtils.isEmpty(companyname)){
		}
		// The view found by the companyname id is filled with the city name.
		viewHorld.companynameTV.setText(positionInfo.getCityname());
		String time = positionInfo.getUpdatetime();
		// A non-empty update time is reduced to its leading yyyy-MM-dd part, and a missing one
		// blanks the view so a recycled row does not keep an old date.
		if(!TextUtils.isEmpty(time)){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = formatter.parse(time, pos);
			viewHorld.timeTV.setText(formatter.format(strtodate));
		}else{
			viewHorld.timeTV.setText("");
		}
		return convertView;
	}
	
	class ViewHorld{
		TextView positionnameTV;
		TextView companynameTV;
		TextView salaryTV;
		TextView timeTV;
	}
}
