/*
 * Shows the message center: one row per entry of the message_types resource, with the name and
 * icon looked up by each type value, filled from a single home-page request. The list is loaded
 * once in initViews, and again on resume only after the screen was stopped. Tapping the type-0 row
 * opens the to-do screen, and any other row opens WKZSActivity. The search box opens
 * NoticeSearchActivity with the typed text.
 */
package com.hr.oa.activity.notice;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.MessageAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.MessageModel;
import com.hr.oa.model.NoticeModel;
import com.hr.oa.widgets.MenuBar;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseAppProtocolActivity implements
		AdapterView.OnItemClickListener, RefreshListView.PullEvent {

	private RefreshListView rf_list;
	private EditText et_serch;
	private BaseAdapter adapter;
	private List<MessageModel> list;
	/**
	 * Set in onStop, so onResume reloads only when returning from another screen and not on the
	 * first resume after initViews.
	 */
	private boolean stopped = false;
	/**
	 * Type values from resources; each value is also the index into typenames and typeicons.
	 */
	int[] types;
	String[] typenames;
	TypedArray typeicons;

	public NoticeActivity() {
		super(R.layout.act_notice, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (stopped) {
			refreshEvent();
			stopped = false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public void findIds() {
		new MenuBar(this).showMenu(MenuBar.MENU_1);
		initSystemBar("#ff3dab49");
		initTitle("消息中心");
		mTitle.setBackground(R.drawable.im_title_back);
		et_serch = (EditText) findViewById(R.id.et_serch);

		list = new ArrayList<MessageModel>();

	}

	@Override
	public void initViews() {
		// The three arrays must be read before the loop: every type value must be a valid index
		// into both the name array and the icon array.
		types = getResources().getIntArray(R.array.message_types);
		typenames = getResources().getStringArray(R.array.message_type_names);
		typeicons = getResources().obtainTypedArray(R.array.message_type_icons);
		for (int i = 0; i < types.length; i++) {
			MessageModel messageModel = new MessageModel();
			messageModel.setType(types[i]);
			messageModel.setTypename(typenames[types[i]]);
			messageModel.setType_icon(typeicons.getResourceId(types[i], 0));
			list.add(messageModel);
		}
		adapter = new MessageAdapter(this, list);
		rf_list = new RefreshListView(this, this, list, adapter, this);
		rf_list.getListview().setDividerHeight(0);
		rf_list.disableScroolUp();
		// First load of the home-page messages; later reloads come from onResume after onStop.
		refreshEvent();
		et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hardware Enter reports both its down and its up; only the down searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 先隐藏键盘
					((InputMethodManager) et_serch.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					// A search starts only for non-empty text; an empty box shows a toast instead.
					String key = et_serch.getEditableText().toString();
					if (TextUtils.isEmpty(key)) {
						showToast("请输入搜索内容");
					} else {
						startActivity(NoticeSearchActivity.class, key);
					}
				}
				// Returning false leaves the event unconsumed, so the editor's own handling of the
				// action still runs.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Only type 0 has its own screen. For other rows the row position, not the type value, is
		// passed as the string extra.
		switch (list.get(i).getType()) {
		case 0:
			startActivity(DBSXActivity.class);
			break;
		default:
			// 其他消息类型
			startActivity(WKZSActivity.class, "" + i);
		}
	}

	@Override
	public void refreshEvent() {
		// The response is handled in onTaskSuccess under "/msg/getHomePageMsg.json" and sends the
		// user's company id along with the token.
		ProtocolBill.getInstance().getHomePageMsg(this, this, getNowUser().getToken(), ""
				+ getNowUser().getCompanyId());
	}

	@Override
	public void loadMoreEvent() {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Rows are updated at fixed positions 0–3 (to-do, work assistant, company, system
		// message), so message_types must hold at least four entries. A missing to-do section
		// clears its row; any other missing section leaves its row's previous content in place.
		if ("/msg/getHomePageMsg.json".equals(result.getRequest_code())) {
			NoticeModel noticeModel = (NoticeModel) result.getResult();
			if (noticeModel.getTodoMsg() != null) {
				MessageModel messageModel = list.get(0);
				// Type, name and icon are set again from resources along with the new content, so
				// each fixed row keeps the look of its type.
				messageModel.setType(types[0]);
				messageModel.setTypename(typenames[types[0]]);
				messageModel.setType_icon(typeicons.getResourceId(types[0], 0));

				messageModel.setTime(noticeModel.getTodoMsg().getSendTime());
				messageModel.setContent(noticeModel.getTodoMsg().getContent());
				messageModel.setCount(noticeModel.getTodoMsg().getTotal());
			} else {
				list.get(0).setTime(null);
				list.get(0).setContent(null);
				list.get(0).setCount(0);
			}
			if (noticeModel.getWorkAsistant() != null) {
				MessageModel messageModel = list.get(1);
				messageModel.setType(types[1]);
				messageModel.setTypename(typenames[types[1]]);
				messageModel.setType_icon(typeicons.getResourceId(types[1], 0));

				messageModel.setTime(noticeModel.getWorkAsistant()
						.getSendTime());
				messageModel
						.setContent(noticeModel.getWorkAsistant().getContent());
				messageModel.setCount(noticeModel.getWorkAsistant().getTotal());
			}
			if (noticeModel.getCompanyMsg() != null) {
				MessageModel messageModel = list.get(2);
				messageModel.setType(types[2]);
				messageModel.setTypename(typenames[types[2]]);
				messageModel.setType_icon(typeicons.getResourceId(types[2], 0));

				messageModel
						.setTime(noticeModel.getCompanyMsg().getSendTime());
				messageModel
						.setContent(noticeModel.getCompanyMsg().getContent());
				messageModel.setCount(noticeModel.getCompanyMsg().getTotal());
			}
			if (noticeModel.getSystemMsg() != null) {
				MessageModel messageModel = list.get(3);
				messageModel.setType(types[3]);
				messageModel.setTypename(typenames[types[3]]);
				messageModel.setType_icon(typeicons.getResourceId(types[3], 0));

				messageModel.setTime(noticeModel.getSystemMsg().getSendTime());
				messageModel.setContent(noticeModel.getSystemMsg().getContent());
				messageModel.setCount(noticeModel.getSystemMsg().getTotal());
			}
			// One notify after all four rows are updated.
			adapter.notifyDataSetChanged();
		}
	}
}
