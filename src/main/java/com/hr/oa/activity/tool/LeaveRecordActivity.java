/*
 * Shows the user's leave applications in a pull-to-refresh list, one page per request to the
 * holiday record endpoint. refreshEvent and loadMoreEvent set pageNo and then send the request.
 * onTaskSuccess reads the same pageNo when the reply arrives: a reply for page 1 replaces the rows
 * and any later page is appended. The list object is handed to the adapter, to the RefreshListView
 * and to loadMoreEvent, so all three work on the same rows.
 */
package com.hr.oa.activity.tool;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.LeaveRecordListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.HolidayRecordListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假记录: my leave applications. The adapter opens LeaveDetailActivity from a row itself.
 */
public class LeaveRecordActivity extends BaseAppProtocolActivity implements RefreshListView.PullEvent {
    private RefreshListView rf_list;
    /**
     * The same instance goes to the adapter and the RefreshListView; loadMoreEvent reads its size
     * to decide which page to ask for.
     */
    private List<HolidayRecordListModel> listdata;
    private LeaveRecordListAdapter listAdapter;

    /**
     * Pages are 1-based; the server's page size is fixed at 10.
     */
    private int pageNo = 1;

    public LeaveRecordActivity() {
        super(R.layout.act_leave_record);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("请假记录");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<HolidayRecordListModel>();
        listAdapter = new LeaveRecordListAdapter(this, listdata);
        // Where the other list screens pass themselves as item-click listener, this one passes
        // null.
        rf_list = new RefreshListView(this, null, listdata, listAdapter, this);
        rf_list.getListview().setDividerHeight(0);
        // The first page is requested as soon as the views exist.
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/newholiday/record.json".equals(result.getRequest_code())) {
            List<HolidayRecordListModel> temp = (List<HolidayRecordListModel>) result.getResult();
            // pageNo still holds the page that was asked for, so a refresh (page 1) resets the
            // list and a load-more reply (page 2, 3, ...) is added to the end.
            if (pageNo == 1) {
                rf_list.initListView(temp);
            } else {
                rf_list.loadMoreList(temp);
            }
        }
    }

    @Override
    public void refreshEvent() {
        pageNo = 1;
        // The company id is turned into a string by concatenating it with "".
        ProtocolBill.getInstance().getHolidayRecord(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo);
    }

    @Override
    public void loadMoreEvent() {
        // With no rows loaded, load-more asks for page 1 again instead of page 2. With two pages
        // shown, pageNo goes from 2 to 3.
        if (listdata.size() == 0) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        ProtocolBill.getInstance().getHolidayRecord(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo);
    }
}
