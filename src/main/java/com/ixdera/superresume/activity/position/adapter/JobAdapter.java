/*
 * Binds PositionDetailInfo records to job_list_item rows that show the title, a salary range in
 * thousands, the company with its city in brackets, and a date. The constructor's type picks which
 * of four date fields is shown, and job_read, given through setJob_read, dims the titles of
 * positions already read. getView rebinds recycled rows through holders kept in their view tags.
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

public class JobAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PositionDetailInfo> list;
	/**
	 * 0 uses updatetime, 1 uses datetime, 4 uses postdate, and any other value uses created_at;
	 * each is cut to its date part.
	 */
	private int type = 0;
	/**
	 * While this is null, every title keeps the dark color.
	 */
	private String job_read;
	
	public JobAdapter(Context context,List<PositionDetailInfo> list,int type){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
	}
	
	public void setJob_read(String job_read)
	{
		this.job_read = job_read;
	}
	
	/**
	 * The list is swapped without a redraw, so the caller has to call notifyDataSetChanged.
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
		// positions already read are shown in a lighter color; the read ids are comma-terminated
		if (job_read!=null&&(","+job_read).indexOf(","+positionInfo.getPositionid()+",")!=-1) {
			// For example, job_read "7,21," is searched as ",7,21,", so id 21 matches but id 1
			// does not, because ",1," is absent.
			viewHorld.positionnameTV.setTextColor(context.getResources().getColor(R.color.light_gray));
		}else{
			viewHorld.positionnameTV.setTextColor(context.getResources().getColor(R.color.dark_gray));
		}
		viewHorld.positionnameTV.setText(positionname);
		// Monthly amounts become whole thousands through integer division; for example min 6000
		// and max 9000 give "6k~9k", max 0 with min 6000 gives the "k and above" text, and both 0
		// give the negotiable label.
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
			companyname = "公司";
		}
		// For example, company "X" with city "Y" is shown as "X[Y]", and an empty company name
		// uses the placeholder label inside the same pattern.
		viewHorld.companynameTV.setText(companyname+"["+positionInfo.getCityname()+"]");
		try{
			String time;
			// Only the source field differs between types; the formatting below is shared.
			if(type==0){
				time = positionInfo.getUpdatetime();
			}else if(type==1){
				time = positionInfo.getDatetime();
			}else if (type==4) {
				time = positionInfo.getPostdate();
			}else{
				time = positionInfo.getCreated_at();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			ParsePosition pos = new ParsePosition(0);
			// Only the leading yyyy-MM-dd part is parsed, dropping any time; a null or unparsable
			// value throws in parse or format and leaves the time text empty.
			Date strtodate = formatter.parse(time, pos);
			viewHorld.timeTV.setText(formatter.format(strtodate));
		}catch (Exception e) {
			// Any failure while reading or formatting the date blanks only the time view, leaving
			// the other fields already bound.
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
