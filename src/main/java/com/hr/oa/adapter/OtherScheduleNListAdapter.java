/*
 * Binds ScheduleModel rows into a reused item layout and shows each one either as an all-day label
 * or as a start/end time pair, judged against one selected day. setSelectDate stores that day and
 * redraws the list. getView then formats each row's begin and end values as day strings and
 * compares them with it. selectDate has to be set before any timed row is drawn, because it is the
 * receiver of the equals comparisons.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.ScheduleModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class OtherScheduleNListAdapter extends BaseListAdapter {
    public OtherScheduleNListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    /**
     * The day being viewed, in "yyyy-MM-dd" form, so it can be compared as text with the formatted
     * begin and end dates.
     */
    String selectDate;

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;


        // Redraws the visible rows, so every row is compared again against the new day.
        this.notifyDataSetChanged();
    }

    /**
     * Inflates the item layout only when no recycled view is passed in, and caches its child views
     * in a ViewHolder stored as the view's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_schedule_normal, null);

            holder.tv_edit = (TextView) convertView
                    .findViewById(R.id.tv_edit);
            holder.tv_delete = (TextView) convertView
                    .findViewById(R.id.tv_delete);

            holder.tv_start = (TextView) convertView
                    .findViewById(R.id.tv_start);
            holder.tv_end = (TextView) convertView
                    .findViewById(R.id.tv_end);

            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_from = (TextView) convertView
                    .findViewById(R.id.tv_from);

            holder.tv_schedule_type = (TextView) convertView
                    .findViewById(R.id.tv_schedule_type);
            holder.tv_share_status = (TextView) convertView
                    .findViewById(R.id.tv_share_status);

            holder.tv_all = (TextView) convertView
                    .findViewById(R.id.tv_all);

            holder.ll_date = (LinearLayout) convertView
                    .findViewById(R.id.ll_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

//根据时间段不同和日期比较显示

        if (((ScheduleModel) mList.get(position)).getIsAllDay() != null) {
            // An all-day flag of "1" hides the time pair. A null flag changes no visibility, so
            // the row keeps whatever the recycled view last showed.
            if (((ScheduleModel) mList.get(position)).getIsAllDay().equals("1")) {

                holder.ll_date.setVisibility(View.GONE);
                holder.tv_all.setVisibility(View.VISIBLE);
            } else {
                holder.ll_date.setVisibility(View.VISIBLE);
                holder.tv_all.setVisibility(View.GONE);

                if (((ScheduleModel) mList.get(position)).getBeginDate() != null && ((ScheduleModel) mList.get(position)).getEndDate() != null) {
                    // Begin and end are strings parsed to long and formatted to the day only, so
                    // they compare as text with selectDate.
                    String beginDate = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "yyyy-MM-dd");
                    String endDate = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "yyyy-MM-dd");

                    // Both ends fall on the selected day, so both times are shown as hours and
                    // minutes.
                    if (selectDate.equals(beginDate) && selectDate.equals(endDate)) {

                        holder.tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm"));
                        holder.tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "HH:mm"));
                    } else if (selectDate.equals(beginDate) && !selectDate.equals(endDate)) {

                        holder.tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm"));
                        // The event starts on the selected day but ends on a later one, so the end
                        // slot gets the cross-day label instead of a time.
                        holder.tv_end.setText("跨天");
                    } else if (!selectDate.equals(beginDate) && selectDate.equals(endDate)) {
                        // The event ends on the selected day but started earlier, so only the end
                        // time is real and the start slot gets the cross-day label.
                        holder.tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "HH:mm"));
                        holder.tv_start.setText("跨天");
                    } else {
                        // The selected day lies strictly between begin and end. The event covers
                        // it entirely, so it is shown like an all-day event.
                        holder.ll_date.setVisibility(View.GONE);
                        holder.tv_all.setVisibility(View.VISIBLE);
                    }

                }
            }

        }
        // The title is set on every path, including rows that have a null all-day flag or null
        // dates.
        holder.tv_title.setText(((ScheduleModel) mList.get(position)).getContent());

        return convertView;
    }

    private class ViewHolder {

        TextView tv_edit, tv_delete, tv_start, tv_end, tv_title, tv_from, tv_schedule_type, tv_share_status, tv_all;


        LinearLayout ll_date;
    }

}
