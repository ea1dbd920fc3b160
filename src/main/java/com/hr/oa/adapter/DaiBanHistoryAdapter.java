/*
 * Lists DaiBanModel items by finish time and puts a day header above the first row of each run of
 * items that share a calendar day. Rows alternate between two backgrounds, and each shows a
 * 12-hour time and the content. The grouping relies on the list already being ordered so that
 * items of the same day are adjacent.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.DaiBanModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DaiBanHistoryAdapter extends BaseListAdapter {

    public DaiBanHistoryAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daiban_history, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row always shows its header. Later rows compare their formatted day with the
        // previous item's, so finish times of 09:00 and 18:00 on one day hide the second header,
        // while a change of day shows it.
        if (position == 0) {
            holder.tv_date.setVisibility(View.VISIBLE);
            Date date = new Date(((DaiBanModel) mList.get(position)).getFinishTimeS());
            // E adds the weekday name in the default locale, and the comparison below uses this
            // whole string.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd E");
            holder.tv_date.setText(sf.format(date));
        } else {
            Date ds1 = new Date(((DaiBanModel) mList.get(position - 1)).getFinishTimeS());
            Date ds2 = new Date(((DaiBanModel) mList.get(position)).getFinishTimeS());
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd E");
            if (sf.format(ds1).equals(sf.format(ds2))) {
                holder.tv_date.setVisibility(View.GONE);
            } else {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(sf.format(ds2));
            }
        }
        // Even positions take history1 and odd ones history2, so the rows are striped by position,
        // not by day.
        if (position % 2 == 0) {
            holder.ll_history.setBackgroundResource(R.drawable.im_daiban_history1);
        } else {
            holder.ll_history.setBackgroundResource(R.drawable.im_daiban_history2);
        }
        // hh together with a writes a 12-hour time with an AM/PM marker, so 14:05 shows as 02:05
        // PM in an English locale.
        SimpleDateFormat sft = new SimpleDateFormat("hh:mm a");
        Date dt = new Date(((DaiBanModel) mList.get(position)).getFinishTimeS());
        holder.tv_time.setText(sft.format(dt));
        holder.tv_content.setText(((DaiBanModel) mList.get(position)).getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_date;
        LinearLayout ll_history;
        TextView tv_time;
        TextView tv_content;
    }

}
