/*
 * Lists Publishrange options for a job filter, showing each range's name and a tick on the row
 * whose publishid equals that of the selected range. The selection is set from outside through
 * setSelectedPublish and is never changed by the adapter itself. Rows are recycled through a
 * holder kept in the view tag.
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
import com.ixdera.superresume.activity.position.entity.Publishrange;

import java.util.List;

public class JobFilterPublishAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Publishrange> publishRanges;
    /**
     * Null means no row is ticked.
     */
    private Publishrange selectedPublish;

    public JobFilterPublishAdapter(Context context, List<Publishrange> publishRanges) {
        layoutInflater = LayoutInflater.from(context);
        this.publishRanges = publishRanges;
    }

    @Override
    public int getCount() {
        return publishRanges.size();
    }

    @Override
    public Object getItem(int position) {
        return publishRanges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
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
        viewHolder.textView.setText(publishRanges.get(position).getPublishname());
        // The tick follows the selected range's publishid, and visibility is set in both branches
        // so a recycled row never keeps an old tick.
        if (null != selectedPublish && publishRanges.get(position).getPublishid() == selectedPublish.getPublishid()) {
            viewHolder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * No redraw is triggered here, so notifyDataSetChanged is needed for rows already on screen to
     * show the new tick.
     */
    public void setSelectedPublish(Publishrange selectedPublish) {
        this.selectedPublish = selectedPublish;
    }

    /**
     * Keeps the name view and the tick image of one row so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        TextView textView;
        ImageView selectedImageView;
    }
}
