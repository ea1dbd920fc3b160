/*
 * Shows a row of people, each as an avatar or text badge with a name, followed by one trailing add
 * slot. getCount adds one position beyond the list, and getView treats that position as the add
 * button. Both the avatar and the add image carry their position as a tag, and onClick forwards it
 * to the base listener.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.utils.PinYinUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

public class SPPersonListAdapter extends BaseListAdapter implements View.OnClickListener {


    /**
     * Background drawables from the user_type_icons array, used to tint text badges by the initial
     * letter of a name.
     */
    private TypedArray typeicons;

    public SPPersonListAdapter(BaseActivity context, List list) {
        super(context, list, R.drawable.im_user_def_icon, 200);
        typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
    }

    @Override
    public int getCount() {
        // One extra position for the add slot, so an empty list still yields a count of 1.
        return mList.size() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hlv_spperson, null);
            holder.im_spperson = (ImageView) convertView.findViewById(R.id.im_spperson);
            holder.im_add = (ImageView) convertView.findViewById(R.id.im_add);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_heads = (TextView) convertView.findViewById(R.id.tv_heads);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both images are made visible first, because a recycled view may have either one hidden
        // from its last position.
        holder.im_spperson.setVisibility(View.VISIBLE);
        holder.im_add.setVisibility(View.VISIBLE);

        if (mList != null) {
            // With no people, the only position is 0, which is drawn as the add slot alone.
            if (mList.size() == 0) {
                holder.im_spperson.setVisibility(View.GONE);
                holder.tv_heads.setVisibility(View.GONE);
            } else if (mList.size() > 0 && mList != null) {
                // The position just past the last person is the add slot: avatar and badge are
                // hidden, and the add image stays visible.
                if (position == mList.size()) {
                    holder.im_spperson.setVisibility(View.GONE);
                    holder.tv_heads.setVisibility(View.GONE);
                } else {
                    String pic;
                    // A picture URL is preferred, with the avatar as fallback. The name below
                    // likewise prefers getUserName over getName.
                    if (((UserModel) mList.get(position)).getPicUrl() != null) {
                        pic = ((UserModel) mList.get(position)).getPicUrl();
                    } else {
                        pic = ((UserModel) mList.get(position)).getAvatar();
                    }
                    // Person rows hide the add image, which only the trailing slot shows.
                    holder.im_add.setVisibility(View.GONE);
                    String name;
                    if (((UserModel) mList.get(position)).getUserName() != null) {
                        name = ((UserModel) mList.get(position)).getUserName();
                    } else {
                        name = ((UserModel) mList.get(position)).getName();
                    }
                    holder.tv_name.setText(name);
                    if (name.length() > 0) {
                        // The badge colour comes from the spelled name's first letter as an offset
                        // from 'A', wrapped by the icon count. For example, 'D' with four icons
                        // picks index 3. A digit or symbol below 'A' gives a negative remainder,
                        // taken as its absolute value.
                        char spell = PinYinUtils.cn2Spell(name).charAt(0);
                        int start = 'A';
                        holder.tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((spell - start) % typeicons.length()), 0));
                        // The badge keeps only the last two characters. For example, a
                        // three-character name shows its second and third.
                        if (name.length() > 2) {
                            name = name.substring(name.length() - 2);
                        }
                    }
                    holder.tv_heads.setText(name);
                    System.err.println("pic" + pic);
                    // An unset or empty picture shows the text badge. Otherwise the loaded image
                    // replaces the badge, and a failed load brings the badge back. A cancelled load
                    // changes nothing.
                    if (pic == null || pic.equals("")) {

                        holder.tv_heads.setVisibility(View.VISIBLE);
                        holder.im_spperson.setVisibility(View.GONE);

                    } else {
                        loadWebImage(holder.im_spperson, pic, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                System.err.println("fail");
                                holder.tv_heads.setVisibility(View.VISIBLE);
                                holder.im_spperson.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                System.err.println("suc");
                                holder.tv_heads.setVisibility(View.GONE);
                                holder.im_spperson.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                    }
                }


            }

        } else {
            holder.im_spperson.setVisibility(View.GONE);
        }

        // The position travels in the view tag, so one shared click handler can tell which slot
        // was tapped.
        holder.im_add.setTag(position);
        holder.im_add.setOnClickListener(this);
        holder.im_spperson.setTag(position);
        holder.im_spperson.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed back to int. Both view ids forward the same call, so the receiver
        // tells them apart by the view's id, or by position equal to the list size for the add
        // slot.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.im_spperson:
                if (listener != null)
                    listener.onCustomerListener(v, position);
                break;

            case R.id.im_add:
                if (listener != null)
                    listener.onCustomerListener(v, position);
                break;


            default:
                break;
        }
    }


    private class ViewHolder {
        ImageView im_spperson, im_add;
        TextView tv_name, tv_heads;


    }
}
