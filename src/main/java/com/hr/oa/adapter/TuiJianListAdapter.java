/*
 * Builds the rows of a list of referral records, each from a TuiJianListModel, as a four-step
 * progress line. The step a row has reached is the first empty time among interview, offer and
 * hire, checked in that order. That step picks one of four progress images and decides which
 * status labels also show their time. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.hr.oa.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.TuiJianListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class TuiJianListAdapter extends BaseListAdapter {

    public TuiJianListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tj_record, null);
            viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.im_status = (ImageView) convertView.findViewById(R.id.im_status);
            viewHolder.tv_status1 = (TextView) convertView.findViewById(R.id.tv_status1);
            viewHolder.tv_status2 = (TextView) convertView.findViewById(R.id.tv_status2);
            viewHolder.tv_status3 = (TextView) convertView.findViewById(R.id.tv_status3);
            viewHolder.tv_status4 = (TextView) convertView.findViewById(R.id.tv_status4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no post name only the name is shown; otherwise the text is the post name, "|" and
        // the name.
        if (((TuiJianListModel) mList.get(i)).getPostName() == null) {
            viewHolder.tv_info.setText(((TuiJianListModel) mList.get(i)).getName());
        } else {
            viewHolder.tv_info.setText(((TuiJianListModel) mList.get(i)).getPostName() + "|" + ((TuiJianListModel) mList.get(i)).getName());
        }

        // TextUtils.isEmpty counts both null and "" as empty. No interview time means only the
        // referral step is complete. The interview label is then fixed text, and the offer and
        // hire labels show their status without a time.
        if (TextUtils.isEmpty(((TuiJianListModel) mList.get(i)).getInterviewTime())) {
            viewHolder.tv_status1.setText("推荐成功\n" + ((TuiJianListModel) mList.get(i)).getCreateTime());
            viewHolder.tv_status2.setText("面试");
            viewHolder.tv_status3.setText(((TuiJianListModel) mList.get(i)).getOfferStatus());
            viewHolder.tv_status4.setText(((TuiJianListModel) mList.get(i)).getHireStatus());
            viewHolder.im_status.setImageResource(R.drawable.ic_tj_status1);
        } else if (TextUtils.isEmpty(((TuiJianListModel) mList.get(i)).getOfferTime())) {
            viewHolder.tv_status1.setText("推荐成功\n" + ((TuiJianListModel) mList.get(i)).getCreateTime());
            viewHolder.tv_status2.setText(((TuiJianListModel) mList.get(i)).getInterviewStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getInterviewTime());
            viewHolder.tv_status3.setText(((TuiJianListModel) mList.get(i)).getOfferStatus());
            viewHolder.tv_status4.setText(((TuiJianListModel) mList.get(i)).getHireStatus());
            viewHolder.im_status.setImageResource(R.drawable.ic_tj_status2);
        } else if (TextUtils.isEmpty(((TuiJianListModel) mList.get(i)).getHireTime())) {
            viewHolder.tv_status1.setText("推荐成功\n" + ((TuiJianListModel) mList.get(i)).getCreateTime());
            viewHolder.tv_status2.setText(((TuiJianListModel) mList.get(i)).getInterviewStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getInterviewTime());
            viewHolder.tv_status3.setText(((TuiJianListModel) mList.get(i)).getOfferStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getOfferTime());
            viewHolder.tv_status4.setText(((TuiJianListModel) mList.get(i)).getHireStatus());
            viewHolder.im_status.setImageResource(R.drawable.ic_tj_status3);
        } else {
            viewHolder.tv_status1.setText("推荐成功\n" + ((TuiJianListModel) mList.get(i)).getCreateTime());
            viewHolder.tv_status2.setText(((TuiJianListModel) mList.get(i)).getInterviewStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getInterviewTime());
            viewHolder.tv_status3.setText(((TuiJianListModel) mList.get(i)).getOfferStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getOfferTime());
            viewHolder.tv_status4.setText(((TuiJianListModel) mList.get(i)).getHireStatus() + "\n" + ((TuiJianListModel) mList.get(i)).getHireTime());
            viewHolder.im_status.setImageResource(R.drawable.ic_tj_status4);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_info;
        ImageView im_status;
        TextView tv_status1;
        TextView tv_status2;
        TextView tv_status3;
        TextView tv_status4;
    }
}
