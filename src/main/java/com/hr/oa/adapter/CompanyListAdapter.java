/*
 * Fills each item_company row with the company name of the UserModel at that position, reusing
 * recycled rows through a tagged holder.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

public class CompanyListAdapter extends BaseListAdapter {

    public CompanyListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its single TextView cached in the tag. A recycled row takes
        // the holder back from the tag, and only its text is replaced.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_company, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(((UserModel) mList.get(position)).getCompanyName());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }

}
