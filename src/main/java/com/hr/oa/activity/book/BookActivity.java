/*
 * Contacts screen: a pull-to-refresh list of the company's contacts under a header showing the
 * user's company and organisation. The list is reloaded on every resume through linkMan, and the
 * reply fills it in onTaskSuccess. Tapping a header row opens the company or organisation view
 * with a path starting at the contacts title. A search key opens the search screen, and tapping a
 * contact opens its details.
 */
package com.hr.oa.activity.book;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ContactsListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.OrgDetailModel;
import com.hr.oa.widgets.MenuBar;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class BookActivity extends BaseAppProtocolActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {

	private EditText et_serch;
	private RefreshListView listView;
	private List<UserModel> listdata;
	private ContactsListAdapter listAdapter;
	private LinearLayout ll_com;
	private LinearLayout ll_org;
	private TextView tv_com;
	private TextView tv_org;
	private UserModel user;
	private View headView;

	public BookActivity() {
		super(R.layout.act_book, true);
	}

	@Override
	public void findIds() {
		new MenuBar(this).showMenu(MenuBar.MENU_4);
		initSystemBar("#ff3dab49");
		initTitle(R.string.menu4);
		mTitle.setBackground(R.drawable.im_title_back);
		et_serch = (EditText) findViewById(R.id.et_serch);
		// Inflated with no parent and handed to the list view as its header row, which is why list
		// positions are offset below.
		headView = mLayoutInflater.inflate(R.layout.header_lv_contacts, null);
		ll_com = (LinearLayout) headView.findViewById(R.id.ll_com);
		ll_org = (LinearLayout) headView.findViewById(R.id.ll_org);
		tv_com = (TextView) headView.findViewById(R.id.tv_com);
		tv_org = (TextView) headView.findViewById(R.id.tv_org);
	}

	@Override
	public void initViews() {
		// A stored user is required; its token and company id are reused by every refresh.
		user = getNowUser();
		tv_com.setText(user.getCompanyName());
		tv_org.setText(user.getOrgPath());
		listdata = new ArrayList<UserModel>();
		listAdapter = new ContactsListAdapter(BookActivity.this, listdata);
		// listdata and listAdapter are shared with the list view, which fills them from each
		// reply.
		listView = new RefreshListView(BookActivity.this, BookActivity.this,
				listdata, listAdapter, this, headView);
		listView.getListview().setDividerHeight(0);
		listView.disableScroolUp();
		ll_com.setOnClickListener(this);
		ll_org.setOnClickListener(this);

		et_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the keyboard's search action and a hardware Enter key start a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 按下软键盘搜索键
					((InputMethodManager) et_serch.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					String key = et_serch.getEditableText().toString();
					// The typed text is passed as-is, even when empty.
					startActivity(SerchContactsActivity.class, key);
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so tapping position 3 opens listdata.get(2).
		if (position > 0)
			startActivity(ContactsDetailActivity.class,
					listdata.get(position - 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first display after initViews, so the
		// list stays current.
		refreshEvent();
	}

	@Override
	public void refreshEvent() {
		// The company id is sent as a string; the reply is matched by request code in
		// onTaskSuccess.
		ProtocolBill.getInstance().linkMan(this, this, user.getToken(),
				user.getCompanyId() + "");
	}

	@Override
	public void loadMoreEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_com:
			// The company row opens the organisation list for the whole company, with a path of
			// the contacts title then the company name.
			OrgDetailModel orgDetailModel = new OrgDetailModel();
			orgDetailModel.setId(user.getCompanyId());
			orgDetailModel.setName(user.getCompanyName());
			orgDetailModel.addPath("联系人");
			orgDetailModel.addPath(user.getCompanyName());
			startActivity(OrgsListActivity.class, orgDetailModel);
			break;
		case R.id.ll_org:
			// The organisation row opens that organisation's detail page, with a path of the
			// contacts title then the organisation name.
			orgDetailModel = new OrgDetailModel();
			orgDetailModel.setId(user.getOrgId());
			orgDetailModel.setName(user.getOrgName());
			orgDetailModel.addPath("联系人");
			orgDetailModel.addPath(user.getOrgName());
			startActivity(OrgDetailActivity.class, orgDetailModel);
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Only the contacts reply is handled; other request codes are ignored.
		if ("/employee/linkman.json".equals(result.getRequest_code())) {
			ArrayList<UserModel> userModels = (ArrayList<UserModel>) result
					.getResult();
			listView.initListView(userModels);
		}
	}

}
