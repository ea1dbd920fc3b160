/*
 * Shows each UserModel contact as a row with a name, a post and a head area that is either a
 * coloured text badge or a network avatar. The badge is worked out from the name: the first
 * character's Hanyu pinyin initial picks a background from the user_type_icons typed array, and
 * the last two characters become the text. When an avatar is present it is loaded through
 * loadWebImage. Its listener swaps the badge for the image only when the load completes, so the
 * badge stays up while loading and after a failure or cancellation.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactsListAdapter extends BaseListAdapter {

    /**
     * Backgrounds read once in the constructor from R.array.user_type_icons and indexed by pinyin
     * initial in getView.
     */
    private TypedArray typeicons;

    public ContactsListAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 90);
        typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contacts, null);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(((UserModel) mList.get(position)).getName());
        holder.tv_pos.setText(((UserModel) mList.get(position)).getPostName());
        // Every row starts with the badge shown and the avatar hidden, and only onLoadingComplete
        // reverses this, so until an avatar finishes loading the row shows the badge.
        holder.tv_head.setVisibility(View.VISIBLE);
        holder.im_head.setVisibility(View.GONE);
        // Spaces are removed before both the initial and the badge text are taken. When nothing is
        // left, both steps are skipped and the badge text is empty.
        String text = ((UserModel) mList.get(position)).getName().replace(" ", "");
        if (text.length() > 0) {
            char ch = text.charAt(0);      //获取第一个字符
            // Returns null for characters with no Hanyu pinyin, such as Latin letters or digits.
            // The badge then gets the layout's green back, whatever the recycled row had.
            String[] array = PinyinHelper.toHanyuPinyinStringArray(ch);//第一步获取拼音
            if (array != null) {
                // For a character with several readings, the first reading is used. Its first
                // letter, uppercased, becomes an index: for Z, 'Z' - 'A' is 25, and with six icons
                // 25 % 6 picks index 1, so the letters cycle through the array.
                char c1 = array[0].toUpperCase().charAt(0);
                holder.tv_head.setBackgroundResource(typeicons.getResourceId((c1 - 'A') % typeicons.length(), 0));
            } else {
                holder.tv_head.setBackgroundResource(R.color.c3dab49);
            }
            // Names longer than two characters keep only their last two, so a four-character name
            // abcd shows cd; shorter names are shown whole.
            if (text.length() > 2) {
                text = text.substring(text.length() - 2);
            }
        }
        holder.tv_head.setText(text);
        // A null or empty avatar keeps the text badge, makes no image request and cancels one
        // still pending from the row's previous contact, which would show that contact's avatar.
        if (TextUtils.isEmpty(((UserModel) mList.get(position)).getAvatar())) {
            ImageLoader.getInstance().cancelDisplayTask(holder.im_head);
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.im_head.setVisibility(View.GONE);
        } else {
            // onLoadingStarted does nothing, leaving the badge set above in place until one of the
            // other three callbacks decides.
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
        ImageView im_head;
        TextView tv_name;
        TextView tv_pos;
        TextView tv_status;
        TextView tv_head;
    }

}
