/*
 * Binds NeiTuiListModel items to item_neitui rows, reusing each row's ViewHolder from its tag. A
 * row shows the item's name, a requirement line built from work place, work years and education,
 * the salary level, and a referral bonus line.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.NeiTuiListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class NeiTuiListAdapter extends BaseListAdapter {


    public NeiTuiListAdapter(BaseActivity context, @SuppressWarnings("rawtypes") List mList) {
        super(context, mList);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_neitui, null);
            holder.tv_position = (TextView) rowView.findViewById(R.id.tv_position);
            holder.tv_require = (TextView) rowView.findViewById(R.id.tv_require);
            holder.tv_salary = (TextView) rowView.findViewById(R.id.tv_salary);
            holder.tv_jj = (TextView) rowView.findViewById(R.id.tv_jj);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.tv_position.setText(((NeiTuiListModel) mList.get(position)).getName());
        // Each of the three parts starts as "" and takes the model value only when it isn't null,
        // so the join below treats null and empty strings alike as missing.
        String address = "";
        if (((NeiTuiListModel) mList.get(position)).getWorkPlace() != null) {
            address = ((NeiTuiListModel) mList.get(position)).getWorkPlace();
        }
        String year = "";
        if (((NeiTuiListModel) mList.get(position)).getWorkyearStr() != null) {
            year = ((NeiTuiListModel) mList.get(position)).getWorkyearStr();
        }
        String edu = "";
        if (((NeiTuiListModel) mList.get(position)).getEducationStr() != null) {
            edu = ((NeiTuiListModel) mList.get(position)).getEducationStr();
        }
        // Parts are always ordered address, years, education and joined with "|". For example,
        // address and education alone give "address|edu". When all three are empty, tv_require is
        // cleared.
        if (!address.equals("") && !year.equals("") && !edu.equals("")) {
            holder.tv_require.setText(address + "|" + year + "|" + edu);
        } else if (!address.equals("") && !year.equals("")) {
            holder.tv_require.setText(address + "|" + year);
        } else if (!address.equals("") && !edu.equals("")) {
            holder.tv_require.setText(address + "|" + edu);
        } else if (!year.equals("") && !edu.equals("")) {
            holder.tv_require.setText(year + "|" + edu);
        } else if (!address.equals("")) {
            holder.tv_require.setText(address);
        } else if (!year.equals("")) {
            holder.tv_require.setText(year);
        } else if (!edu.equals("")) {
            holder.tv_require.setText(edu);
        } else {
            // Cleared explicitly so a recycled row never keeps the previous item's requirement
            // text.
            holder.tv_require.setText("");
        }


        // Salary text is set as the model returns it, with no null substitution like the parts
        // above get.
        holder.tv_salary.setText(((NeiTuiListModel) mList.get(position)).getSalaryLevelStr());
        // A null bonus shows the fixed text for none, so the label never shows "null"; an empty
        // bonus string still prints the label with nothing after it.
        if (((NeiTuiListModel) mList.get(position)).getBouns() != null) {
            holder.tv_jj.setText("推荐奖励: " + ((NeiTuiListModel) mList.get(position)).getBouns());
        } else {
            holder.tv_jj.setText("推荐奖励: 无");
        }
        return rowView;
    }

    private class ViewHolder {
        private TextView tv_require, tv_position, tv_salary, tv_jj;
    }
}
