/*
 * Shows an organization's contents as one mixed list of sub-units and people, each an
 * OrgListViewModel. getView reuses a ViewHolder per row and switches between an org layout and a
 * contact layout by the model's type, and a divider appears where the type changes from the row
 * above. For a person it builds a letter badge from the name, colored by the first letter of its
 * pinyin, and shows it until an avatar image loads. The ImageLoadingListener passed to
 * loadWebImage swaps badge and image when the load ends.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.OrgListViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 组织架构
 */
public class OrgDetailListAdapter extends BaseListAdapter {

	private TypedArray typeicons;

	public OrgDetailListAdapter(BaseActivity context, @SuppressWarnings("rawtypes") List mList) {
		super(context, mList, R.drawable.im_user_def_icon, 90);
		// Badge backgrounds are picked from this array by letter, so its length sets how letters
		// wrap around.
		typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		ViewHolder holder = null;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_orgdetail_list, null);
			holder.ll_contacts = (LinearLayout) rowView.findViewById(R.id.ll_contacts);
			holder.im_head = (ImageView) rowView.findViewById(R.id.im_head);
			holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			holder.tv_pos = (TextView) rowView.findViewById(R.id.tv_pos);
			holder.tv_status = (TextView) rowView.findViewById(R.id.tv_status);
			holder.tv_head = (TextView) rowView.findViewById(R.id.tv_head);

			holder.ll_org = (LinearLayout) rowView.findViewById(R.id.ll_org);
			holder.tv_org_name = (TextView) rowView.findViewById(R.id.tv_org_name);
			holder.tv_org_count = (TextView) rowView.findViewById(R.id.tv_org_count);

			holder.tv_cut = (TextView) rowView.findViewById(R.id.tv_cut);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		OrgListViewModel orgListViewModel = (OrgListViewModel) mList.get(position);

		holder.tv_cut.setVisibility(View.GONE);
		// Only a change against the previous item shows the divider; e.g. types 1,1,2,2 show it on
		// the third row alone, and row 0 never has one.
		if (position > 0 && orgListViewModel.getType() != ((OrgListViewModel) mList.get(position - 1)).getType()) {
			holder.tv_cut.setVisibility(View.VISIBLE);
		}

		// Type 1 is a sub-unit showing its name and member count in brackets; any other type is
		// read as a person and its user model is dereferenced.
		if (orgListViewModel.getType() == 1) {
			holder.ll_contacts.setVisibility(View.GONE);
			holder.ll_org.setVisibility(View.VISIBLE);

			holder.tv_org_name.setText(orgListViewModel.getOrgDetailModel().getName());
			holder.tv_org_count.setText("(" + orgListViewModel.getOrgDetailModel().getMemberNum() + ")");
		} else {
			holder.ll_contacts.setVisibility(View.VISIBLE);
			holder.ll_org.setVisibility(View.GONE);

			holder.tv_name.setText(orgListViewModel.getUserModel().getName());
			holder.tv_pos.setText(orgListViewModel.getUserModel().getPostName());

			// Badge first, image hidden; the image replaces it only once a load completes.
			holder.tv_head.setVisibility(View.VISIBLE);
			holder.im_head.setVisibility(View.GONE);
			// Spaces are removed before taking the first character; an empty name looks up a
			// space, which has no pinyin.
			String name = orgListViewModel.getUserModel().getName().replace(" ", "");
			char word = name.isEmpty() ? ' ' : name.charAt(0);
			// The pinyin lookup returns null for non-Chinese characters, and then the badge gets
			// the layout's green back, whatever the recycled row had.
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				// Only the first reading of the character is used. Its letter's offset from A,
				// taken modulo the array length, picks the background: with pinyin "zhang1" and,
				// say, 10 icons, Z gives 25 and index 5.
				char pingyin = pinyinArray[0].toUpperCase().charAt(0);
				holder.tv_head.setBackgroundResource(typeicons.getResourceId((pingyin - 'A') % typeicons.length(), 0));
			} else {
				holder.tv_head.setBackgroundResource(R.color.c3dab49);
			}
			// Long names keep only their last two characters as badge text, e.g. a four-character
			// name leaves its final two.
			if (name.length() > 2) {
				name = name.substring(name.length() - 2);
			}
			holder.tv_head.setText(name);

			if (TextUtils.isEmpty(orgListViewModel.getUserModel().getAvatar())) {
				// A load still pending from the row's previous member must not show its avatar here.
				ImageLoader.getInstance().cancelDisplayTask(holder.im_head);
				holder.tv_head.setVisibility(View.VISIBLE);
				holder.im_head.setVisibility(View.GONE);
			} else {
				final ViewHolder holdertemper = holder;
				// The listener writes through the holder captured at bind time; failure and
				// cancellation both fall back to the letter badge.
				loadWebImage(holder.im_head, orgListViewModel.getUserModel().getAvatar(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holdertemper.tv_head.setVisibility(View.VISIBLE);
						holdertemper.im_head.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holdertemper.tv_head.setVisibility(View.GONE);
						holdertemper.im_head.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holdertemper.tv_head.setVisibility(View.VISIBLE);
						holdertemper.im_head.setVisibility(View.GONE);
					}
				});
			}
		}

		return rowView;
	}

	private class ViewHolder {
		private ImageView im_head;
		private TextView tv_cut, tv_name, tv_pos, tv_status, tv_head, tv_org_name, tv_org_count;
		private LinearLayout ll_contacts, ll_org;

	}

}
