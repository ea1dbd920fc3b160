/*
 * Single-choice list of reminder options, each with a main line and an optional second line. The
 * click field holds the selected position. Tapping a row stores it, tells the registered
 * ClickListener and redraws, so that the selection styling appears on that row alone. getClick and
 * setClick let the owner read or preset the choice.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.RemindSetTypeModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class RemindSetListAdapter extends BaseListAdapter {

    public interface ClickListener {
        public void onGridClick(int position);
    }


    /**
     * Selected position, where -1 means no row is selected.
     */
    private int click = -1;
    private ClickListener clickListener;

    public RemindSetListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_remind_set, null);
            holder.ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
            holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_text1.setText(((RemindSetTypeModel) mList.get(position)).getText1());

        // getText2 is the receiver of equals, so it must be non-null. An empty second line is
        // hidden instead of leaving a blank gap.
        if (((RemindSetTypeModel) mList.get(position)).getText2().equals("")) {
            holder.tv_text2.setVisibility(View.GONE);
        } else {
            holder.tv_text2.setVisibility(View.VISIBLE);
            holder.tv_text2.setText(((RemindSetTypeModel) mList.get(position)).getText2());
        }

        // A new listener is set on each bind, so it always captures the position this recycled row
        // currently shows.
        holder.ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click is stored before the callback runs, so a ClickListener that calls getClick
                // already sees the new value. The redraw follows so the old row loses its
                // selection.
                click = position;
                if (clickListener != null) {
                    clickListener.onGridClick(click);
                }
                RemindSetListAdapter.this.notifyDataSetChanged();

            }
        });

        // The selected state is set or cleared on each bind, because recycled views would
        // otherwise carry an old selection to another row.
        if (click == position) {

            holder.tv_text1.setSelected(true);
            holder.tv_text2.setSelected(true);

            holder.ll_text.setSelected(true);

        } else {

            holder.tv_text1.setSelected(false);
            holder.tv_text2.setSelected(false);
            holder.ll_text.setSelected(false);
        }


        return convertView;
    }

    public int getClick() {
        return click;
    }

    /**
     * Does not redraw, so a caller changing it while the list is on screen must notify the adapter
     * itself.
     */
    public void setClick(int click) {
        this.click = click;
    }

    public void setOnGridClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class ViewHolder {
        LinearLayout ll_text;
        TextView tv_text1, tv_text2;

    }
}
