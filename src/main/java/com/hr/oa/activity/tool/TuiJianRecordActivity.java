/*
 * Shows the current user's referral log as a pull-to-refresh list, filled 20 entries per page from
 * /rencai/neituiLog.json. refreshEvent and loadMoreEvent set pageNo before each request.
 * onTaskSuccess reads pageNo to choose between replacing the list (page 1) and appending (any
 * later page). The adapter and RefreshListView share listdata, which loadMoreEvent checks for
 * emptiness.
 */
package com.hr.oa.activity.tool;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.TuiJianListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NeiTuiLog;
import com.hr.oa.model.TuiJianListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TuiJianRecordActivity extends BaseAppProtocolActivity implements RefreshListView.PullEvent {
    private RefreshListView rf_list;
    private List<TuiJianListModel> listdata;
    private TuiJianListAdapter listAdapter;

    /**
     * Page being requested; set before each request and read back when its reply arrives.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public TuiJianRecordActivity() {
        super(R.layout.act_tuijian_record);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("我推荐的伙伴");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<TuiJianListModel>();
        listAdapter = new TuiJianListAdapter(this, listdata);
        rf_list = new RefreshListView(this, null, listdata, listAdapter, this);
        rf_list.getListview().setDividerHeight(0);
        // Loads the first page as soon as the list exists.
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/rencai/neituiLog.json".equals(result.getRequest_code())) {
            // A null result leaves the list unchanged.
            if (result.getResult() != null) {
                NeiTuiLog logModel = (NeiTuiLog) result.getResult();
                if (pageNo == 1) {
                    rf_list.initListView(logModel.getLogs());
                } else {
                    rf_list.loadMoreList(logModel.getLogs());
                }
            }

        }
    }

    @Override
    public void refreshEvent() {
        pageNo = 1;
        ProtocolBill.getInstance().neituiLog(TuiJianRecordActivity.this, TuiJianRecordActivity.this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo, pageSize);
    }

    @Override
    public void loadMoreEvent() {
        // With nothing loaded yet, load-more asks for page 1 so the reply replaces rather than
        // appends.
        if (listdata.size() == 0) {
            pageNo = 1;
            ProtocolBill.getInstance().neituiLog(TuiJianRecordActivity.this, TuiJianRecordActivity.this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo, pageSize);
        } else {
            // Example: after a refresh shows 20 entries, the first load-more requests page 2 and
            // its reply is appended.
            pageNo++;
            ProtocolBill.getInstance().neituiLog(TuiJianRecordActivity.this, TuiJianRecordActivity.this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo, pageSize);
        }
    }
}
