/*
 * Lets the user pick a colleague as agent and returns them to the caller as a result. One
 * employeeSearch request fetches the company's staff. onTaskSuccess drops the current user and
 * loads what is left with initListView. A tap puts the chosen UserModel into the result intent and
 * closes the screen. The list has no further pages, since loadMoreEvent is empty.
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
 * 选择代理人: a colleague who stands in during the leave, handed back to LeaveActivity as extra
 * "select".
 */
public class SelectAgentActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private RefreshListView rf_list;
    private List<UserModel> listdata;
    private SelectPeopleListAdapter listAdapter;

    public SelectAgentActivity() {
        super(R.layout.act_select_agent);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("选择代理人");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<UserModel>();
        listAdapter = new SelectPeopleListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        // disableScroolUp is called here and loadMoreEvent does nothing, so each reply is shown
        // whole.
        rf_list.disableScroolUp();
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/employee/employeeSearch.json".equals(result.getRequest_code())) {
            // Every employee of the company except the one on leave.
            List<UserModel> temp = new ArrayList<UserModel>();
            // A null result gives an empty list, which still goes to initListView and clears the
            // rows.
            if (result.getResult() != null) {
                for (UserModel ums : (List<UserModel>) result.getResult()) {
                    // Rows are matched by userId, so a list holding the current user twice loses
                    // both rows.
                    if (ums.getUserId() != getNowUser().getUserId()) {
                        temp.add(ums);
                    }
                }
            }
            rf_list.initListView(temp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // The caller reads the picked UserModel from the "select" extra.
        it.putExtra("select", listdata.get(position));
        // The result is set before finish so it reaches the starting activity's onActivityResult.
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void refreshEvent() {
        // Pull-to-refresh repeats the same full search.
        ProtocolBill.getInstance().employeeSearch(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), "");
    }

    @Override
    public void loadMoreEvent() {
    }
}
