/*
 * Backs a multi-select list of Positionlevel3 rows, keeping the chosen position names as a list of
 * strings that is parsed from, and joined back into, one comma-separated key. The constructor and
 * setKey split the key into selectObjs. isCanSelect toggles a tapped row's name in that list and
 * refreshes the list. getView marks each row whose name is in the list, and getResult and
 * getSelectSize report the selection to the caller. selectObjs is the only state the methods
 * share, and setKey replaces it wholesale.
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
import com.ixdera.superresume.activity.position.entity.Positionlevel3;

import java.util.ArrayList;
import java.util.List;

public class PositionItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Positionlevel3> list;
	/**
	 * Selection is held by name, not by row index, so two rows with the same name check and
	 * uncheck together. If the key holds a name twice, such as "A,A", one toggle removes only the
	 * first copy and the row stays checked.
	 */
	private List<String> selectObjs;

	public PositionItemAdapter(LayoutInflater inflater,
			List<Positionlevel3> list, String key) {
		this.inflater = inflater;
		this.list = list;
		selectObjs = new ArrayList<String>();
		if (!TextUtils.isEmpty(key)) {

			// String.split drops trailing empty pieces, so "Java,Go," gives two names, but
			// "Java,,Go" keeps an empty name that counts toward the limit in isCanSelect.
			String[] texts = key.split(",");
			for (int i = 0; i < texts.length; i++) {
				selectObjs.add(texts[i]);
			}
		}

	}

	public void setKey(String key) {
		// A fresh list replaces the old one, so toggles made before this call are lost and
		// getResult reflects only the new key.
		selectObjs = new ArrayList<String>();
		if (!TextUtils.isEmpty(key)) {
			String[] texts = key.split(",");
			for (int i = 0; i < texts.length; i++) {
				selectObjs.add(texts[i]);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Joins the names back with commas and no trailing comma: ["Java", "Go"] gives "Java,Go", and
	 * an empty selection gives "".
	 */
	public String getResult() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < selectObjs.size(); i++) {

			String str = selectObjs.get(i);
			if (i == selectObjs.size() - 1) {
				sb.append(str);
			} else {
				sb.append(str).append(",");
			}

		}

		return sb.toString();
	}

	public int getSelectSize() {

		return selectObjs.size();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null with id 0, so click handlers must read the row from their own copy of the
		// list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Toggles one name and returns false only when adding would pass five selected; removing
	 * always succeeds.
	 */
	public boolean isCanSelect(Positionlevel3 positionlevel3) {
		String value = positionlevel3.getPositionname();
		if (selectObjs.contains(value)) {
			selectObjs.remove(value);
		} else {
			// The size check runs after the contains test, so a sixth name is refused but a
			// selected one can still be cleared.
			if (selectObjs.size() > 4)
				return false;
			selectObjs.add(value);
		}

		notifyDataSetChanged();

		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorlder viewHorlder;
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			// Passing a null parent means the layout params on the row layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.imageView = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		Positionlevel3 positionlevel3 = list.get(position);

		String positionname = positionlevel3.getPositionname();
		viewHorlder.text.setText(positionname);
		// Every row shows its box, and the checked state is carried only by the background
		// drawable.
		viewHorlder.imageView.setVisibility(View.VISIBLE);
		if (selectObjs.contains(positionname)) {
			viewHorlder.imageView
					.setBackgroundResource(R.drawable.check_box_focus);
		} else
			viewHorlder.imageView.setBackgroundResource(R.drawable.check_box);

		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView imageView;
	}

}
