/*
 * Shows each UserModel as a compact avatar cell: a coloured badge with the last two characters of
 * the name, spaces removed, which is swapped for the avatar image once the image loads. The badge
 * colour comes from the user_type_icons array, indexed by the first character of the user's letter
 * field. An empty avatar string keeps the badge, and a failed load falls back to it.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.UserModel;

import java.util.List;

public class SelectShareHListAdapter extends BaseListAdapter {

	/**
	 * Badge backgrounds, picked by a letter-derived index wrapped to the array length.
	 */
	private TypedArray typeicons;

	public SelectShareHListAdapter(BaseActivity context, List list) {
		super(context, list);
		typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
	}

	private class ViewHolder {
		TextView tv_heads;
		ImageView im_head;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hlv_people, null);
			holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
			holder.tv_heads = (TextView) convertView.findViewById(R.id.tv_heads);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// name must be non-null. Spaces are removed before trimming, so "Li Ming" becomes "LiMing"
		// and the badge reads "ng".
		String name = ((UserModel) mList.get(position)).getName();
		name = name.replace(" ", "");
		// getLetter must be non-empty. The icon index is |(c - 'A') % count|, e.g. 'C' with 5 icons
		// gives 2, and '#' (below 'A') with 8 icons gives 6.
		char c = ((UserModel) mList.get(position)).getLetter().charAt(0);
		holder.tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((c - 'A') % typeicons.length()), 0));
		if (name.length() > 2)
			name = name.substring(name.length() - 2);
		holder.tv_heads.setText(name);
		// avatar must be non-null. An empty string shows the badge without starting a load.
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
					// A failed load shows the badge again and hides the image.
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
