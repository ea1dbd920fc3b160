/*
 * Builds the rows of a list of sign-in records, each from a DakaHistoryModel. The avatar and name
 * come from the current user, so every row shows the same person. Only the time, the sign-in kind
 * and the location come from the record at that position.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.DakaHistoryModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;

import java.util.List;

public class SignInRecordListAdapter extends BaseListAdapter {


    private String status;

    public SignInRecordListAdapter(BaseActivity context, List list) {
        // The default drawable is passed to the base adapter together with the value 200.
        super(context, list, R.drawable.im_user_def_icon, 200);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_signin_record, null);
            viewHolder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // loadWebImage is inherited from BaseListAdapter.
        loadWebImage(viewHolder.im_head, context.getNowUser().getAvatar());

        // A status of 1 selects the sb_signin string; any other value selects xb_signin.
        if (((DakaHistoryModel) mList.get(i)).getStatus() == 1)
            status = context.getResources().getString(R.string.sb_signin);
        else
            status = context.getResources().getString(R.string.xb_signin);

        viewHolder.tv_name.setText(context.getNowUser().getName());
        // The sign-in time is shown as hours and minutes, followed directly by the status text
        // chosen above.
        viewHolder.tv_info.setText(DateUtil.transferLongToDate(((DakaHistoryModel) mList.get(i)).getSigneDatetime(), "HH:mm") + status);
        viewHolder.tv_address.setText(((DakaHistoryModel) mList.get(i)).getLocation());
        return convertView;
    }

    private class ViewHolder {
        ImageView im_head;
        TextView tv_name;
        TextView tv_info;
        TextView tv_address;
    }
}
