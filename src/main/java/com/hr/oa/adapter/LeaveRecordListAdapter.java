/*
 * Fills each row of a leave-record list from a HolidayRecordListModel. getView inflates
 * item_leave_record only for a new row, keeps its views in a ViewHolder stored as the row's tag,
 * then writes the leave name and duration, the apply date and an approval badge. Tapping the info
 * block opens LeaveDetailActivity with that row's item. The date text comes from getDate, which
 * turns the stored millisecond string into a day.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.tool.LeaveDetailActivity;
import com.hr.oa.model.HolidayRecordListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class LeaveRecordListAdapter extends BaseListAdapter {

    TextView tv_tip, tv_status, tv_date;
    ImageView im_status;

    public LeaveRecordListAdapter(BaseActivity context, @SuppressWarnings("rawtypes") List mList) {
        super(context, mList);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_leave_record, null);
            holder.tv_info = (TextView) rowView.findViewById(R.id.tv_info);
            holder.ll_info = (LinearLayout) rowView.findViewById(R.id.ll_info);
            holder.ll_status = (LinearLayout) rowView.findViewById(R.id.ll_status);
            holder.tv_time1 = (TextView) rowView.findViewById(R.id.tv_time1);
            holder.tv_time2 = (TextView) rowView.findViewById(R.id.tv_time2);
            holder.tv_status2 = (TextView) rowView.findViewById(R.id.tv_status2);
            holder.im_ing = (ImageView) rowView.findViewById(R.id.im_ing);
            holder.tv_1 = (TextView) rowView.findViewById(R.id.tv_1);
            holder.ll_1 = (LinearLayout) rowView.findViewById(R.id.ll_1);
            holder.ll_2 = (LinearLayout) rowView.findViewById(R.id.ll_2);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Name and duration share one line, e.g. a duration of 2 reads "name|2天".
        holder.tv_info.setText(((HolidayRecordListModel) mList.get(position)).getHolidayName() + "|" + ((HolidayRecordListModel) mList.get(position)).getDuration() + "天");

        // A fresh listener is set on each bind, so a recycled row opens the item at its new
        // position, not the one it was first inflated for.
        holder.ll_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(LeaveDetailActivity.class, mList.get(position));
            }
        });


        holder.tv_time1.setText(getDate(((HolidayRecordListModel) mList.get(position)).getApplyTime()));
        // These three views are forced visible on every bind, whatever a recycled row held before.
        holder.im_ing.setVisibility(View.VISIBLE);
        holder.tv_1.setVisibility(View.VISIBLE);
        holder.ll_2.setVisibility(View.VISIBLE);
        // The four status strings are matched exactly; a status matching none leaves tv_status2's
        // text and the icon as the recycled row last had them. The cancelled state is shown with
        // the text 取消审批 and the same icon as a rejection.
        if (((HolidayRecordListModel) mList.get(position)).getStatus().equals("审批中")) {
            holder.tv_status2.setText("审批中");
            holder.im_ing.setBackgroundResource(R.drawable.ic_leave_ing);
        } else if (((HolidayRecordListModel) mList.get(position)).getStatus().equals("审批通过")) {
            holder.tv_status2.setText("审批通过");
            holder.im_ing.setBackgroundResource(R.drawable.ic_leave_suc);
        } else if (((HolidayRecordListModel) mList.get(position)).getStatus().equals("审批不通过")) {
            holder.tv_status2.setText("审批不通过");
            holder.im_ing.setBackgroundResource(R.drawable.ic_leave_fail);
        } else if (((HolidayRecordListModel) mList.get(position)).getStatus().equals("取消申请")) {
            holder.tv_status2.setText("取消审批");
            holder.im_ing.setBackgroundResource(R.drawable.ic_leave_fail);
        }

        return rowView;
    }

    private class ViewHolder {
        private TextView tv_info, tv_time1, tv_time2, tv_status2, tv_1;
        private LinearLayout ll_info, ll_status, ll_1, ll_2;
        private ImageView im_ing;

    }

    /**
     * Parses the string with StringUtil.parseLong and formats the result as year-month-day,
     * dropping the time of day.
     */
    private String getDate(String longs) {
        return DateUtil.transferLongToDate(StringUtil.parseLong(longs), "yyyy-MM-dd");
    }
}
