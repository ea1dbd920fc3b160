/*
 * Renders each ScheduleModel row of a schedule list as a time range, title, private flag, sharing
 * flag and source label, all judged against the day set through setSelectDate. setSelectDate
 * stores that day as a "yyyy-MM-dd" string and refreshes the list. getView compares the day with
 * the formatted begin and end dates of timed entries, so it needs the day set before such rows are
 * drawn. Edit and delete taps go, with the row position, to the listener inherited from
 * BaseListAdapter.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.widgets.swipelistview.SwipeListView;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class ScheduleNormalListAdapter extends BaseListAdapter {

	/**
	 * Day being viewed, in the same "yyyy-MM-dd" form that DateUtil produces for begin and end, so
	 * plain string equality decides whether an entry starts or ends on it.
	 */
	String selectDate;
	SwipeListView mSwipeListView;

	public ScheduleNormalListAdapter(BaseActivity context, List list,
			SwipeListView mSwipeListView) {
		super(context, list);
		this.mSwipeListView = mSwipeListView;
	}

	/**
	 * Calling notifyDataSetChanged makes every visible row rebuild its start and end labels
	 * against the new day.
	 */
	public void setSelectDate(String selectDate) {
		this.selectDate = selectDate;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's views in the row's tag, so a recycled row can skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_edit, tv_delete, tv_start, tv_end, tv_title,
				tv_schedule_type, tv_share_status, tv_all, tv_from;
		LinearLayout ll_date;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means a fresh row: inflate it and store a new holder. Otherwise the
		// holder of a recycled row is reused, so anything not set below keeps the previous row's
		// value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_schedule_normal, null);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_schedule_type = (TextView) convertView.findViewById(R.id.tv_schedule_type);
			holder.tv_share_status = (TextView) convertView.findViewById(R.id.tv_share_status);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
			holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When isAllDay is null, neither the date block nor the all-day label is touched. A
		// recycled row then keeps the visibility it last had.
		if (((ScheduleModel) mList.get(position)).getIsAllDay() != null) {
			if (((ScheduleModel) mList.get(position)).getIsAllDay().equals("1")) {
				// 全天日程
				holder.ll_date.setVisibility(View.GONE);
				holder.tv_all.setVisibility(View.VISIBLE);
			} else {
				// 非全天日程
				holder.ll_date.setVisibility(View.VISIBLE);
				holder.tv_all.setVisibility(View.GONE);

				// When either timestamp is null, the date block stays visible and still holds the
				// time texts last written into it.
				if (((ScheduleModel) mList.get(position)).getBeginDate() != null && ((ScheduleModel) mList.get(position)).getEndDate() != null) {
					// Both timestamps are numeric strings, parsed to long and reduced to a
					// calendar day. For example, an entry from 09:00 on the selected day to 10:00
					// the next day has a start equal to selectDate and an end that differs, so it
					// shows its start time and "跨天".
					String start = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "yyyy-MM-dd");
					String end = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "yyyy-MM-dd");
					// 当天日程
					if (selectDate.equals(start) && selectDate.equals(end)) {
						holder.tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm"));
						holder.tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "HH:mm"));
					} else if (selectDate.equals(start) && !selectDate.equals(end)) {
						// 不是当天结束
						holder.tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm"));
						holder.tv_end.setText("跨天");
					} else if (!selectDate.equals(start) && selectDate.equals(end)) {
						// 不是当天开始
						holder.tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "HH:mm"));
						holder.tv_start.setText("跨天");
					} else {
						// Neither end falls on the selected day, so the entry spans the whole day
						// and is shown like an all-day entry.
						holder.ll_date.setVisibility(View.GONE);
						holder.tv_all.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		holder.tv_title.setText(((ScheduleModel) mList.get(position)).getContent());

		// The type label is set only when isPrivate is non-null. Any value other than "1" clears
		// it.
		if (((ScheduleModel) mList.get(position)).getIsPrivate() != null) {
			if (((ScheduleModel) mList.get(position)).getIsPrivate().equals("1")) {
				holder.tv_schedule_type.setText("私人日程");
			} else {
				holder.tv_schedule_type.setText("");
			}
		}

		// "分享中" appears only when the user list is non-empty. A null list leaves the label as the
		// recycled row had it.
		if (((ScheduleModel) mList.get(position)).getUserList() != null) {
			if (((ScheduleModel) mList.get(position)).getUserList().size() > 0) {
				holder.tv_share_status.setText("分享中");
			} else {
				holder.tv_share_status.setText("");
			}
		}

		// getFrom must be non-null. Any source other than "app" shows the label, taken from the
		// fourth "_"-separated field, e.g. "a_b_c_X" gives "来自X". With fewer than four fields the
		// label is emptied.
		if (!((ScheduleModel) mList.get(position)).getFrom().equals("app")) {
			holder.tv_from.setVisibility(View.VISIBLE);
			String s = ((ScheduleModel) mList.get(position)).getFrom();
			if (s.split("_").length > 3) {
				holder.tv_from.setText("来自" + s.split("_")[3]);
			} else {
				holder.tv_from.setText("");
			}
		} else {
			holder.tv_from.setVisibility(View.GONE);
		}

		// The edit and delete handlers are built anew on each bind, so a recycled row reports its
		// current position. Both pass the clicked view, and that view is the only thing that tells
		// edit from delete.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}

			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// The returned view is either the inflated row or the reused convertView, now filled for
		// this position.
		return convertView;
	}

}
