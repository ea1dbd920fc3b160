/*
 * Builds the rows of a list of schedule-sharing records, each from a ShareRecordListModel. getView
 * reuses rows through a ViewHolder kept in the view's tag and then fills every field from the
 * record at that position. The type given to the constructor decides whether a row shows a date
 * badge or a checkbox. The record's share type picks one of three title formats, and the helpers
 * getDate and combine format times and recipient names. Row clicks and long clicks are passed,
 * with the row position, to the listener fields inherited from BaseListAdapter.
 */
package com.hr.oa.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.ShareRecordListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class ShareRecordListAdapter extends BaseListAdapter {

    private int type;
    /**
     * Chinese month names in calendar order, so month m (1 to 12) is found at index m - 1.
     */
    private String[] dates = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    public ShareRecordListAdapter(BaseActivity context, List list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_share_schedule, null);
            viewHolder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_share_people = (TextView) convertView.findViewById(R.id.tv_share_people);
            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A type of 0 shows the date badge and hides the checkbox; any other value does the
        // reverse.
        if (type == 0) {
            viewHolder.cb_select.setVisibility(View.GONE);
            viewHolder.tv_date.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb_select.setVisibility(View.VISIBLE);
            viewHolder.tv_date.setVisibility(View.GONE);
        }

        viewHolder.cb_select.setSelected(((ShareRecordListModel) mList.get(i)).isSelect());
        // The checkbox does not take clicks itself, so it only mirrors the model's select flag.
        viewHolder.cb_select.setClickable(false);

        // Position i is captured final here so that each click reports the row it was bound for.
        viewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, i);
                }
            }
        });
        // Returns true only when a long-click listener exists and was called, so otherwise the
        // event is not consumed.
        viewHolder.ll_share.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean flag = false;
                if (longListener != null) {
                    longListener.onLonglistener(v, i);
                    flag = true;
                }
                return flag;
            }
        });

        // Share types "1" and "2" never show the time line; every path through this method sets
        // tv_time's visibility, so a recycled row does not keep the previous row's state.
        if (((ShareRecordListModel) mList.get(i)).getShareType().equals("1") || ((ShareRecordListModel) mList.get(i)).getShareType().equals("2")) {
            viewHolder.tv_time.setVisibility(View.GONE);
        }

        // The "dd" pattern always gives a two-digit day. If the formatted parts are year, 3 and
        // 07, then month is 3 and day is "07", and the text is "07" followed by dates[2].
        String date = DateUtil.transferLongToDate(StringUtil.parseLong(((ShareRecordListModel) mList.get(i)).getCreateTime()), "yyyy-M-dd");
        int month = Integer.parseInt(date.split("-")[1]);
        String day = date.split("-")[2];

        SpannableString spanText = new SpannableString(day + dates[month - 1]);
        // Index 2 is where the month name starts after the two-digit day, so only the month name
        // is shrunk to 60% size.
        spanText.setSpan(new RelativeSizeSpan(0.6f), 2, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tv_date.setText(spanText);

        if ("1".equals(((ShareRecordListModel) mList.get(i)).getShareType())) {
            SpannableString title = new SpannableString("分享了 所有日程");
            // Index 4 skips the three-character prefix and its space, so only the words after it
            // are colored.
            title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.menu_select_color)), 4, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_title.setText(title);
        } else if ("2".equals(((ShareRecordListModel) mList.get(i)).getShareType())) {
            SpannableString title = new SpannableString("分享了日程 " + getDate(((ShareRecordListModel) mList.get(i)).getBeginShareTime()) + "-" + getDate(((ShareRecordListModel) mList.get(i)).getEndShareTime()) + "的日程");
            // Index 6 skips the five-character prefix and its space, so the date range and its
            // suffix are colored.
            title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.menu_select_color)), 6, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_title.setText(title);
        } else {
            SpannableString title;

            // Several schedules, or none (a null list counts as none), show only a count and hide
            // the time line. A single schedule shows its content and its begin time.
            if (((ShareRecordListModel) mList.get(i)).getVo() == null || ((ShareRecordListModel) mList.get(i)).getVo().size() != 1) {
                title = new SpannableString("分享了日程 " + (((ShareRecordListModel) mList.get(i)).getVo() == null ? 0 : ((ShareRecordListModel) mList.get(i)).getVo().size()) + "条日程");
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                title = new SpannableString("分享了日程 " + ((ShareRecordListModel) mList.get(i)).getVo().get(0).getContent());
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText("日程时间: " + getDate(((ShareRecordListModel) mList.get(i)).getVo().get(0).getBeginDate()));
            }

            title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.menu_select_color)), 6, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_title.setText(title);
        }


        // Recipients come from the first schedule's user list only; a null or empty schedule list
        // leaves just the label.
        if (((ShareRecordListModel) mList.get(i)).getVo() != null && ((ShareRecordListModel) mList.get(i)).getVo().size() > 0) {
            viewHolder.tv_share_people.setText("分享给 " + combine(((ShareRecordListModel) mList.get(i)).getVo().get(0).getUserList()));
        } else {
            viewHolder.tv_share_people.setText("分享给 ");
        }


        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_share;
        TextView tv_time;
        TextView tv_date;
        TextView tv_title;
        TextView tv_type;
        TextView tv_share_people;
        CheckBox cb_select;
    }

    /**
     * Parses the string as epoch milliseconds with StringUtil.parseLong and formats it as
     * year-month-day with two-digit month and day.
     */
    private String getDate(String date) {
        return DateUtil.transferLongToDate(StringUtil.parseLong(date), "yyyy-MM-dd");
    }

    /**
     * Joins user names with ";", so users A, B and C give "A;B;C". A null or empty list gives an
     * empty string.
     */
    private String combine(List<UserModel> userModels) {
        String result = "";
        if (userModels != null && !userModels.isEmpty()) {
            for (int i = 0; i < userModels.size(); i++) {
                if (i == 0) {
                    result = userModels.get(i).getUserName();
                } else {
                    result = result + ";" + userModels.get(i).getUserName();
                }
            }
        }
        return result;
    }
}
