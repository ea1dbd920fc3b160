package com.hr.oa.widgets.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.hr.oa.R;

/**
 * ListView whose rows slide left to show a back view. Each row holds a front view
 * (R.id.swipe_front) over a back view (R.id.swipe_back) whose buttons sit at the right. At most
 * one row is open; touching another row closes it. A tap on a closed front, and a long press,
 * go to the BaseSwipeListViewListener.
 */
public class SwipeListView extends ListView implements View.OnClickListener, View.OnLongClickListener {

	private BaseSwipeListViewListener listener;
	private float offsetLeft;// 打开时前视图留在屏幕上的宽度
	private int touchSlop;
	private float downX, downY, startX;
	private boolean swiping;
	private View front;// 按下的行的前视图
	private View openedFront;// 已打开的行的前视图

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/**
	 * Rows open to the left only (the back buttons sit at the right), so a right offset has
	 * nothing to show.
	 */
	public void setOffsetRight(float offsetRight) {
	}

	public void closeOpenedItems() {
		if (openedFront != null) {
			openedFront.animate().translationX(0).setDuration(200);
			openedFront = null;
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Fronts take the taps (so the covered back buttons get none) and report them here.
		// Recycled rows come back closed.
		for (int i = 0; i < getChildCount(); i++) {
			View f = getChildAt(i).findViewById(R.id.swipe_front);
			if (f != null) {
				f.setOnClickListener(this);
				f.setOnLongClickListener(this);
				if (f != openedFront) {
					f.setTranslationX(0);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			front = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.swipe_front);
			if (front != openedFront) {
				closeOpenedItems();
			}
			startX = front == null ? 0 : front.getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (front != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		float open = Math.max(0, front.getWidth() - offsetLeft);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(Math.max(-open, Math.min(0, startX + ev.getX() - downX)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Past half way it snaps open, otherwise shut.
			boolean toOpen = front.getTranslationX() < -open / 2;
			front.animate().translationX(toOpen ? -open : 0).setDuration(200);
			openedFront = toOpen ? front : null;
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// A tap on the open row's front only closes it.
		if (openedFront != null) {
			closeOpenedItems();
		} else if (listener != null) {
			listener.onClickFrontView(getPositionForView(v));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onLongClickFrontView(getPositionForView(v));
		}
		return true;
	}
}
