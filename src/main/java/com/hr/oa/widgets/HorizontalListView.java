/*
 * Lays the adapter's views out in one left-to-right row and moves that row with the view's own
 * horizontal scroll offset. Setting an adapter, or any change the adapter reports, rebuilds every
 * child in fillViews, which then asks for a fresh measure and layout. onLayout places the children
 * and records the total content width, which scrollTo uses to keep the offset in range.
 * Interception claims a gesture only after a sideways move passes the touch slop; after that,
 * onTouchEvent turns finger movement into scrolling.
 */
package com.hr.oa.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's views side by side in one row that scrolls sideways. The views are rebuilt when
 * the data changes; taps reach the views' own listeners, only a sideways drag is taken here.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Left padding plus every child's width plus right padding, set in onLayout; it is 0 until the
	 * first layout.
	 */
	private int contentWidth;// 所有子项的总宽度
	private float downX, lastX;
	private boolean dragging;
	private int touchSlop;

	/**
	 * Change and invalidation both rebuild all children; getView always gets a null convertView,
	 * so no view is reused.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached so that its later changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	private void fillViews() {
		// The in-layout add and remove calls skip a layout request per child; the single
		// requestLayout at the end covers them all.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child take its natural width. The row height becomes
			// the tallest child plus the vertical padding.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// The width is what the parent offers, not the content width, so wider content has to be
		// scrolled.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		// Re-clamps the current offset against the new content width, e.g. after the data shrinks
		// below the old offset.
		scrollTo(getScrollX(), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Keeps the offset within 0..contentWidth-width: content 900 and width 400 allow 0..500.
		// Content narrower than the view gives a negative bound, and the max keeps it at 0; y is
		// always 0.
		super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// Once dragging, ancestors may no longer steal the gesture, and returning true sends
			// the remaining events to onTouchEvent.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's movement since the last event: lastX 200 and x 170 add 30,
			// revealing content further right. The cast drops fractions on every move.
			scrollTo(getScrollX() + (int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Always consumes the event, so moves keep arriving even over empty space.
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Child index equals adapter position, since every item adds exactly one child; the chosen
		// child's left edge is scrolled to the start, within the clamp.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft(), 0);
		}
	}
}
