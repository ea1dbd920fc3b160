/*
 * Shows a screen with a title, a back arrow and a confirm label on the right. initViews and
 * onTaskSuccess are empty, so it displays its layout and sends no requests.
 */
package com.hr.oa.activity.schedule;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 选择日程分享页面
 */
public class ShareScheduleActivity extends BaseAppProtocolActivity {

    public ShareScheduleActivity() {
        super(R.layout.act_schedule_share);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.share_single);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText(R.string.confirm);
    }

    @Override
    public void initViews() {


    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }


}
