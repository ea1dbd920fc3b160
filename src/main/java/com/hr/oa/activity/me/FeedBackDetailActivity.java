package com.hr.oa.activity.me;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 反馈详情 Activity
 */
public class FeedBackDetailActivity extends BaseAppProtocolActivity {
    /**
     * The system starts the screen through this one; it has no layout of its own and takes the
     * feedback record's bare title layout.
     */
    public FeedBackDetailActivity() {
        this(R.layout.act_feedback_record);
    }

    /**
     * The layout id comes from the caller.
     */
    public FeedBackDetailActivity(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public void findIds() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
