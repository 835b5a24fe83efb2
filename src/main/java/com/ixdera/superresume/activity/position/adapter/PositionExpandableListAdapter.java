package com.ixdera.superresume.activity.position.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.entity.Positionlevel1;
import com.ixdera.superresume.activity.position.entity.Positionlevel2;

import java.util.List;
import java.util.Map;

/**
 * Level-1 positions as groups and their level-2 positions (looked up by level-1 id) as children.
 */
public class PositionExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Positionlevel1> groups;
	/**
	 * Keyed by the level-1 positionid. A group with no entry in the map has no children.
	 */
	private Map<Integer, List<Positionlevel2>> children;

	public PositionExpandableListAdapter(Context context, List<Positionlevel1> groups,
			Map<Integer, List<Positionlevel2>> children) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	/**
	 * Returns null when the map has no entry for this group's positionid.
	 */
	private List<Positionlevel2> getChildren(int groupPosition) {
		return children.get(groups.get(groupPosition).getPositionid());
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Positionlevel2> list = getChildren(groupPosition);
		// A missing entry counts as zero children, so such a group still shows but expands to
		// nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only asked for childPosition below getChildrenCount, so the list is non-null here.
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows share the child layout. The background, blue text and hidden arrow are what
		// set headers apart. convertView is not reused here.
		View view = inflater.inflate(R.layout.select_position_expand_list_item, null);
		view.setBackgroundColor(context.getResources().getColor(R.color.content_bg));
		view.findViewById(R.id.arrow).setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(groups.get(groupPosition).getPositionname());
		textView.setTextColor(context.getResources().getColor(R.color.blue));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Child rows show only text, so a recycled row needs nothing reset.
			convertView = inflater.inflate(R.layout.select_position_expand_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(getChildren(groupPosition).get(childPosition).getPositionname());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
