/*
 * Lists birthday reminders. initViews builds an adapter over listData and wraps it in a
 * RefreshListView with this activity as its pull listener, then calls refreshEvent at once.
 * refreshEvent asks ProtocolBill for birthday messages with the user's token, company id and the
 * id taken from the intent. The matching response is handed to the RefreshListView.
 */
package com.hr.oa.activity.notice;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.BirthListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.BirthListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BirthListActivity extends BaseAppProtocolActivity implements
        RefreshListView.PullEvent {
    List<BirthListModel> listData = new ArrayList<>();
    String id;

    public BirthListActivity() {
        super(R.layout.act_birth_list);
    }

    RefreshListView refreshListView;

    BirthListAdapter listAdapter;

    @Override
    public void getIntentData() {
        id = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");

        initTitle("生日提醒");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

    }

    @Override
    public void initViews() {
        listAdapter = new BirthListAdapter(this, listData);
        refreshListView = new RefreshListView(this, null, listData, listAdapter, this);
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/msg/getBirthMsg.json".equals(result
                .getRequest_code())) {
            // Casts the result without checking it, so the response for this code must carry a
            // List of BirthListModel.
            refreshListView.initListView((List<BirthListModel>) result.getResult());
        }
    }


    @Override
    public void refreshEvent() {
        // The company id is joined with an empty string to turn it into a String, as the request
        // takes.
        ProtocolBill.getInstance().getBirthMsg(BirthListActivity.this,
                BirthListActivity.this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "", id);
    }

    /**
     * Pulling up loads nothing here, so every entry comes from the single refresh request.
     */
    @Override
    public void loadMoreEvent() {
    }

}
