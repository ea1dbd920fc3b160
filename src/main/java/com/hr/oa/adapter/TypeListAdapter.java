/*
 * Builds the rows of a list of plain strings and colors the row at the selected index differently
 * from the others. setSelect only stores the index; rows pick up the new color the next time
 * getView binds them.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class TypeListAdapter extends BaseListAdapter {

    /**
     * Starts at 0, so the first row is highlighted until setSelect is called.
     */
    private int select;

    public TypeListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_type, null);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each list element must be a String, because it is cast directly.
        viewHolder.tv_type.setText((String) mList.get(i));
        // Only the row whose position equals the stored index gets the c3dab49 color; every other
        // row gets c999999, which also resets recycled rows.
        if (getSelect() == i) {
            viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.c3dab49));
        } else {
            viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.c999999));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_type;
    }

}
