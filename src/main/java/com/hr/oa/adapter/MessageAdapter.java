/*
 * Binds MessageModel rows for the message centre list and reuses row views through a ViewHolder
 * kept in the view's tag. The icon comes from a resource id stored in the model. The time is
 * formatted only when present. The count badge is hidden when there are no unread messages.
 */
package com.hr.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.model.MessageModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * Rows of the message centre: icon, name, latest message with its time, and the unread count
 * (hidden at 0). Rows without a message show only icon and name.
 */
public class MessageAdapter extends BaseListAdapter {

	public MessageAdapter(BaseActivity context, List<MessageModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle; a recycled row brings its
		// holder back through getTag.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_message, null);
			holder.im_icon = (ImageView) rowView.findViewById(R.id.im_icon);
			holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) rowView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);
			holder.tv_count = (TextView) rowView.findViewById(R.id.tv_count);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// The constructor takes a List<MessageModel>, so this cast holds for every position.
		MessageModel model = (MessageModel) mList.get(position);
		// type_icon is a drawable resource id, not a URL.
		holder.im_icon.setImageResource(model.getType_icon());
		holder.tv_name.setText(model.getTypename());
		holder.tv_content.setText(model.getContent());
		// time is a Long that may be null; null gives an empty label, otherwise the milliseconds
		// are shown as year-month-day hour:minute.
		holder.tv_time.setText(model.getTime() == null ? "" : DateUtil.transferLongToDate(model.getTime(), "yyyy-MM-dd HH:mm"));
		holder.tv_count.setText(model.getCount() + "");
		// A count of 0 removes the badge from the layout with GONE, not just making it invisible.
		holder.tv_count.setVisibility(model.getCount() > 0 ? View.VISIBLE : View.GONE);
		return rowView;
	}

	private class ViewHolder {
		private ImageView im_icon;
		private TextView tv_name, tv_content, tv_time, tv_count;
	}
}
