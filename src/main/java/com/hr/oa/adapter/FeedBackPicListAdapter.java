/*
 * Shows local images, given as path strings in mList, in square item_fb_pic tiles. The tiles are
 * sized so that four fit across the device width after a dimension margin is subtracted.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hr.oa.R;
import com.threeti.teamlibrary.ApplicationEx;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class FeedBackPicListAdapter extends BaseListAdapter {

    public FeedBackPicListAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fb_pic, null);
            holder.im_pic = (ImageView) convertView.findViewById(R.id.im_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Width is the device width minus dim200, divided by four with integer truncation: a 1080
        // px screen with dim200 at 200 px gives 880 / 4 = 220 px per side.
        int width = (ApplicationEx.getInstance().getDeviceWidth() - (int) context.getResources().getDimension(R.dimen.dim200)) / 4;
        holder.im_pic.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        // Each element is cast to String, so the list must hold paths only.
        loadLocImage(holder.im_pic, (String) mList.get(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView im_pic;
    }

}
