/*
 * Shows one schedule entry from the intent, with its content, note, location and begin time, and
 * offers an add action. Tapping ll_add sends the entry's id through ProtocolBill, and the matching
 * success reply shows a toast and closes the screen.
 */
package com.hr.oa.activity.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ScheduleModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

public class OtherScheduleDetailActivity extends BaseAppProtocolActivity {

    LinearLayout ll_schedule;
    LinearLayout ll_add;
    TextView tv_titles;
    TextView tv_info;
    TextView tv_loc;
    TextView tv_time;
    ScheduleModel scheduleModel;

    public OtherScheduleDetailActivity() {
        super(R.layout.act_other_schedule_detail);
    }

    @Override
    public void getIntentData() {
        // The "data" extra must hold a ScheduleModel, as passed by the rows of
        // OtherScheduleActivity.
        scheduleModel = (ScheduleModel) getIntent().getExtras().getSerializable("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("日程详情");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon( R.drawable.top_back_arrow, null);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void initViews() {
        tv_titles.setText(scheduleModel.getContent());
        tv_info.setText(scheduleModel.getNote());
        tv_loc.setText(scheduleModel.getLocation());
        // The begin date is epoch millis kept as a string, parsed and then formatted with
        // DateUtil's default pattern.
        tv_time.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getBeginDate())));
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolBill.getInstance().addScheduleByOther(OtherScheduleDetailActivity.this, OtherScheduleDetailActivity.this,
                        getNowUser().getToken(), getNowUser().getCompanyId() + "", scheduleModel.getId());
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only this request's success closes the screen; failures go to the inherited onTaskFail.
        if ("/schedule/addScheduleByOtherSchedule.json".equals(result.getRequest_code())) {
            showToast("添加成功");
            finish();
        }
    }
}
