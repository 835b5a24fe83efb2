package com.ixdera.superresume.activity.position.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.City;

import java.util.List;

/**
 * Single-choice list of cities for the job filter; the selected city shows a mark.
 */
public class JobFilterCityAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<City> citys;
    /**
     * Rows are matched by city id, not by reference, so any City with the same id marks its row.
     * Null marks none.
     */
    private City selectedCity;

    public JobFilterCityAdapter(Context context, List<City> citys) {
        layoutInflater = LayoutInflater.from(context);
        this.citys = citys;
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    @Override
    public Object getItem(int position) {
        return citys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets its holder stored as the tag. A recycled row reads the holder back, so
        // findViewById runs once per row view.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.job_filter_lv_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_job_filter_lv_item_text);
            viewHolder.selectedImageView = (ImageView) convertView.findViewById(R.id.iv_job_filter_lv_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(citys.get(position).getCityname());
        if (null != selectedCity && selectedCity.getCityid() == citys.get(position).getCityid()) {
            viewHolder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show the mark from another city, so every row sets the
            // visibility explicitly.
            viewHolder.selectedImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not refresh; call notifyDataSetChanged so the mark moves. Null clears the selection.
     */
    public void setSelectedCity(City selectedCity) {
        this.selectedCity = selectedCity;
    }

    private class ViewHolder {
        TextView textView;
        ImageView selectedImageView;
    }
}
