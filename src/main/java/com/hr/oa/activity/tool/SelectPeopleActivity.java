/*
 * Lets the user pick an approver and returns them to the caller. getHolidayAudit fetches the
 * candidates, and onTaskSuccess loads the reply list as it is into the RefreshListView. A tap
 * sends the chosen UserModel back and finishes the screen. Paging is off: loadMoreEvent is empty
 * and disableScroolUp is called.
 */
package com.hr.oa.activity.tool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.SelectPeopleListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人: the tapped approver goes back to LeaveActivity as extra "select".
 */
public class SelectPeopleActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private RefreshListView rf_list;
    private List<UserModel> listdata;
    private SelectPeopleListAdapter listAdapter;

    public SelectPeopleActivity() {
        super(R.layout.act_select_people);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("选择审批人");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<UserModel>();
        listAdapter = new SelectPeopleListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        // There is a single request and no paging, so each reply holds the whole list.
        rf_list.disableScroolUp();
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/newholiday/holidayAudit.json".equals(result.getRequest_code())) {
            // Unlike the agent picker, the list goes in unfiltered and without a null check.
            rf_list.initListView((List<UserModel>) result.getResult());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // The same "select" extra key as SelectAgentActivity, so the caller reads both pickers the
        // same way.
        it.putExtra("select", listdata.get(position));
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void refreshEvent() {
        // Refresh repeats the single request that initViews also starts.
        ProtocolBill.getInstance().getHolidayAudit(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId());
    }

    @Override
    public void loadMoreEvent() {
    }
}
