/*
 * Lists other users whose schedules are shared, with a title, a count of schedules in progress,
 * and a round head. The head is the user's avatar once it loads. Otherwise it is a text badge
 * holding the last two characters of the name, tinted by the pinyin initial of the first
 * character. Each item is read through both ShareUserListModel and UserModel, so items must be
 * castable to both.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.ShareUserListModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Description	:其他人分享数据
 */

public class OtherShareListAdapter extends BaseListAdapter {
    /**
     * Background drawables from the user_type_icons array, indexed by the initial letter of a
     * name.
     */
    private TypedArray typeicons;

    public OtherShareListAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 200);
        typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_other_share, null);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(((ShareUserListModel) mList.get(position)).getUserName() + "的日程");
        holder.tv_count.setText(((ShareUserListModel) mList.get(position)).getNumber() + "条进行中的日程");

        // The badge uses getName, while the title above uses getUserName.
        String username = ((UserModel) mList.get(position)).getName();
        if (!TextUtils.isEmpty(username)) {
            if (username.length() > 0) {
                char first = username.charAt(0);
                // pinyin4j returns null for a character with no pinyin reading, such as a Latin
                // letter. In that case the badge keeps the background of the recycled view.
                String[] pinyin_str = PinyinHelper.toHanyuPinyinStringArray(first);
                if (pinyin_str != null) {
                    // The first reading is uppercased, and its first letter is taken as an offset
                    // from 'A', wrapped by the icon count. For example, a reading starting with
                    // 'z' gives 'Z', which is 25, and with four icons that selects index 1.
                    char zimu = pinyin_str[0].toUpperCase().charAt(0);
                    int start = 'A';
                    holder.tv_head.setBackgroundResource(typeicons.getResourceId((zimu - start) % typeicons.length(), 0));
                }

                // Only the last two characters are shown in the badge. A four-character name shows
                // its third and fourth characters.
                if (username.length() > 2) {
                    username = username.substring(username.length() - 2);
                }
            }
        }
        holder.tv_head.setText(username);
        // An empty avatar shows the badge straight away. Otherwise the listener switches to the
        // image on success and back to the badge on failure or cancel.
        if (TextUtils.isEmpty(((UserModel) mList.get(position)).getAvatar())) {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.im_head.setVisibility(View.GONE);
        } else {
            loadWebImage(holder.im_head, ((UserModel) mList.get(position)).getAvatar(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.tv_head.setVisibility(View.VISIBLE);
                    holder.im_head.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.tv_head.setVisibility(View.GONE);
                    holder.im_head.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.tv_head.setVisibility(View.VISIBLE);
                    holder.im_head.setVisibility(View.GONE);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_title, tv_count, tv_head;
        ImageView im_head;
    }

}
