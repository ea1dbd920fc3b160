/*
 * Shows the people whose schedules are shared with the current user as a pull-to-refresh list, and
 * opens OtherScheduleActivity for the tapped person. initViews creates the list and sends the
 * first request through refreshEvent. onTaskSuccess then loads the returned models into the list.
 * listdata is handed to both the adapter and the RefreshListView, and onItemClick reads it by
 * position, so it must stay the list the view displays.
 */
package com.hr.oa.activity.schedule;

import android.view.View;
import android.widget.AdapterView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.OtherShareListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ShareUserListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OtherScheduleShareActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener ,RefreshListView.PullEvent{

	private RefreshListView refreshListView;
	private OtherShareListAdapter listAdapter;
	private List<ShareUserListModel> listdata;

	public OtherScheduleShareActivity() {
		super(R.layout.act_other_schedule_share);
	}

	@Override
	public void findIds() {
		initSystemBar("#ff3dab49");
		initTitle("他人日程");
		mTitle.setBackground(R.drawable.im_title_back);
		mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
	}

	@Override
	public void initViews() {
		listdata = new ArrayList<ShareUserListModel>();
		listAdapter = new OtherShareListAdapter(this, listdata);
		refreshListView = new RefreshListView(this,this,listdata, listAdapter,this);
		refreshListView.getListview().setDivider(null);
		refreshListView.disableScroolUp();
		refreshEvent();
	}


	@Override
	public void onTaskSuccess(final BaseModel result) {
		// Only the response for this request path is handled; any other response is ignored.
		if ("/schedule/getOtherSharePerson.json".equals(result.getRequest_code())) {
			List<ShareUserListModel> temp=(List<ShareUserListModel>)(result.getResult());
			refreshListView.initListView(temp);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes straight into listdata, and the tapped ShareUserListModel is passed to
		// the next screen.
		startActivity(OtherScheduleActivity.class, listdata.get(position));
		
	}

	@Override
	public void refreshEvent() {
		// Each refresh asks for the whole list in one request: the company id is turned into a
		// string by concatenating it with "", and no page number is sent.
		ProtocolBill.getInstance().getOtherSharePerson(this, this,getNowUser().getToken(),""+getNowUser().getCompanyId());
	}

	@Override
	public void loadMoreEvent() {
		
	}

	
	
	

	
}
