/*
 * Binds a list of PositionDetailInfo records to rows of the job_list_item2 layout, filling in a
 * position name, a company name, a city or status line and a date. The type given to the
 * constructor decides which date field is shown and whether the third line holds the city or an
 * application status. job_read, set separately through setJob_read, decides whether each title is
 * drawn light or dark gray. Rows are recycled, and each one keeps its TextViews in a holder stored
 * in the view tag.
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

public class ApplyJobAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PositionDetailInfo> list;
	/**
	 * 0 shows postdate as raw text, 1 shows datetime cut to its date, and any other value shows
	 * the application status and the created_at date.
	 */
	private int type = 0;
	/**
	 * Null until setJob_read is called; while it is null, every title is drawn in the dark color.
	 */
	private String job_read;
	
	public ApplyJobAdapter(Context context,List<PositionDetailInfo> list,int type){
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
	 * Only the reference is swapped; the caller must call notifyDataSetChanged for the list to
	 * redraw with the new data.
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
		// A row is inflated only when no recycled view is offered; otherwise the holder from its
		// tag gives the four TextViews without further findViewById calls.
		if(convertView == null){
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.job_list_item2, null);
			viewHorld.positionnameTV = (TextView)convertView.findViewById(R.id.positionname);
			viewHorld.companynameTV = (TextView)convertView.findViewById(R.id.companyname);
			viewHorld.citynameTV = (TextView)convertView.findViewById(R.id.city);
			viewHorld.timeTV = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(viewHorld);
		}else{
			viewHorld = (ViewHorld)convertView.getTag();
		}
		
		PositionDetailInfo positionInfo = list.get(position);
		
		String positionname = positionInfo.getName();
		// A null or empty name falls back to a fixed placeholder label, so the title is never
		// blank.
		if(TextUtils.isEmpty(positionname)){
			positionname = "职位";
		}
		// positions already read are shown in a lighter color; the read ids are comma-terminated
		if (job_read!=null&&(","+job_read).indexOf(","+positionInfo.getPositionid()+",")!=-1) {
			// For example, with job_read "12,34," the text searched is ",12,34,", so id 34 matches
			// ",34," but id 3 does not, because ",3," does not occur.
			viewHorld.positionnameTV.setTextColor(context.getResources().getColor(R.color.light_gray));
		}else{
			viewHorld.positionnameTV.setTextColor(context.getResources().getColor(R.color.dark_gray));
		}
		viewHorld.positionnameTV.setText(positionname);
		
		String companyname = positionInfo.getCompanyname();
		if(TextUtils.isEmpty(companyname)){
			companyname = "公司";
		}
		viewHorld.companynameTV.setText(companyname);
		try{
			if(type==0){
				String time = positionInfo.getPostdate();
				// postdate is shown unparsed, and a missing value is written as empty text so a
				// recycled row loses its old date.
				if(!TextUtils.isEmpty(time)){
					viewHorld.timeTV.setText(time);
				}else{
					viewHorld.timeTV.setText("");
				}
				viewHorld.citynameTV.setText(positionInfo.getCityname());
			}else if(type==1){
				viewHorld.citynameTV.setText(positionInfo.getCityname());
				String time = positionInfo.getDatetime();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				ParsePosition pos = new ParsePosition(0);
				// Only the leading yyyy-MM-dd part is parsed, so any trailing time is dropped; a
				// null or unparsable value makes parse or format throw, and the catch below leaves
				// the time text empty.
				Date strtodate = formatter.parse(time, pos);
				viewHorld.timeTV.setText(formatter.format(strtodate));
			}else{
				// Status 0 shows the resume-sent text in light gray, and any other value shows the
				// HR-viewed text in blue; the color is set in both branches, so a recycled row
				// never keeps the previous color.
				int status = positionInfo.getStatus();
				if(0 == status)
				{
					viewHorld.citynameTV.setText("简历已发出");
					viewHorld.citynameTV.setTextColor(context.getResources().getColor(R.color.light_gray));
				}else{
					viewHorld.citynameTV.setText("HR已查看");
					viewHorld.citynameTV.setTextColor(context.getResources().getColor(R.color.blue));
				}
				String time = positionInfo.getCreated_at();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				ParsePosition pos = new ParsePosition(0);
				// This is the same date-only parse as the datetime branch, applied to created_at.
				Date strtodate = formatter.parse(time, pos);
				viewHorld.timeTV.setText(formatter.format(strtodate));
			}
		}catch (Exception e) {
			// Any failure in the date handling blanks only the time view, because the name,
			// company and city or status are already set by then.
			viewHorld.timeTV.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row so that a recycled row can be rebound without looking
	 * them up again.
	 */
	class ViewHorld{
		TextView positionnameTV;
		TextView companynameTV;
		TextView citynameTV;
		TextView timeTV;
	}
}
