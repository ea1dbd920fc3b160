/*
 * Shows today's to-do items in one list and lets the user add, edit, finish or remove them. After
 * each load, listdata holds the unfinished items first (the first daibanCount rows), then the
 * finished ones, then a summary row of state 3 that is kept last. Finish (code 2) and remove (code
 * 1) requests are sent at once. A failed request is stored in daibanMap, which is persisted under
 * "key_daiban_data", and a successful one clears its entry. Each load of today's list applies the
 * stored codes to the rows before showing them, then sends every stored request again.
 */
package com.hr.oa.activity.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.DaiBanAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DaiBanModel;
import com.hr.oa.model.TodayTodoModel;
import com.hr.oa.widgets.DaiBanListView;
import com.hr.oa.widgets.SelectDaiBanDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.InputUtil;
import com.threeti.teamlibrary.utils.SPUtil;
import com.threeti.teamlibrary.widgets.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBSXActivity extends BaseAppProtocolActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, DaiBanListView.RemoveListener,
		DaiBanListView.FinishListener, DaiBanListView.AnimListener,
		DaiBanListView.SlideListener {

	private PullToRefreshView pull_refresh_view;
	private DaiBanListView lv_common;
	private DaiBanAdapter listAdapter;
	/**
	 * Rows in display order. The adapter and the list view get this same instance, so
	 * updataListView clears and refills it in place instead of replacing it.
	 */
	private List<DaiBanModel> listdata;

	private LinearLayout ll_edit;
	private TextView tv_edit_back, tv_time, tv_foot;
	private EditText et_content;

	private UserModel user;
	/**
	 * Number of unfinished rows at the head of listdata; rows at or after this index are finished
	 * rows or the summary row. updataListView sets it, and removeItem and animFinish lower it.
	 */
	private int daibanCount = 0;
	/**
	 * Maps an item id (as a decimal string) to the operation code whose request has not yet
	 * succeeded: "1" as sent by removeItem, "2" as sent by animFinish.
	 */
	private Map<String, String> daibanMap;

	/**
	 * Chosen remind time as "yyyy-MM-dd HH:mm", or null when none is chosen; saving then sends 0
	 * as the remind time.
	 */
	private String daibantime;
	/**
	 * Reminder lead choice: when saving, 1, 2, 3 and 4 become "0", "5", "10" and "30" advanced
	 * minutes; 2 is the default.
	 */
	private int remindType = 2;

	/**
	 * Row being edited; null means the open panel adds a new item instead of updating one.
	 */
	private DaiBanModel editModel;

	public DBSXActivity() {
		super(R.layout.act_dbsx);

	}

	@Override
	public void findIds() {
		initSystemBar("#ff3dab49");
		initTitle("待办事项");
		mTitle.setBackground(R.drawable.im_title_back);
		mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
		mTitle.setRightText("添加");
		mTitle.getRight().setOnClickListener(this);
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		lv_common = (DaiBanListView) findViewById(R.id.lv_common);

		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_edit_back = (TextView) findViewById(R.id.tv_edit_back);
		et_content = (EditText) findViewById(R.id.et_content);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_foot = (TextView) findViewById(R.id.tv_foot);

		// The map must outlive the process, so a new empty map is saved right away when none is
		// stored yet.
		daibanMap = (Map<String, String>) SPUtil
				.getObjectFromShare("key_daiban_data");
		if (daibanMap == null) {
			daibanMap = new HashMap<String, String>();
			SPUtil.saveObjectToShare("key_daiban_data", daibanMap);
		}
	}

	@Override
	public void initViews() {
		pull_refresh_view.disableScroolUp();
		user = getNowUser();

		listdata = new ArrayList<DaiBanModel>();

		listAdapter = new DaiBanAdapter(DBSXActivity.this, listdata);
		lv_common.setAdapter(listAdapter);
		lv_common.setListdata(listdata);

		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		lv_common.setFinishListener(this);
		lv_common.setRemoveListener(this);
		lv_common.setAnimListener(this);
		lv_common.setSlideListener(this);
		lv_common.setOnItemClickListener(this);
		tv_edit_back.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_foot.setOnClickListener(this);

		// Empty summary row, so the list already has its last row before the first response
		// arrives.
		DaiBanModel countModel = new DaiBanModel();
		countModel.setNeedCount(0);
		countModel.setFinishCount(0);
		countModel.setState(3);
		listdata.add(countModel);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshEvent();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Add and update responses are also read as a full TodayTodoModel, so each one rebuilds
		// every row.
		if ("/todo/getTodayTodoMsg.json".equals(result.getRequest_code())) {
			updataListView(result);
		} else if ("/todo/addTodoMsg.json".equals(result.getRequest_code())) {
			showToast("新增成功");
			updataListView(result);
		} else if ("/todo/updateTodoMsg.json".equals(result.getRequest_code())) {
			showToast("修改成功");
			updataListView(result);
		} else if ("/todo/operateTodoMsg.json".equals(result.getRequest_code())) {
			// A successful finish or remove request clears its pending entry; the first
			// comma-separated part of the request id is the item id used as the map key.
			if (!TextUtils.isEmpty(result.getResuest_Id())) {
				String[] data = result.getResuest_Id().split(",");
				if (daibanMap.containsKey(data[0])) {
					daibanMap.remove(data[0]);
					SPUtil.saveObjectToShare("key_daiban_data", daibanMap);
				}
			}
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// On failure the request id is expected as two comma-separated parts, id and code; the
		// code is kept so the next list load reapplies and resends it. The map is saved even when
		// the id is empty.
		if ("/todo/operateTodoMsg.json".equals(result.getRequest_code())) {
			if (!TextUtils.isEmpty(result.getResuest_Id())) {
				String[] data = result.getResuest_Id().split(",");
				daibanMap.put(data[0], data[1]);
			}
			SPUtil.saveObjectToShare("key_daiban_data", daibanMap);
		} else {
			super.onTaskFail(result);
		}
	}

	/**
	 * Rebuilds listdata from a TodayTodoModel result while applying the pending codes. Example:
	 * unfinished ids 5, 6, 7 with map {6:"2", 7:"1"} give one unfinished row, 5 (daibanCount 1).
	 * Item 6 becomes the first finished row, item 7 is hidden, and the summary row still counts 3
	 * unfinished.
	 */
	private void updataListView(BaseModel result) {
		listdata.clear();
		DaiBanModel countModel = new DaiBanModel();
		countModel.setNeedCount(0);
		countModel.setFinishCount(0);
		countModel.setState(3);

		// With no result, only the zero summary row is shown.
		if (result.getResult() != null) {
			TodayTodoModel todayTodoModel = (TodayTodoModel) result.getResult();
			if (todayTodoModel.getUnFinishedList() != null) {
				for (int i = 0; i < todayTodoModel.getUnFinishedList().size(); i++) {
					// A pending "2" moves the item to the front of the finished list as state 2;
					// any other pending code keeps it out of view.
					if (daibanMap.containsKey(""
							+ todayTodoModel.getUnFinishedList().get(i)
									.getId())) {
						if ("2".equals(daibanMap.get(""
								+ todayTodoModel.getUnFinishedList().get(i)
										.getId()))) {
							if (todayTodoModel.getFinishedList() == null) {
								todayTodoModel
										.setFinishedList(new ArrayList<DaiBanModel>());
							}
							todayTodoModel.getUnFinishedList().get(i)
									.setState(2);
							todayTodoModel.getFinishedList().add(0,
									todayTodoModel.getUnFinishedList().get(i));
						}
					} else {
						// For unfinished rows, iconType is the row's index within the unfinished
						// section.
						todayTodoModel.getUnFinishedList().get(i)
								.setIconType(listdata.size());
						listdata.add(todayTodoModel.getUnFinishedList().get(i));
					}
				}
				// Counts every unfinished item from the server, including those hidden or moved by
				// pending codes.
				countModel.setNeedCount(todayTodoModel.getUnFinishedList()
						.size());
			}
			// Fixed before finished rows are appended, so it marks where the unfinished section
			// ends.
			daibanCount = listdata.size();
			if (todayTodoModel.getFinishedList() != null) {
				for (int i = 0; i < todayTodoModel.getFinishedList().size(); i++) {
					// Finished items with a pending "1" are left out. Those with a pending "2" are
					// shown; their entry is removed once the server has finished them (a finish
					// time), so one moved here from the unfinished list is still sent below.
					if (!daibanMap.containsKey(""
							+ todayTodoModel.getFinishedList().get(i).getId())) {
						// For finished rows, iconType is the index in the server's finished list,
						// so hidden items still use up an index.
						todayTodoModel.getFinishedList().get(i).setIconType(i);
						listdata.add(todayTodoModel.getFinishedList().get(i));
					} else if ("2".equals(daibanMap.get(""
							+ todayTodoModel.getFinishedList().get(i).getId()))) {
						todayTodoModel.getFinishedList().get(i).setIconType(i);
						listdata.add(todayTodoModel.getFinishedList().get(i));
						if (todayTodoModel.getFinishedList().get(i).getFinishTimeS() > 0) {
							daibanMap.remove(""
								+ todayTodoModel.getFinishedList().get(i)
										.getId());
						}
					}
				}
				// Includes hidden items and any moved here from the unfinished list.
				countModel
						.setFinishCount(todayTodoModel.getFinishedList().size());
			}
		}
		// The summary row goes last so removeItem and animFinish can find it at listdata.size() -
		// 1.
		listdata.add(countModel);
		listAdapter.notifyDataSetChanged();
		// Saved here because the finished loop may have dropped entries that the server reports as
		// finished.
		SPUtil.saveObjectToShare("key_daiban_data", daibanMap);
		// Only a plain load resends the pending codes; each stored value must be a numeric string
		// for Integer.valueOf.
		if ("/todo/getTodayTodoMsg.json".equals(result.getRequest_code())) {
			Iterator<String> it = daibanMap.keySet().iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();
				ProtocolBill.getInstance().operateTodoMsgBack(DBSXActivity.this, getNowUser()
						.getToken(), key, Integer.valueOf(daibanMap.get(key)));
			}

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh indicator closes at once; the new list arrives later through onTaskSuccess.
		view.onHeaderRefreshComplete();
		refreshEvent();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.onFooterRefreshComplete();
		loadMoreEvent();
	}

	/**
	 * 刷新事件
	 */
	public void refreshEvent() {
		ProtocolBill.getInstance().getTodayTodoMsg(this, this, getNowUser().getToken());
	}

	/**
	 * 加载更多事件
	 */
	public void loadMoreEvent() {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// State 1 rows open the edit panel, filled from the item, but only while the panel is
		// hidden. State 3 is the summary row and opens the history screen; other states do
		// nothing.
		if (listdata.get(i).getState() == 1) {
			if (ll_edit.getVisibility() == View.GONE) {
				editModel = listdata.get(i);
				ll_edit.setVisibility(View.VISIBLE);
				et_content.setText(editModel.getContent());

				// A remind time above 0 means one is set. It is shown in the same pattern that the
				// save path parses back.
				if (editModel.getRemindTimeS() > 0) {
					daibantime = DateUtil.dateToStr(
							new Date(editModel.getRemindTimeS()),
							"yyyy-MM-dd HH:mm");
					tv_time.setText(daibantime);
					// Advanced minutes other than 0, 5, 10 or 30 leave remindType at its previous
					// value.
					if ("0".equals(editModel.getAdvancedMinutes())) {
						remindType = 1;

					} else if ("5".equals(editModel.getAdvancedMinutes())) {
						remindType = 2;
					}
					if ("10".equals(editModel.getAdvancedMinutes())) {
						remindType = 3;
					}
					if ("30".equals(editModel.getAdvancedMinutes())) {
						remindType = 4;
					}
				} else {
					// No remind time: reset to the defaults used for a new item.
					daibantime = null;
					remindType = 2;
					tv_time.setText("选择时间");
				}
				mTitle.setRightText("保存");

				InputUtil.showInputMethodView(DBSXActivity.this, et_content);
			}
		} else if (listdata.get(i).getState() == 3) {
			startActivity(DBHistoryActivity.class);
		}
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// The right title text serves as the mode. "添加" opens an empty panel; any other text (it
		// reads "保存" while the panel is open) saves.
		if (i == mTitle.getRightId()) {
			if (mTitle.getRightText().getText().toString().equals("添加")) {
				if (ll_edit.getVisibility() == View.GONE) {
					ll_edit.setVisibility(View.VISIBLE);
					et_content.setText("");
					InputUtil.showInputMethodView(DBSXActivity.this,
							et_content);
					tv_time.setText("选择时间");
					daibantime = null;
					editModel = null;
					remindType = 2;
					mTitle.setRightText("保存");
				}
			} else {
				// Empty content keeps the panel open and shows a toast; nothing is sent.
				if (!TextUtils.isEmpty(et_content.getText().toString())) {
					// Reverses the mapping in onItemClick; a remindType outside 1–4 sends "0".
					String advancedMinutes = "0";
					if (remindType == 1) {
						advancedMinutes = "0";
					} else if (remindType == 2) {
						advancedMinutes = "5";
					} else if (remindType == 3) {
						advancedMinutes = "10";
					} else if (remindType == 4) {
						advancedMinutes = "30";
					}
					// editModel decides between update and add; a missing time is sent as 0L in
					// both cases.
					if (editModel != null) {
						if (TextUtils.isEmpty(daibantime)) {
							ProtocolBill.getInstance().updataTodoMsg(DBSXActivity.this,
									DBSXActivity.this, getNowUser().getToken(),
									"" + editModel.getId(), et_content.getText()
											.toString(), 0L, advancedMinutes);
						} else {
							ProtocolBill.getInstance().updataTodoMsg(DBSXActivity.this,
									DBSXActivity.this, getNowUser().getToken(),
									"" + editModel.getId(), et_content.getText()
											.toString(), DateUtil.dateToLong(
											daibantime, "yyyy-MM-dd HH:mm"),
									advancedMinutes);
						}
					} else {
						if (TextUtils.isEmpty(daibantime)) {
							ProtocolBill.getInstance().addTodoMsg(this, this, getNowUser()
									.getToken(), et_content.getText()
									.toString(), 0L, advancedMinutes);
						} else {
							ProtocolBill.getInstance().addTodoMsg(this, this, getNowUser()
									.getToken(), et_content.getText()
									.toString(), DateUtil.dateToLong(daibantime,
									"yyyy-MM-dd HH:mm"), advancedMinutes);
						}
					}
					// The panel closes before the response arrives; the rebuilt list comes back
					// through onTaskSuccess.
					InputUtil.hideInputMethdView(this, et_content);
					ll_edit.setVisibility(View.GONE);
					mTitle.setRightText("添加");
				} else {
					showToast("请输入提醒内容");
				}
			}
		} else if (i == R.id.tv_edit_back) {
			// Closing leaves editModel set; the add path clears it before it is used again.
			ll_edit.setVisibility(View.GONE);
			InputUtil.hideInputMethdView(this, et_content);
			mTitle.setRightText("添加");
		} else if (i == R.id.tv_time) {
			showDialogs();
		} else if (i == R.id.tv_foot) {
			showDialogs();
		}
	}

	/**
	 * Opens the date-time dialog, seeded from the chosen remind time or from the current time when
	 * none is chosen, along with the current remindType.
	 */
	public void showDialogs() {
		Date date = new Date();
		if (!TextUtils.isEmpty(daibantime)) {
			date = new Date(DateUtil.dateToLong(daibantime, "yyyy-MM-dd HH:mm").longValue());
		}
		// The date is formatted and split back into numbers; "yyyy-M-d" gives an unpadded month
		// and day, for example 3 rather than 03.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String currentDate = sdf.format(date); // 当期日期
		int year_c = Integer.parseInt(currentDate.split("-")[0]);
		int month_c = Integer.parseInt(currentDate.split("-")[1]);
		int day_c = Integer.parseInt(currentDate.split("-")[2]);// 获得日期

		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String currentTime = sdf2.format(date); // 当前时间
		int hour = Integer.parseInt(currentTime.split(":")[0]);
		int minute = Integer.parseInt(currentTime.split(":")[1]);

		SelectDaiBanDateDialog dateDialog = new SelectDaiBanDateDialog(
				this, 3);
		dateDialog.setDate(year_c, month_c, day_c, hour, minute,
				remindType);
		dateDialog.show();

		dateDialog
				.setBirthdayListener(new SelectDaiBanDateDialog.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day,
							String hour, String minute) {
					}

					@Override
					public void onClick(String year, String month, String day) {
					}

					@Override
					public void onClick(String year, String month) {
					}

					// Only this variant, which also carries the remind type, stores a choice.
					// Month and day are zero-padded ("3" and "7" become "03" and "07") to fit
					// "yyyy-MM-dd HH:mm", while hour and minute are used as given.
					@Override
					public void onClick(String year, String month, String day,
							String hour, String minute, int remindtype) {
						String date = year
								+ "-"
								+ (month.length() < 2 ? "0" + month : month)
								+ "-" + (day.length() < 2 ? "0" + day : day);
						daibantime = date + " " + hour + ":" + minute;
						tv_time.setText(daibantime);
						remindType = remindtype;
					}
				});
	}

	@Override
	public void finishItem(int position) {
	}

	/**
	 * Swipe-remove. A position below daibanCount is an unfinished row, so the unfinished count
	 * drops; otherwise the finished count drops. The row disappears before the code 1 request is
	 * sent, and onTaskFail keeps that code in daibanMap if the request fails.
	 */
	@Override
	public void removeItem(int position) {
		final DaiBanModel daiBanModel = listdata.get(position);
		if (position < daibanCount) {
			daibanCount--;
			listdata.get(listdata.size() - 1).setNeedCount(
					listdata.get(listdata.size() - 1).getNeedCount() - 1);
		} else {
			listdata.get(listdata.size() - 1).setFinishCount(
					listdata.get(listdata.size() - 1).getFinishCount() - 1);
		}
		listdata.remove(position);
		listAdapter.notifyDataSetChanged();
		ProtocolBill.getInstance().operateTodoMsgBack(this, getNowUser().getToken(), ""
				+ daiBanModel.getId(), 1);
	}

	/**
	 * Moves the item from the unfinished section to the head of the finished section, then sends
	 * code 2. The copy goes in at daibanCount before the original is removed, which only works
	 * while position lies below daibanCount. With daibanCount 3 and position 1, [a,b,c,x] becomes
	 * [a,b,c,b,x] and then [a,c,b,x]; daibanCount 2 then puts b first among the finished rows.
	 */
	@Override
	public void animFinish(int position) {
		final DaiBanModel daiBanModel = listdata.get(position);
		daiBanModel.setState(2);
		listdata.add(daibanCount, daiBanModel);
		listdata.remove(position);
		daibanCount--;

		listdata.get(listdata.size() - 1).setNeedCount(
				listdata.get(listdata.size() - 1).getNeedCount() - 1);
		listdata.get(listdata.size() - 1).setFinishCount(
				listdata.get(listdata.size() - 1).getFinishCount() + 1);
		listAdapter.notifyDataSetChanged();
		ProtocolBill.getInstance().operateTodoMsgBack(this, getNowUser().getToken(), ""
				+ daiBanModel.getId(), 2);
	}

	/**
	 * Pull-down on the refresh view is switched off while a row is being swiped and switched back
	 * on when the swipe ends.
	 */
	@Override
	public void slide(boolean slide) {
		if (slide) {
			pull_refresh_view.disableScroolDown();
		} else {
			pull_refresh_view.enableScroolDown();
		}
	}
}
