/*
 * Renders a pick list of people grouped by letter. Each row shows a letter header only where the
 * letter changes from the row above, plus name, organisation, a checkbox mirroring isSelect, and
 * an avatar with a two-character badge fallback. Taps on the row container go to the listener with
 * the position. getPositionForSection finds the first row whose letter begins with a given
 * character. Grouping and lookup both assume rows with the same letter are adjacent.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

public class SelectSharePeopleListAdapter extends BaseListAdapter {

	/**
	 * Badge backgrounds, picked by a letter-derived index wrapped to the array length.
	 */
	private TypedArray typeicons;

	public SelectSharePeopleListAdapter(BaseActivity context, List list) {
		super(context, list, R.drawable.im_user_def_icon, 200);
		typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
	}

	private class ViewHolder {
		LinearLayout ll_share;
		TextView tv_head;
		TextView tv_name;
		TextView tv_org;
		CheckBox cb_select;
		TextView tv_heads;
		ImageView im_head;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_select_share_people, null);
			holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
			holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_org = (TextView) convertView.findViewById(R.id.tv_org);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
			holder.tv_heads = (TextView) convertView.findViewById(R.id.tv_heads);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cb_select.setChecked(((UserModel) mList.get(position)).isSelect());
		// The checkbox is made non-clickable, so it only reflects isSelect. Selection changes must
		// go through the row tap and a later refresh.
		holder.cb_select.setClickable(false);

		holder.tv_head.setText(((UserModel) mList.get(position)).getLetter());
		holder.tv_name.setText(((UserModel) mList.get(position)).getName());
		holder.tv_org.setText(((UserModel) mList.get(position)).getOrgName());
		// name must be non-null. Spaces are removed and only the last two characters are kept, so
		// "Wang Xiao Ming" gives "ng".
		String name = ((UserModel) mList.get(position)).getName();
		name = name.replace(" ", "");
		// getLetter must be non-empty. The colour index is |(c - 'A') % count|, e.g. 'D' with 4
		// icons gives 3, and '#' (below 'A') with 8 icons gives 6.
		char c = ((UserModel) mList.get(position)).getLetter().charAt(0);
		holder.tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((c - 'A') % typeicons.length()), 0));
		if (name.length() > 2)
			name = name.substring(name.length() - 2);
		holder.tv_heads.setText(name);
		// The row is reset to the badge before any load, so a recycled row does not show the
		// previous person's picture while the new one loads.
		holder.tv_heads.setVisibility(View.VISIBLE);
		holder.im_head.setVisibility(View.GONE);

		// avatar must be non-null. An empty string keeps the badge and starts no load.
		if (((UserModel) mList.get(position)).getAvatar().equals("")) {
			holder.tv_heads.setVisibility(View.VISIBLE);
			holder.im_head.setVisibility(View.GONE);
		} else {
			loadWebImage(holder.im_head, ((UserModel) mList.get(position)).getAvatar(), new ImageLoadingListener() {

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

		// The handler is rebuilt on each bind, so the position it reports matches the row's
		// current item.
		holder.ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// For example, letters A, A, B show headers on rows 0 and 2 only. The whole letter string
		// is compared, not just its first character.
		if (position == 0) {
			holder.tv_head.setVisibility(View.VISIBLE);
		} else {
			if (((UserModel) mList.get(position - 1)).getLetter().equals(((UserModel) mList.get(position)).getLetter())) {
				holder.tv_head.setVisibility(View.GONE);
			} else {
				holder.tv_head.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Scans rows in order and compares the first character of each letter with section as a char
	 * code. For example, section 66 ('B') returns the index of the first row starting with 'B'. It
	 * returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char l = ((UserModel) mList.get(i)).getLetter().charAt(0);
			if (l == section) {
				return i;
			}
		}

		return -1;
	}

}
