/*
 * Renders notice rows for one of three list kinds fixed at construction: work reminders, broadcast
 * messages and system messages. The constructor loads three parallel resource arrays (icons, names
 * and short labels) that share one index. For work reminders, getView parses the item's type id
 * and setValue picks that index. Every kind then gets the send time formatted to the minute and a
 * status color chosen by the state field.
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

public class NoticeListAdapter extends BaseListAdapter {

	/**
	 * Because this is fixed per adapter, every row takes the same branch in getView, so views
	 * hidden there never need to be made visible again.
	 */
	private int type;// 1:工作提醒 2:群发消息 3:系统消息

	private TypedArray typeicons;
	private String[] typenames, types;

	public NoticeListAdapter(BaseActivity context, @SuppressWarnings("rawtypes") List mList, int type) {
		super(context, mList);
		this.type = type;
		// The TypedArray is kept for the adapter's lifetime; setValue reads drawable ids from it
		// by index.
		typeicons = context.getResources().obtainTypedArray(R.array.work_type_icons);
		typenames = context.getResources().getStringArray(R.array.work_type_name);
		types = context.getResources().getStringArray(R.array.work_type);
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		ViewHolder holder = null;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_notice, null);
			holder.tv_ptype = (TextView) rowView.findViewById(R.id.tv_ptype);
			holder.tv_type = (TextView) rowView.findViewById(R.id.tv_type);
			holder.tv_status = (TextView) rowView.findViewById(R.id.tv_status);
			holder.tv_type_name = (TextView) rowView.findViewById(R.id.tv_type_name);
			holder.tv_date = (TextView) rowView.findViewById(R.id.tv_date);
			holder.tv_info1 = (TextView) rowView.findViewById(R.id.tv_info1);
			holder.tv_detail = (TextView) rowView.findViewById(R.id.tv_detail);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		holder.tv_ptype.setVisibility(View.GONE);
		if (type == 1) {
			// The type id string is parsed to an int; any value outside the cases in setValue
			// falls to its default entry.
			setValue(holder.tv_type_name, holder.tv_type, StringUtil.parseInt(((NoticeListModel) mList.get(position)).getTypeId()));

			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getTitle());
			holder.tv_status.setText(((NoticeListModel) mList.get(position)).getStateDes());

			holder.tv_detail.setVisibility(View.GONE);
		} else if (type == 2) {
			holder.tv_type.setBackgroundResource(R.drawable.ic_company_list);
			holder.tv_type_name.setText("群发消息");

			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getTitle());

			holder.tv_detail.setText("查看详情");

			holder.tv_status.setVisibility(View.GONE);
		} else if (type == 3) {
			holder.tv_type.setBackgroundResource(R.drawable.ic_system_list);
			holder.tv_type_name.setText(((NoticeListModel) mList.get(position)).getTitle());

			holder.tv_info1.setText(((NoticeListModel) mList.get(position)).getNote());

			holder.tv_detail.setText("查看详情");

			holder.tv_status.setVisibility(View.GONE);
		}
		holder.tv_date.setText(DateUtil.transferLongToDate(((NoticeListModel) mList.get(position)).getSendTime(), "yyyy-MM-dd HH:mm"));

		// State "1" gets the wkzs_wwc color and every other value wkzs_ywc; in kinds 2 and 3 the
		// status view is hidden, so only its color changes.
		if (((NoticeListModel) mList.get(position)).getState().equals("1")) {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.wkzs_wwc));
		} else {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.wkzs_ywc));
		}

		return rowView;
	}

	private class ViewHolder {
		private TextView tv_ptype, tv_type, tv_date, tv_info1, tv_status, tv_type_name, tv_detail;

	}

	/**
	 * The parameter type is the notice's type id and shadows the adapter's list kind. Ids 1 to 10
	 * map to index id minus one, e.g. id 4 uses index 3 in all three arrays; 15 uses index 11, 17
	 * uses index 10, and 11, 14, 16 and every other id use index 13, so each array needs at least
	 * 14 entries. getResourceId returns 0 when the entry holds no resource.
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
