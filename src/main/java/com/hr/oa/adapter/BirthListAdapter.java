/*
 * Binds each BirthListModel in the base class's mList to a row of item_birth_list. Each row shows
 * an avatar loaded through loadWebImage, the user name, a birth date converted from a numeric
 * string, and the getBirthDay text unchanged.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.BirthListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class BirthListAdapter extends BaseListAdapter {

    /**
     * Uses the base constructor that also takes the im_user_def_icon drawable and the number 200.
     */
    public BirthListAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 200);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates the row and looks up the four views only when no row is recycled. The holder is
        // kept in the view's tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_birth_list, null);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_birth = (TextView) convertView.findViewById(R.id.tv_birth);
            holder.tv_birthday = (TextView) convertView.findViewById(R.id.tv_birthday);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadWebImage(holder.im_head, ((BirthListModel) mList.get(position)).getAvatar());
        holder.tv_name.setText(((BirthListModel) mList.get(position)).getUserName());
        // getBirth is parsed to a long with StringUtil.parseLong and formatted with yyyy-M-d,
        // which writes month and day without zero padding, so the seventh of March shows as 3-7
        // rather than 03-07.
        holder.tv_birth.setText(
                DateUtil.transferLongToDate(StringUtil.parseLong(((BirthListModel) mList.get(position)).getBirth()), "yyyy-M-d")
        );
        holder.tv_birthday.setText(((BirthListModel) mList.get(position)).getBirthDay());
        return convertView;
    }

    private class ViewHolder {
        ImageView im_head;
        TextView tv_name;
        TextView tv_birth;
        TextView tv_birthday;
    }

}
