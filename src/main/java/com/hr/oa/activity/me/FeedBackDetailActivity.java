package com.hr.oa.activity.me;

import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 反馈详情 Activity
 */
public class FeedBackDetailActivity extends BaseAppProtocolActivity {
    /**
     * The layout id comes from the caller, while the other screens here pass a fixed layout.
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
