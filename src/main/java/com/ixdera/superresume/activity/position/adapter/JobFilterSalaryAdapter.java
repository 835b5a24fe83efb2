/*
 * Lists SalaryRange options for a job filter, showing each range's name and a tick on the row
 * whose salaryid equals that of the selected range. The selection comes only from
 * setSelectedSalaryRange, and the adapter never changes it. Rows are recycled through a holder
 * stored in the view tag.
 */
package com.ixdera.superresume.activity.position.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.SalaryRange;

import java.util.List;

public class JobFilterSalaryAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<SalaryRange> salaryRanges;
    /**
     * Null means no row is ticked.
     */
    private SalaryRange selectedSalaryRange;

    public JobFilterSalaryAdapter(Context context, List<SalaryRange> salaryRanges) {
        layoutInflater = LayoutInflater.from(context);
        this.salaryRanges = salaryRanges;
    }

    @Override
    public int getCount() {
        return salaryRanges.size();
    }

    @Override
    public Object getItem(int position) {
        return salaryRanges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.job_filter_lv_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_job_filter_lv_item_text);
            viewHolder.selectedImageView = (ImageView) convertView.findViewById(R.id.iv_job_filter_lv_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(salaryRanges.get(position).getSalaryname());
        // The selection is matched by salaryid, and both branches set visibility so a recycled row
        // cannot keep a stale tick.
        if (null != selectedSalaryRange && selectedSalaryRange.getSalaryid() == salaryRanges.get(position).getSalaryid()) {
            viewHolder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only the field is updated; the caller must call notifyDataSetChanged for visible rows to
     * move the tick.
     */
    public void setSelectedSalaryRange(SalaryRange selectedSalaryRange) {
        this.selectedSalaryRange = selectedSalaryRange;
    }

    /**
     * Holds the text view and the tick image of one row for reuse when the row is recycled.
     */
    private class ViewHolder {
        TextView textView;
        ImageView selectedImageView;
    }
}
