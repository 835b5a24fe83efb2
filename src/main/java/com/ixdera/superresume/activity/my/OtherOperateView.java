package com.ixdera.superresume.activity.my;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdera.superresume.R;

/**
 * 重新导入简历：选择导入来源，结果以 what 100 + 来源名 发给 handler
 */
public class OtherOperateView {

	/**
	 * TYPES, NAMES and ICONS are parallel arrays indexed by row and must keep the same length and
	 * order. Only the TYPES entry goes to the handler; NAMES is just shown.
	 */
	private static final String[] TYPES = { "51Job", "LinkedIn", "智联招聘", "猎聘网" };
	private static final String[] NAMES = { "前程无忧", "LinkedIn", "智联招聘", "猎聘网" };
	private static final int[] ICONS = { R.drawable.qcwy, R.drawable.linkedin, R.drawable.zlzp, R.drawable.lpw };

	private Activity activity;
	private Handler handler;
	private PopupWindow popupWindow;

	public OtherOperateView(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Each call builds a new popup, and the popupWindow field then refers to that latest one.
	 */
	public void showPopupwindow(View parent) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.import_popupwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_list);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return TYPES.length;
			}

			@Override
			public Object getItem(int position) {
				return TYPES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				if (convertView == null) {
					// A recycled row gets its icon and text set again on every call.
					convertView = inflater.inflate(R.layout.import_item, null);
				}
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
				((TextView) convertView.findViewById(R.id.tv_text)).setText(NAMES[position]);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The popup is dismissed first, then what 100 is sent with the chosen TYPES entry
				// as obj.
				popupWindow.dismiss();
				handler.sendMessage(handler.obtainMessage(100, TYPES[position]));
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Focusable, so the popup takes touches and the back key. The transparent non-null
		// background together with setOutsideTouchable lets a touch outside dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Top2);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
