/*
 * Lists the current user's own share records in pages of 10 and lets the user tick several of
 * them. The "下一步" title button then forwards the ticked records. The page field is shared by the
 * request methods and onTaskSuccess: refreshEvent resets it to 1 so the response replaces the
 * list, and loadMoreEvent raises it so the response is appended. The ticked records are sent with
 * type "1" to SelectSharePeopleActivity, which is started for a result with request code 1.
 */
package com.hr.oa.activity.schedule;

import android.content.Intent;
import android.view.View;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ShareRecordListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ShareRecordListModel;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelayShareActivity extends BaseAppProtocolActivity implements RefreshListView.PullEvent {

	private RefreshListView refreshListView;
	private ShareRecordListAdapter listAdapter;
	private List<ShareRecordListModel> listdata= new ArrayList<ShareRecordListModel>();
	/**
	 * Rebuilt from listdata's select flags after every toggle, so it follows list order, not the
	 * order of the taps.
	 */
	private List<ShareRecordListModel> listSelect = new ArrayList<ShareRecordListModel>();
	/**
	 * Page number of the last request, starting at 1.
	 */
	private int page = 1;

	public RelayShareActivity() {
		super(R.layout.act_my_schedule);
	}
	@Override
	public void findIds() {
		initSystemBar("#ff3dab49");
		initTitle("转发分享");
		mTitle.setBackground(R.drawable.im_title_back);
		mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
		mTitle.setRightText("下一步");
	}

	@Override
	public void initViews() {

		listAdapter = new ShareRecordListAdapter(this, listdata,1);
		listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// Flips the select flag of the tapped record, then redraws so the adapter shows
				// the new state.
				if(listdata.get(position).isSelect()){
					listdata.get(position).setSelect(false);
				}else{
					listdata.get(position).setSelect(true);
				}
				listAdapter.notifyDataSetChanged();
				
				// Clearing listSelect and rescanning listdata keeps it in step with the flags,
				// including when an item is unticked.
				listSelect.clear();
				for (int i = 0; i < listdata.size(); i++) {

					if(listdata.get(i).isSelect()){
						listSelect.add(listdata.get(i));
					}
				}
				
			}
		});
		refreshListView = new RefreshListView(this, null, listdata, listAdapter, this);
		refreshListView.getListview().setDivider(null);
		
		mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing ticked, a toast is shown and no screen is opened.
				if(listSelect.size()>0){
					Map<String, Object> map = new HashMap<String, Object>();
					// The next screen receives the mode "1" and the ticked record models under
					// "list".
					map.put("type", "1");
					map.put("list", listSelect);
					System.err.println(listSelect.size()+"");
					startActivityForResult(SelectSharePeopleActivity.class, map, 1);
				}else{
					showToast("请选择需要转发的分享");
				}
			}
		});
		
		refreshEvent();
	}

	@Override
	public void onTaskSuccess(final BaseModel result) {
		if ("/schedule/getShareScheduleByToken.json".equals(result.getRequest_code())) {
			List<ShareRecordListModel> temp=(List<ShareRecordListModel>)(result.getResult());
			// A page of 1 means the response came from a refresh, so it replaces the list; any
			// higher page is appended.
			if(page == 1){
				refreshListView.initListView(temp);
			}else{
				refreshListView.loadMoreList(temp);
			}
			
		}
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Joins the users' names with ";", for example names A, B and C give "A;B;C". A null or empty
	 * list gives "".
	 */
	private String combine(List<UserModel> list){
		
		String string = "";
		if(list != null && (!list.isEmpty())){
			for (int i = 0; i < list.size(); i++) {
				if(i == 0){
					string = list.get(i).getName();
				}else{
					string += ";"+list.get(i).getName();
				}
			
			}
		}
		return string;
	}

	@Override
	public void refreshEvent() {
		page =1;
		ProtocolBill.getInstance().getShareScheduleByToken(this, this, getNowUser().getToken(), ""+getNowUser().getCompanyId(),page,10);		
	}

	@Override
	public void loadMoreEvent() {
		// page is raised before the request is sent, so the first load after a refresh asks for
		// page 2.
		page ++;
		ProtocolBill.getInstance().getShareScheduleByToken(this, this, getNowUser().getToken(), ""+getNowUser().getCompanyId(),page,10);
	}
	
	
	

	
}
