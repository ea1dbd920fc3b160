/*
 * Turns each AuditCommitVOsListModel into one line of text in item_record_detail. The format
 * depends on the record's updateTime, its position and whether it has a commit. The first row
 * shows only time and name; later rows add the status and, when present, the commit inside a
 * parenthesised label.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.AuditCommitVOsListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class LeaveDetailListAdapter extends BaseListAdapter {

    public LeaveDetailListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_record_detail, null);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared first, so a recycled row whose record has a null updateTime shows nothing
        // rather than the text it last showed.
        holder.tv_info.setText("");
        if (((AuditCommitVOsListModel) mList.get(position)).getUpdateTime() != null) {
            // An empty updateTime shows the user name alone, with no date or status.
            if (((AuditCommitVOsListModel) mList.get(position)).getUpdateTime().equals("")) {
                holder.tv_info.setText(((AuditCommitVOsListModel) mList.get(position)).getUserName());
            } else {
                // updateTime holds a numeric string, parsed with StringUtil.parseLong and
                // formatted as yyyy-M-d without zero padding.
                String time = DateUtil.transferLongToDate(StringUtil.parseLong(((AuditCommitVOsListModel) mList.get(position)).getUpdateTime()), "yyyy-M-d");
                // Position 0 never shows status or commit, even when the record has them.
                if (position == 0) {
                    holder.tv_info.setText(time + "  " + ((AuditCommitVOsListModel) mList.get(position)).getUserName());
                } else {
                    // A null or empty commit drops the parenthesised part. With status S and
                    // commit C the text reads: time, two spaces, name, a space, S, then C inside
                    // the label's parentheses.
                    if (((AuditCommitVOsListModel) mList.get(position)).getCommit() != null && !((AuditCommitVOsListModel) mList.get(position)).getCommit().equals("")) {
                        holder.tv_info.setText(time + "  " + ((AuditCommitVOsListModel) mList.get(position)).getUserName() + " " +
                                ((AuditCommitVOsListModel) mList.get(position)).getStatus() + " (审批意见: " +
                                ((AuditCommitVOsListModel) mList.get(position)).getCommit() + ")");
                    } else {
                        holder.tv_info.setText(time + "  " + ((AuditCommitVOsListModel) mList.get(position)).getUserName() + " " +
                                ((AuditCommitVOsListModel) mList.get(position)).getStatus());
                    }
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_info;
    }

}
