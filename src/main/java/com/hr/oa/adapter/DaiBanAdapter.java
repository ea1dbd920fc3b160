/*
 * Renders each DaiBanModel in one of two row forms, chosen by getState. State 3 shows a count
 * layout with a text tally and a progress bar. Every other state shows the content row with an
 * optional remind time. Within that form, state 1 picks an icon by iconType and uses the
 * im_daiban_item_back backgrounds, while any remaining state uses the finish icon and finish
 * backgrounds and shows tv_cut. im_run is set invisible in both forms.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.DaiBanModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class DaiBanAdapter extends BaseListAdapter {

    public DaiBanAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 90);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daiban, null);
            holder.rl_daiban = (RelativeLayout) convertView.findViewById(R.id.rl_daiban);
            holder.ll_daiban_anim = (LinearLayout) convertView.findViewById(R.id.ll_daiban_anim);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_cut = (TextView) convertView.findViewById(R.id.tv_cut);
            holder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
            holder.im_run = (ImageView) convertView.findViewById(R.id.im_run);
            holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
            holder.ll_daiban_count = (LinearLayout) convertView.findViewById(R.id.ll_daiban_count);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.pb_bar = (ProgressBar) convertView.findViewById(R.id.pb_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets ll_daiban_count and ll_daiban_anim to opposite visibilities, so a
        // recycled row switches form whichever one it showed before.
        if (((DaiBanModel) mList.get(position)).getState() == 3) {
            holder.im_run.setVisibility(View.INVISIBLE);
            holder.ll_daiban_count.setVisibility(View.VISIBLE);
            holder.ll_daiban_anim.setVisibility(View.GONE);
            // The total is finish plus need: with getFinishCount 2 and getNeedCount 3 the text
            // ends in 2/5, and the bar below gets max 5 and progress 2.
            holder.tv_count.setText("完成：" + ((DaiBanModel) mList.get(position)).getFinishCount() + "/" + (((DaiBanModel) mList.get(position)).getFinishCount() + ((DaiBanModel) mList.get(position)).getNeedCount()));
            holder.pb_bar.setMax(((DaiBanModel) mList.get(position)).getFinishCount() + ((DaiBanModel) mList.get(position)).getNeedCount());
            holder.pb_bar.setProgress(((DaiBanModel) mList.get(position)).getFinishCount());
        } else {
            holder.ll_daiban_count.setVisibility(View.GONE);
            holder.ll_daiban_anim.setVisibility(View.VISIBLE);
            holder.im_run.setVisibility(View.INVISIBLE);
            holder.tv_content.setText(((DaiBanModel) mList.get(position)).getContent());
            // getRemindTimeS is used as epoch milliseconds by new Date. A zero or negative value
            // hides the time with INVISIBLE rather than GONE, which keeps its space in the layout.
            if (((DaiBanModel) mList.get(position)).getRemindTimeS() > 0) {
                holder.tv_time.setVisibility(View.VISIBLE);
                // HH gives a 24-hour clock, so a quarter past two in the afternoon shows as 14:15.
                holder.tv_time.setText(DateUtil.dateToStr(new Date(((DaiBanModel) mList.get(position)).getRemindTimeS()), "yyyy-MM-dd HH:mm"));
            } else {
                holder.tv_time.setVisibility(View.INVISIBLE);
            }
            if (((DaiBanModel) mList.get(position)).getState() == 1) {
                // iconType % 3 maps 0, 1 and 2 to icon2, icon3 and icon1, so iconType 4 gives 1
                // and anim_daiban_icon3. A negative iconType yields a negative remainder in Java,
                // so none of the branches runs and the image is left as it was.
                if (((DaiBanModel) mList.get(position)).getIconType() % 3 == 0) {
                    holder.im_icon.setImageResource(R.drawable.anim_daiban_icon2);
                } else if (((DaiBanModel) mList.get(position)).getIconType() % 3 == 1) {
                    holder.im_icon.setImageResource(R.drawable.anim_daiban_icon3);
                } else if (((DaiBanModel) mList.get(position)).getIconType() % 3 == 2) {
                    holder.im_icon.setImageResource(R.drawable.anim_daiban_icon1);
                }
                // Both containers take the same background so the row looks uniform; the finished
                // branch below does the same with the finish drawable.
                holder.rl_daiban.setBackgroundResource(R.drawable.im_daiban_item_back);
                holder.ll_daiban_anim.setBackgroundResource(R.drawable.im_daiban_item_back);
                holder.tv_cut.setVisibility(View.GONE);
            } else {
                holder.im_icon.setImageResource(R.drawable.anim_daiban_icon_finish);
                holder.rl_daiban.setBackgroundResource(R.drawable.im_daiban_item_finish_item);
                holder.ll_daiban_anim.setBackgroundResource(R.drawable.im_daiban_item_finish_item);
                holder.tv_cut.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rl_daiban;
        LinearLayout ll_daiban_anim;
        TextView tv_content;
        TextView tv_time;
        TextView tv_cut;
        ImageView im_icon;
        ImageView im_run;
        ImageView im_check;
        LinearLayout ll_daiban_count;
        TextView tv_count;
        ProgressBar pb_bar;
    }

}
