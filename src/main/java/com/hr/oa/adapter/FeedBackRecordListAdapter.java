/*
 * Binds one feedback record per row of item_feedback_record, caching the three text views in a
 * tagged holder so recycled rows reuse them.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.FeedBackRecordListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Shows each FeedBackRecordListModel's time, feedback and reply text as the server sends it, with no
 * formatting.
 */
public class FeedBackRecordListAdapter extends BaseListAdapter {

    public FeedBackRecordListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a missing convertView triggers inflation and lookups; otherwise the holder comes
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_feedback_record, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_feedback = (TextView) convertView.findViewById(R.id.tv_feedback);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, so a recycled row never keeps text from its
        // previous record.
        holder.tv_time.setText(((FeedBackRecordListModel) mList.get(position)).getTime());
        holder.tv_feedback.setText(((FeedBackRecordListModel) mList.get(position)).getFeedback());
        holder.tv_reply.setText(((FeedBackRecordListModel) mList.get(position)).getReply());
        return convertView;
    }

    /**
     * Holds the three TextViews looked up once per inflated row.
     */
    private class ViewHolder {
        TextView tv_time;
        TextView tv_feedback;
        TextView tv_reply;
    }

}
