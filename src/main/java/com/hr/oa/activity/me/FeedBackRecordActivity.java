/*
 * Sets up the feedback record screen's title bar and back arrow. initViews and onTaskSuccess have
 * empty bodies, so nothing is loaded or shown below the title.
 */
package com.hr.oa.activity.me;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.FeedBackRecordListAdapter;
import com.hr.oa.model.FeedBackRecordListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.List;

/**
 * 反馈记录 Activity
 */
public class FeedBackRecordActivity extends BaseAppProtocolActivity {


    /**
     * Starts at 1; nothing in this class reads or changes it.
     */
    int page = 1;

    private RefreshListView refreshListView;
    private FeedBackRecordListAdapter listAdapter;
    private List<FeedBackRecordListModel> listdata;

    public FeedBackRecordActivity() {
        super(R.layout.act_feedback_record);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("反馈记录");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {

    }


    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
