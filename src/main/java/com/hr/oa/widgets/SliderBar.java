/*
 * Draws entries in fixed slots of height/27 and centres the block vertically, so a shorter list
 * keeps the same spacing. Touch turns finger y into a slot index using the same top offset as
 * drawing. choose holds that index, both for the highlight and to report only changes; lift or
 * cancel clears it and calls onTouchingUp.
 */
package com.hr.oa.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar drawing the given letters top to bottom, each in a 27th of the height, centred. A
 * finger on it reports the letter under it whenever that letter changes, and the lift.
 */
public class SliderBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void onTouchingUp();
	}

	private List<String> list = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;// 手指下的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SliderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setList(List<String> list) {
		this.list = list;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	private float cellHeight() {
		return getHeight() / 27f;
	}

	private float top() {
		// A height of 540 gives slots of 20; 26 letters take 520, so top is 10. More than 27
		// entries make top negative and overflow both ends.
		return (getHeight() - cellHeight() * list.size()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellHeight();
		// Text is 80% of the smaller of slot height and view width.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < list.size(); i++) {
			paint.setColor(i == choose ? 0xff3dab49 : Color.DKGRAY);
			// The baseline sits 80% down the slot.
			canvas.drawText(list.get(i), getWidth() / 2f, top() + cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (list.isEmpty()) {
			// With no entries the gesture is not taken, so no further events of it arrive.
			return false;
		}
		// floor makes points above the first slot negative: y 55, top 10 and slot 20 give 2.25, so
		// index 2; y 5 gives -1.
		int index = (int) Math.floor((event.getY() - top()) / cellHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Indexes outside the list keep the previous choice and report nothing.
			if (index != choose && index >= 0 && index < list.size()) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(list.get(index));
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (listener != null) {
				listener.onTouchingUp();
			}
			invalidate();
			break;
		}
		return true;
	}
}
