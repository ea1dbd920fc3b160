/*
 * Lists open positions with paging, 20 rows per request, and opens TuiJianActivity with the tapped
 * position. refreshEvent and loadMoreEvent set pageNo before calling getNeitui. onTaskSuccess
 * unwraps the TuiJianModel page and uses the same pageNo to choose between replacing and appending
 * rows. listdata is shared with the adapter and the RefreshListView, and the click handler reads
 * it by position.
 */
package com.hr.oa.activity.tool;

import android.view.View;
import android.widget.AdapterView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.NeiTuiListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NeiTuiListModel;
import com.hr.oa.model.TuiJianModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内推: open positions; a row opens TuiJianActivity to refer someone for it.
 */
public class RecruitInActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private RefreshListView rf_list;
    private List<NeiTuiListModel> listdata;
    private NeiTuiListAdapter listAdapter;

    private int pageNo = 1;
    /**
     * Sent with every request, so each page asks for up to 20 positions.
     */
    private int pageSize = 20;

    public RecruitInActivity() {
        super(R.layout.act_recruit_in);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("职位推荐");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<NeiTuiListModel>();
        listAdapter = new NeiTuiListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/zhiwei/list.json".equals(result.getRequest_code())) {
            // A reply without a result leaves the shown rows as they were.
            if (result.getResult() != null) {
                // The rows come wrapped in a TuiJianModel; getList holds the page itself.
                TuiJianModel model = (TuiJianModel) result.getResult();
                if (pageNo == 1) {
                    rf_list.initListView(model.getList());
                } else {
                    rf_list.loadMoreList(model.getList());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listdata directly. The tapped NeiTuiListModel is handed to
        // TuiJianActivity through the base class's startActivity helper.
        startActivity(TuiJianActivity.class, listdata.get(position));
    }

    @Override
    public void refreshEvent() {
        pageNo = 1;
        ProtocolBill.getInstance().getNeitui(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo, pageSize);
    }

    @Override
    public void loadMoreEvent() {
        // The same rule as the leave list: an empty list restarts at page 1, otherwise the next
        // page is asked for.
        if (listdata.size() == 0) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        ProtocolBill.getInstance().getNeitui(this, this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), pageNo, pageSize);
    }
}
