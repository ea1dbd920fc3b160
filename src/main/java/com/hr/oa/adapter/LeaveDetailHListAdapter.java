/*
 * Shows each AuditCommitVOsListModel as an item_hlv_sp cell with the user's name and an avatar
 * from getPictUrl, loaded through loadWebImage. A tv_gd view is shown on every item except the
 * last.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.AuditCommitVOsListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class LeaveDetailHListAdapter extends BaseListAdapter {

    /**
     * Gives the base constructor im_user_def_icon and 200, the same arguments BirthListAdapter
     * uses.
     */
    public LeaveDetailHListAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 200);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hlv_sp, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_gd = (TextView) convertView.findViewById(R.id.tv_gd);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(((AuditCommitVOsListModel) mList.get(position)).getUserName());
        loadWebImage(holder.im_head, ((AuditCommitVOsListModel) mList.get(position)).getPictUrl());
        // Visibility is set in both branches because rows are recycled. With three items,
        // positions 0 and 1 show tv_gd and position 2 hides it.
        if (position == mList.size() -1) {
            holder.tv_gd.setVisibility(View.GONE);
        } else {
            holder.tv_gd.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView im_head;
        TextView tv_name;
        TextView tv_gd;
    }

}
