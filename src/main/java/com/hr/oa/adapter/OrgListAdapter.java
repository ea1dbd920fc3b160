/*
 * Lists one organization level as sub-units mixed with people, binding each OrgListViewModel to
 * item_orglist through a tag-stored ViewHolder. The model's type selects which of two row layouts
 * is shown, and a divider marks each point where the type differs from the item above. People get
 * a letter badge of up to two characters whose background comes from the pinyin initial of their
 * name. When an avatar URL is present, it is loaded through loadWebImage with a listener that
 * swaps badge and image by outcome. The logic matches OrgDetailListAdapter apart from the row
 * layout resource.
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
public class OrgListAdapter extends BaseListAdapter {

    /**
     * Array of badge backgrounds indexed by letter offset; it is obtained once in the constructor
     * and used on every bind.
     */
    private TypedArray typeicons;

    public OrgListAdapter(BaseActivity context, @SuppressWarnings("rawtypes") List mList) {
        super(context, mList, R.drawable.im_user_def_icon, 90);
        typeicons = context.getResources().obtainTypedArray(R.array.user_type_icons);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_orglist, null);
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

        // Hidden first because rows are recycled, and shown again only at a type change, e.g.
        // types 1,1,2 give a divider on the third row alone.
        holder.tv_cut.setVisibility(View.GONE);
        if (position > 0 && orgListViewModel.getType() != ((OrgListViewModel) mList.get(position - 1)).getType()) {
            holder.tv_cut.setVisibility(View.VISIBLE);
        }

        // Type 1 rows show the unit name and its member count, e.g. 12 members as "(12)"; any
        // other type is treated as a person and reads the user model.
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

            // The badge is made visible on every bind and the image hidden, so the old picture
            // stays out of sight while this member's load runs.
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.im_head.setVisibility(View.GONE);
            // Spaces are stripped first; an empty name looks up a space, which has no pinyin.
            String name = orgListViewModel.getUserModel().getName().replace(" ", "");
            char word = name.isEmpty() ? ' ' : name.charAt(0);
            // The lookup returns null for characters with no pinyin, such as Latin letters, and
            // the badge then gets the layout's green back, whatever the recycled row had.
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                // The first reading's initial, upper-cased, is offset from A and wrapped by the
                // array length: initial L gives 11, and with 8 icons that is index 3.
                char pingyin = pinyinArray[0].toUpperCase().charAt(0);
                holder.tv_head.setBackgroundResource(typeicons.getResourceId((pingyin - 'A') % typeicons.length(), 0));
            } else {
                holder.tv_head.setBackgroundResource(R.color.c3dab49);
            }
            // Only the last two characters go on the badge, e.g. a three-character name keeps its
            // second and third.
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
                // The anonymous listener needs a final reference, so the holder is copied here;
                // onLoadingStarted changes nothing, and the badge stays up.
                final ViewHolder holdertemper = holder;
                loadWebImage(holder.im_head, orgListViewModel.getUserModel().getAvatar(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure and cancellation restore the badge, so a bad URL still leaves a
                        // visible initial.
                        holdertemper.tv_head.setVisibility(View.VISIBLE);
                        holdertemper.im_head.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only a finished load hides the badge and shows the image.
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
