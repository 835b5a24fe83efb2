/*
 * Stand-in for AbOnListViewListener of the pull-to-refresh list library (com.dml.view.util): the
 * callbacks AbPullListView makes.
 */
package com.dml.view.util.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
