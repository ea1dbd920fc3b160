/*
 * Renders notice search results of three kinds (type 1, 2 and 3). Each kind gets its own header
 * text, icon, and either a status label or a "查看详情" link. The kind header (tv_ptype) shows only on
 * the first row of each run of same-kind rows, so sorting the list by kind gives grouped sections.
 * Type 1 rows go through setValue, which takes a name, a short label and an icon from three
 * resource arrays loaded once in the constructor. Every row also gets a send-time stamp and a
 * status colour picked from its state string.
 */
package com.hr.oa.adapter;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.NoticeListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.List;

public class SearchNoticeListAdapter extends BaseListAdapter {
	/**
	 * Parallel arrays read at the same index in setValue. Indexes up to 13 are read, so each array
	 * needs at least 14 entries.
	 */
	private TypedArray typeicons;
	private String[] typenames, types;

	public SearchNoticeListAdapter(BaseActivity context, List list) {
		super(context, list);
		typeicons = context.getResources().obtainTypedArray(R.array.work_type_icons);
		typenames = context.getResources().getStringArray(R.array.work_type_name);
		types = context.getResources().getStringArray(R.array.work_type);
	}

	/**
	 * Keeps the seven row views in the row's tag for reuse.
	 */
	private class ViewHolder {
		TextView tv_ptype, tv_type_name, tv_info1, tv_date, tv_type, tv_detail, tv_status;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_notice, null);
			holder.tv_ptype = (TextView) convertView.findViewById(R.id.tv_ptype);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_info1 = (TextView) convertView.findViewById(R.id.tv_info1);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Reset for recycled rows. Only type 1 writes a label into tv_type; the grouping check below
		// decides the final visibility.
		holder.tv_ptype.setVisibility(View.VISIBLE);
		holder.tv_type.setText("");
		// A type outside 1–3 sets no header text, icon, title or detail visibility. Such a row
		// shows whatever the recycled view last held, apart from the cleared tv_type text.
		if (((NoticeListModel) mList.get(position)).getType() == 1) {
			holder.tv_ptype.setText("沃克助手");
			// typeKeyId is a string, parsed to an int that selects the icon and label in setValue.
			setValue(holder.tv_type_name, holder.tv_type, StringUtil.parseInt(((NoticeListModel) mList.get(position)).getTypeKeyId()));
			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getTitle());
			holder.tv_status.setText(((NoticeListModel) mList.get(position)).getStateDes());
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_detail.setVisibility(View.GONE);

		} else if (((NoticeListModel) mList.get(position)).getType() == 2) {
			holder.tv_ptype.setText("公司动态");
			// Types 2 and 3 set only a background on tv_type. Its text stays empty from the reset
			// above.
			holder.tv_type.setBackgroundResource(R.drawable.ic_company_list);
			holder.tv_type_name.setText("群发消息");
			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getTitle());
			holder.tv_detail.setText("查看详情");
			holder.tv_detail.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.GONE);

		} else if (((NoticeListModel) mList.get(position)).getType() == 3) {
			holder.tv_ptype.setText("系统消息");
			holder.tv_type.setBackgroundResource(R.drawable.ic_system_list);
			holder.tv_type_name.setText(((NoticeListModel) mList.get(position)).getTitle());
			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getNote());
			holder.tv_detail.setText("查看详情");
			holder.tv_detail.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.GONE);

		}

		// For example, types [1, 1, 2] show headers on rows 0 and 2 and hide the header on row 1.
		if (position == 0) {
			holder.tv_ptype.setVisibility(View.VISIBLE);
		} else {
			if (((NoticeListModel) mList.get(position - 1)).getType() == ((NoticeListModel) mList.get(position)).getType()) {
				holder.tv_ptype.setVisibility(View.GONE);
			} else {
				holder.tv_ptype.setVisibility(View.VISIBLE);
			}
		}

		// sendTime is a boxed number, unboxed through longValue and formatted down to the minute.
		holder.tv_date.setText(DateUtil.transferLongToDate(((NoticeListModel) mList.get(position)).getSendTime().longValue(), "yyyy-MM-dd HH:mm"));

		// State "1" picks the wkzs_wwc colour and any other state picks wkzs_ywc. The colour is
		// applied even to rows whose status label is hidden.
		if (((NoticeListModel) mList.get(position)).getState().equals("1")) {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.wkzs_wwc));
		} else {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.wkzs_ywc));
		}

		return convertView;
	}

	/**
	 * Maps a type-1 key to one array index, used for the name, the label and the icon alike. Keys
	 * 1–10 use key−1, so key 4 gives index 3. Key 15 gives 11 and key 17 gives 10. Keys 11, 14, 16
	 * and every unlisted key, including 0 and negatives, give 13.
	 */
	private void setValue(TextView tv_type_name, TextView tv_type, int type) {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			tv_type_name.setText(typenames[type - 1]);
			tv_type.setText(types[type - 1]);
			// getResourceId returns 0 when the entry is not a resource, and 0 is passed straight
			// to setBackgroundResource.
			tv_type.setBackgroundResource(typeicons.getResourceId(type - 1, 0));
			break;
		case 11:
			tv_type_name.setText(typenames[13]);
			tv_type.setText(types[13]);
			tv_type.setBackgroundResource(typeicons.getResourceId(13, 0));
			break;
		case 14:
			tv_type_name.setText(typenames[13]);
			tv_type.setText(types[13]);
			tv_type.setBackgroundResource(typeicons.getResourceId(13, 0));
			break;

		case 15:
			tv_type_name.setText(typenames[11]);
			tv_type.setText(types[11]);
			tv_type.setBackgroundResource(typeicons.getResourceId(11, 0));
			break;
		case 16:
			tv_type_name.setText(typenames[13]);
			tv_type.setText(types[13]);
			tv_type.setBackgroundResource(typeicons.getResourceId(13, 0));
			break;

		case 17:
			tv_type_name.setText(typenames[10]);
			tv_type.setText(types[10]);
			tv_type.setBackgroundResource(typeicons.getResourceId(10, 0));
			break;
		default:
			tv_type_name.setText(typenames[13]);
			tv_type.setText(types[13]);
			tv_type.setBackgroundResource(typeicons.getResourceId(13, 0));
			break;
		}
	}
}
