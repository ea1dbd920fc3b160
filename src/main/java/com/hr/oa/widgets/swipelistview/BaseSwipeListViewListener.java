package com.hr.oa.widgets.swipelistview;

/**
 * Callbacks of SwipeListView; override the ones needed. Positions are adapter positions.
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onLongClickFrontView(int position) {
	}
}
