/*
 * Shows each UserModel as a row with a name and an avatar. A coloured text badge holding the last
 * two characters of the name stands in for the picture until a web image loads, and again if
 * loading fails. The picture URL is picUrl when present, else avatar. The display name is userName
 * when present, else name. The badge colour comes from the user_type_icons array, chosen by the
 * first letter of the name's pinyin spelling.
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

public class SelectPeopleListAdapter extends BaseListAdapter {

	/**
	 * Badge backgrounds, picked by a letter-derived index wrapped to the array length.
	 */
	private TypedArray typeicons;

	public SelectPeopleListAdapter(BaseActivity context, List list) {
		super(context, list, R.drawable.im_user_def_icon, 200);
		typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
	}

	private class ViewHolder {
		TextView tv_name, tv_pos, tv_heads;
		ImageView im_head;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_people, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
			holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
			holder.tv_heads = (TextView) convertView.findViewById(R.id.tv_heads);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// picUrl wins whenever it is non-null, even when it is empty. In that case the badge is
		// shown and avatar is never tried.
		String head = "";
		if (((UserModel) mList.get(position)).getPicUrl() != null) {
			head = ((UserModel) mList.get(position)).getPicUrl();
		} else {
			head = ((UserModel) mList.get(position)).getAvatar();
		}
		String name = "";

		if (((UserModel) mList.get(position)).getUserName() != null) {
			name = ((UserModel) mList.get(position)).getUserName();
		} else {
			name = ((UserModel) mList.get(position)).getName();
		}

		// A null or empty name leaves the badge text, colour and visibility as the recycled row
		// had them.
		if (name != null) {
			holder.tv_name.setText(name);
			if (name.length() > 0) {
				// The placeholder colour comes from the first letter of the pinyin spelling,
				// wrapped by the icon count. E.g. 'H' with 6 icons gives (7 % 6) = 1, and a
				// character below 'A' such as '1' with 8 icons gives |-16 % 8| = 0.
				char c = PinYinUtils.cn2Spell(name).charAt(0);
				holder.tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((c - 'A') % typeicons.length()), 0));
				// Only the last two characters are kept for the badge. For example, a
				// three-character name drops its first character.
				if (name.length() > 2) {
					name = name.substring(name.length() - 2);
				}
				holder.tv_heads.setText(name);
				holder.tv_heads.setVisibility(View.VISIBLE);
				holder.im_head.setVisibility(View.GONE);
			}
		}

		// With no URL the badge stays. Otherwise the badge stays visible until the loader reports
		// success, which swaps in the image, or failure, which keeps the badge.
		if (head.equals("")) {
			holder.tv_heads.setVisibility(View.VISIBLE);
			holder.im_head.setVisibility(View.GONE);
		} else {
			// The callbacks capture this row's holder and flip visibility only. The image itself
			// is placed into im_head by loadWebImage.
			loadWebImage(holder.im_head, head, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.tv_heads.setVisibility(View.VISIBLE);
					holder.im_head.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.tv_heads.setVisibility(View.GONE);
					holder.im_head.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		return convertView;
	}

}
