/*
 * Shows one schedule fetched from the server by the id passed in the "data" extra, and lets the
 * user open it for editing or delete it. The schedule is requested in initViews and again in every
 * onResume. onTaskSuccess tells the replies apart by request code: a getScheduleById reply fills
 * every field view from the first model in the result, and an operateSchedule reply (sent by the
 * delete button) closes the screen. The reminder offset and repeat mode arrive as 1-based codes,
 * which are turned into labels here.
 */
package com.hr.oa.activity.schedule;

import android.view.View;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ScheduleModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleDetailActivity extends BaseAppProtocolActivity {
    TextView tv_month, tv_day, tv_titles, tv_time, tv_place, tv_remark, tv_share_p, tv_private, tv_add, tv_repeat, tv_date,
            tv_remind_type, tv_delete;
    /**
     * Starts as the id from the intent; onTaskSuccess overwrites it with the id of the loaded
     * model, so edit and delete use the id the server returned.
     */
    String calderId = "";
    ScheduleModel scheduleModel;
    String[] repeat_set;
    private String[] allday1 = {"正点", "5分钟前", "10分钟前", "30分钟前",
            "1小时前", "1天前", "3天前", "不提醒"};

    public ScheduleDetailActivity() {
        super(R.layout.act_schedule_detail);
    }

    @Override
    public void getIntentData() {
        calderId = getIntent().getStringExtra("data");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume shows changes saved in the edit screen once it closes.
        ProtocolBill.getInstance().getScheduleById(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("日程详情");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText(R.string.edit);

        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_share_p = (TextView) findViewById(R.id.tv_share_p);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_remind_type = (TextView) findViewById(R.id.tv_remind_type);
    }

    @Override
    public void initViews() {
        repeat_set = getResources().getStringArray(R.array.schedule_repeat_set);
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("id", calderId);
                map.put("date", "");
                startActivity(AddScheduleActivity.class, map);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A success reply to this request carries the operateSchedule code that
                // onTaskSuccess handles by showing a toast and finishing.
                ProtocolBill.getInstance().deleteSchedule(ScheduleDetailActivity.this, ScheduleDetailActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId);
            }
        });
        ProtocolBill.getInstance().getScheduleById(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("/schedule/operateSchedule.json".equals(bm.getRequest_code())) {
            showToast("删除成功");
            finish();
        } else if ("/schedule/getScheduleById.json".equals(bm.getRequest_code())) {
            // Only the first element is read; an empty result list makes get(0) throw
            // IndexOutOfBoundsException.
            scheduleModel = ((ArrayList<ScheduleModel>) bm.getResult()).get(0);
            calderId = scheduleModel.getId();
            // The "yyyy-M-d" pattern has no zero padding, so splitting on "-" gives the month at
            // index 1 and the day at index 2 as plain numbers; month 3 shows as "3月", not "03月".
            String date = DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getBeginDate()), "yyyy-M-d");
            tv_month.setText(date.split("-")[1] + "月");
            tv_day.setText(date.split("-")[2]);
            tv_titles.setText(scheduleModel.getContent());
            // Only the hours and minutes of begin and end are shown, joined by a dash, e.g.
            // "09:00-10:30"; the end date itself is not shown.
            tv_time.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getBeginDate()), "HH:mm") + "-" + DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getEndDate()), "HH:mm"));
            tv_place.setText(scheduleModel.getLocation());
            tv_remark.setText(scheduleModel.getNote());
            tv_share_p.setText(combine(scheduleModel.getUserList()));
            // Here and for isToDo below, only the string "1" counts as yes; null or any other
            // value shows "否".
            if (scheduleModel.getIsPrivate() != null) {
                if (scheduleModel.getIsPrivate().equals("1")) {
                    tv_private.setText("是");
                } else {
                    tv_private.setText("否");
                }
            } else {
                tv_private.setText("否");
            }

            if (scheduleModel.getIsToDo() != null) {
                if (scheduleModel.getIsToDo().equals("1")) {
                    tv_add.setText("是");
                } else {
                    tv_add.setText("否");
                }
            } else {
                tv_add.setText("否");
            }

            // Filled before setValue runs, because setValue clears it again for the no-reminder
            // code.
            tv_date.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getRemindTime()), "yyyy-MM-dd HH:mm"));
            // remindDay is 1-based while setValue's cases start at 0: a remindDay of "1" gives
            // case 0 (on time) and "8" gives case 7 (no reminder).
            setValue(StringUtil.parseInt(scheduleModel.getRemindDay()) - 1);

            // repeat status 4 has no entry in repeat_set, so later statuses shift down by one
            if (StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1 < 3) {
                // Codes 1 to 3 map to indexes 0 to 2, and codes 5 and up drop one more, so code 5
                // reads repeat_set[3]; code 4 matches neither branch and leaves tv_repeat as it
                // was.
                tv_repeat.setText(repeat_set[StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1]);
            } else if (StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1 > 3) {
                tv_repeat.setText(repeat_set[StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 2]);
            }
        }
    }

    /**
     * Turns a 0-based reminder offset into its label; a value outside 0 to 7 matches no case and
     * leaves tv_remind_type unchanged.
     */
    private void setValue(int type) {
        switch (type) {
            case 0:
                tv_remind_type.setText("正点提醒");
                break;
            case 1:
                tv_remind_type.setText("提前5分钟提醒");
                break;
            case 2:
                tv_remind_type.setText("提前10分钟提醒");
                break;
            case 3:
                tv_remind_type.setText("提前30分钟提醒");
                break;
            case 4:
                tv_remind_type.setText("提前1小时提醒");
                break;
            case 5:
                tv_remind_type.setText("提前1天提醒");
                break;
            case 6:
                tv_remind_type.setText("提前3天提醒");
                break;
            case 7:
                // This runs after tv_date is filled, so no reminder date is shown when no reminder
                // is set.
                tv_date.setText("");
                tv_remind_type.setText("不提醒");
                break;
        }
    }

    /**
     * Joins the user names of the shared list with commas and no spaces, so names A, B and C give
     * "A,B,C"; a null or empty list gives an empty string.
     */
    private String combine(List<UserModel> list) {
        String s = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    s = list.get(i).getUserName();
                } else {
                    s = s + "," + list.get(i).getUserName();
                }
            }
        }
        return s;
    }
}
