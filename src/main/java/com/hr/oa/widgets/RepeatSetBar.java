package com.hr.oa.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hr.oa.R;

/**
 * Seven weekday toggles (tv_week1..tv_week7 = 周一..周日, setting values 1..7) in the host's
 * layout. A tap reports the set with that day flipped, as the chosen day numbers joined by ","
 * (e.g. "1,3,5"); the shown days change only through updataSelect.
 */
public class RepeatSetBar implements View.OnClickListener {

	public interface SetCallBack {
		void setCallBack(String value);
	}

	private static final int[] IDS = {R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4,
			R.id.tv_week5, R.id.tv_week6, R.id.tv_week7};

	private TextView[] tv_weeks = new TextView[7];
	private boolean[] select;
	private SetCallBack callBack;

	/**
	 * Views are looked up immediately, so the bar must be built after the content view is set.
	 */
	public RepeatSetBar(Activity activity, boolean[] select, SetCallBack callBack) {
		this.select = select;
		this.callBack = callBack;
		for (int i = 0; i < 7; i++) {
			tv_weeks[i] = (TextView) activity.findViewById(IDS[i]);
			tv_weeks[i].setOnClickListener(this);
		}
	}

	public void updataSelect(boolean[] select) {
		this.select = select;
		for (int i = 0; i < 7; i++) {
			tv_weeks[i].setSelected(select[i]);
		}
	}

	@Override
	public void onClick(View v) {
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (select[i] != (v == tv_weeks[i])) {
				value.append(value.length() == 0 ? "" : ",").append(i + 1);
			}
		}
		callBack.setCallBack(value.toString());
	}
}
