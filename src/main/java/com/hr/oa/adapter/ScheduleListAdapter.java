/*
 * Draws a schedule list grouped by date, in one of two modes chosen by type. Each row shows its
 * date headers only where they differ from the row above. It also shows a text line with a time,
 * the content and the location. Rows whose id is "-1", "-2" or "-3" become placeholder text in
 * place of the normal layout. Header grouping relies on rows with equal dates being adjacent in
 * the list.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.ScheduleModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class ScheduleListAdapter extends BaseListAdapter {

    //0显示提醒标记，1显示选择框
    private int type;

    /**
     * type is fixed for the adapter's lifetime and chooses between the reminder-mark layout (0)
     * and the checkbox layout (1).
     */
    public ScheduleListAdapter(BaseActivity context, List list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_schedule_list, null);
            holder.ll_cal = (LinearLayout) convertView.findViewById(R.id.ll_cal);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.rl_tip = (RelativeLayout) convertView.findViewById(R.id.rl_tip);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.ll_normal = (LinearLayout) convertView.findViewById(R.id.ll_normal);
            holder.tv_none = (TextView) convertView.findViewById(R.id.tv_none);
            holder.tv_schedule_type = (TextView) convertView.findViewById(R.id.tv_schedule_type);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any type other than 0 or 1 leaves these visibilities as the recycled view had them.
        if (type == 0) {
            holder.rl_tip.setVisibility(View.VISIBLE);
            holder.cb_select.setVisibility(View.GONE);
            holder.tv_schedule_type.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.rl_tip.setVisibility(View.GONE);
            holder.cb_select.setVisibility(View.VISIBLE);

            // Only a non-null private flag updates the type label. With a null flag the label
            // keeps its recycled visibility.
            if (((ScheduleModel) mList.get(position)).getIsPrivate() != null) {
                if (((ScheduleModel) mList.get(position)).getIsPrivate().equals("1")) {
                    holder.tv_schedule_type.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_schedule_type.setVisibility(View.GONE);

                }

            }

        }
        // The checkbox only mirrors the model's isSelect. Making it unclickable leaves toggling to
        // whoever handles the row click below.
        holder.cb_select.setChecked(((ScheduleModel) mList.get(position)).isSelect());
        holder.cb_select.setClickable(false);

        // A row tap forwards the position to the base listener. The listener is set on each bind,
        // so it matches the row currently shown.
        holder.ll_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });


        // tv_month shows getYearDate and tv_day shows getMonthDate. These same values drive the
        // header grouping further down.
        holder.tv_month.setText(((ScheduleModel) mList.get(position)).getYearDate());
        holder.tv_day.setText(((ScheduleModel) mList.get(position)).getMonthDate());
        // If no branch below assigns time, string concatenation prints it as "null" in the info
        // line.
        String time = null;

        // The row's own date, formatted to the day, serves as the reference day for the time
        // label.
        String selectDate = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getDate()), "yyyy-MM-dd");

        if (type == 0) {
            if (((ScheduleModel) mList.get(position)).getIsAllDay() != null) {
                if (((ScheduleModel) mList.get(position)).getIsAllDay().equals("1")) {

                    time = "全天";
                } else {
                    if (((ScheduleModel) mList.get(position)).getBeginDate() != null && ((ScheduleModel) mList.get(position)).getEndDate() != null) {
                        String beginDate = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "yyyy-MM-dd");
                        String endDate = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getEndDate()), "yyyy-MM-dd");

                        // In mode 0, a same-day event or one starting on this day shows its start
                        // time. An event ending on this day shows the end label. One spanning past
                        // the day on both sides shows the all-day label.
                        if (selectDate.equals(beginDate) && selectDate.equals(endDate)) {

                            time = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm");
                        } else if (selectDate.equals(beginDate) && !selectDate.equals(endDate)) {

                            time = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm");
                        } else if (!selectDate.equals(beginDate) && selectDate.equals(endDate)) {
                            time = "结束";
                        } else {

                            time = "全天";
                        }

                    }
                }

            }

        } else {
            // In mode 1, only the start time is shown, whatever the all-day flag, and it is left
            // null when there is no begin date.
            if (((ScheduleModel) mList.get(position)).getBeginDate() != null) {
                time = DateUtil.transferLongToDate(StringUtil.parseLong(((ScheduleModel) mList.get(position)).getBeginDate()), "HH:mm");

            }


        }


        holder.tv_info.setText(time + "  " + ((ScheduleModel) mList.get(position)).getContent() + "  " + ((ScheduleModel) mList.get(position)).getLocation());

        // The first row always shows both headers. Each later row hides the year-month header when
        // it matches the row above. It hides the day when the month-date value matches the row
        // above, whether or not the year-month matched. For example, two rows with equal values
        // for both keys show neither header on the second row. getYearDate and getMonthDate are
        // receivers of equals here, so they must be non-null.
        if (position == 0) {

            holder.tv_month.setVisibility(View.VISIBLE);
            holder.tv_day.setVisibility(View.VISIBLE);
        } else {
            if (((ScheduleModel) mList.get(position - 1)).getYearDate().equals(((ScheduleModel) mList.get(position)).getYearDate())) {
                holder.tv_month.setVisibility(View.GONE);
                if (((ScheduleModel) mList.get(position - 1)).getMonthDate().equals(((ScheduleModel) mList.get(position)).getMonthDate())) {
                    holder.tv_day.setVisibility(View.GONE);
                } else {
                    holder.tv_day.setVisibility(View.VISIBLE);
                }

            } else {
                holder.tv_month.setVisibility(View.VISIBLE);

                if (((ScheduleModel) mList.get(position - 1)).getMonthDate().equals(((ScheduleModel) mList.get(position)).getMonthDate())) {
                    holder.tv_day.setVisibility(View.GONE);
                } else {
                    holder.tv_day.setVisibility(View.VISIBLE);
                }


            }


        }


        // Placeholder ids run after the header logic, so they override tv_day. "-3" shows the
        // row's own content, "-1" keeps the day and shows fixed text, and "-2" hides the day.
        // getId is the receiver of equals, so it must be non-null.
        if (((ScheduleModel) mList.get(position)).getId().equals("-3")) {
            holder.ll_normal.setVisibility(View.GONE);
            holder.tv_day.setVisibility(View.GONE);
            holder.tv_none.setVisibility(View.VISIBLE);
            holder.tv_none.setText(((ScheduleModel) mList.get(position)).getContent());
        } else if (((ScheduleModel) mList.get(position)).getId().equals("-1")) {
            holder.ll_normal.setVisibility(View.GONE);
            holder.tv_none.setVisibility(View.VISIBLE);
            holder.tv_day.setVisibility(View.VISIBLE);
            holder.tv_none.setText("该月没有剩余日程");
        } else if (((ScheduleModel) mList.get(position)).getId().equals("-2")) {
            holder.ll_normal.setVisibility(View.GONE);
            holder.tv_none.setVisibility(View.VISIBLE);
            holder.tv_day.setVisibility(View.GONE);
            holder.tv_none.setText("该月没有日程");

        } else {
            // Any other id is a normal row, so the layout is restored in case this recycled view
            // last held a placeholder.
            holder.ll_normal.setVisibility(View.VISIBLE);
            holder.tv_none.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        CheckBox cb_select;
        TextView tv_month, tv_day, tv_info, tv_none, tv_schedule_type;
        LinearLayout ll_cal, ll_normal, ll_info;
        RelativeLayout rl_tip;
    }
}
