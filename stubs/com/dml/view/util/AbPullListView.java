/*
 * Stand-in for AbPullListView of the pull-to-refresh list library (com.dml.view.util): a ListView
 * with a refresh header and a "加载更多" footer. Pulling the list down from its top (or
 * updateRefresh()) calls onRefresh; a click on the footer calls onLoadMore. Nothing is called
 * while no listener is set, which the callers use to keep one request at a time.
 */
package com.dml.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private static final int PULL_DISTANCE_DP = 60;

	private LinearLayout headerView;
	private TextView headerText;
	private LinearLayout footerView;
	private TextView footerText;
	private AbOnListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private float downY;

	public AbPullListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerText = newRow(context, "正在刷新...");
		headerText.setVisibility(View.GONE);
		headerView = new LinearLayout(context);
		headerView.addView(headerText);
		addHeaderView(headerView, null, false);

		footerText = newRow(context, "加载更多");
		footerView = new LinearLayout(context);
		footerView.addView(footerText);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && listener != null) {
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	private TextView newRow(Context context, String text) {
		TextView row = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
			refresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void refresh() {
		if (pullRefreshEnable && listener != null) {
			headerText.setVisibility(View.VISIBLE);
			listener.onRefresh();
		}
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setHeaderInVisible() {
		setPullRefreshEnable(false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void updateRefresh() {
		refresh();
	}

	public void stopRefresh() {
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore(boolean hasMore) {
		footerText.setText(hasMore ? "加载更多" : "没有更多了");
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getFooterView() {
		return footerView;
	}
}
