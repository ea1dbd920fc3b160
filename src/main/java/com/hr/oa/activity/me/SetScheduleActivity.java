/*
 * Schedule reminder settings screen with three on/off toggles, a three-way quiet-hours choice, a
 * reminder time and a system calendar sync. Toggle and quiet-hours taps, and a time picked in the
 * dialog from showDialogs, go to the server through ProtocolBill.updateSwitch. The screen repaints
 * only when onTaskSuccess receives the /msg/switchSetting.json reply and stores the returned user.
 * The sync button runs SysCalendarTask with this activity as its SysCallBack, and callBack asks
 * for confirmation before uploading the calendar data. The /schedule/syncMobileSchedule.json reply
 * only shows a toast.
 */
package com.hr.oa.activity.me;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.utils.SysCalendarTask;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DialogUtil;

import java.util.ArrayList;

public class SetScheduleActivity extends BaseAppProtocolActivity implements View.OnClickListener ,SysCalendarTask.SysCallBack{

    /**
     * TextViews used as toggles or radio options, whose selected state only updataView sets.
     * tv_time shows the reminder time as hour:minute text that showDialogs parses.
     */
    private TextView cb_msg_bar, cb_msg_voice, cb_msg_shark,cb_no_msg_all,cb_no_msg_night,cb_no_msg_close, tv_time;
    private ImageView cb_asy;
    private UserModel user;
    private String switchType, value;
    /**
     * Row that opens the time picker when tapped.
     */
    private View ll_time;

    public SetScheduleActivity() {
        super(R.layout.act_set_schedule);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.set_schedule);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        cb_asy = (ImageView) findViewById(R.id.cb_asy);
        cb_msg_bar = (TextView) findViewById(R.id.cb_msg_bar);
        cb_msg_voice = (TextView) findViewById(R.id.cb_msg_voice);
        cb_msg_shark = (TextView) findViewById(R.id.cb_msg_shark);
        cb_no_msg_all = (TextView) findViewById(R.id.cb_no_msg_all);
        cb_no_msg_night = (TextView) findViewById(R.id.cb_no_msg_night);
        cb_no_msg_close = (TextView) findViewById(R.id.cb_no_msg_close);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = findViewById(R.id.ll_time);
        // user must be set here before initViews calls updataView.
        user = getNowUser();
    }

    @Override
    public void initViews() {
        cb_asy.setOnClickListener(this);
        cb_msg_bar.setOnClickListener(this);
        cb_msg_voice.setOnClickListener(this);
        cb_msg_shark.setOnClickListener(this);
        cb_no_msg_all.setOnClickListener(this);
        cb_no_msg_night.setOnClickListener(this);
        cb_no_msg_close.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        updataView();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/msg/switchSetting.json".equals(result.getRequest_code())) {
            // The first element of the result list is the updated user. Storing it with setNowUser
            // keeps getNowUser, used in updataView and the dialogs, in step with it.
            user = (UserModel) ((ArrayList) result.getResult()).get(0);
            setNowUser(user);
            updataView();
        }else if("/schedule/syncMobileSchedule.json".equals(result.getRequest_code())){
            // The sync reply changes no settings, so nothing is repainted.
            showToast("同步成功");
        }
    }

    private void updataView() {
        if (user.getAppSetup().getScheduleNoticle() == 1)//日程通知数据
            cb_msg_bar.setSelected(true);
        else
            cb_msg_bar.setSelected(false);

        if (user.getAppSetup().getScheduleSound() == 1)//日程提醒声音
            cb_msg_voice.setSelected(true);
        else
            cb_msg_voice.setSelected(false);

        if (user.getAppSetup().getScheduleVibration() == 1)//日程提醒震动
            cb_msg_shark.setSelected(true);
        else
            cb_msg_shark.setSelected(false);

       // getQuiteHours selects exactly one of three options: 1 is all day, 2 is night, and 0 or
       // any other value falls to the closed option.
       if (user.getAppSetup().getQuiteHours() == 1) {//全天免打扰
            cb_no_msg_all.setSelected(true);
           cb_no_msg_night.setSelected(false);
           cb_no_msg_close.setSelected(false);
        }else if (user.getAppSetup().getQuiteHours() == 2) {//夜间免打扰
            cb_no_msg_all.setSelected(false);
           cb_no_msg_night.setSelected(true);
           cb_no_msg_close.setSelected(false);
        }else {//关闭
           cb_no_msg_all.setSelected(false);
           cb_no_msg_night.setSelected(false);
           cb_no_msg_close.setSelected(true);
        }
        // Reads getNowUser, which onTaskSuccess updates before calling here, so it matches user.
        tv_time.setText(getNowUser().getAppSetup().getRemindTime());
    }


    @Override
    public void onClick(View v) {
        // Starts reading the calendar. The upload waits for callBack and the user's confirmation.
        if (v.getId() == R.id.cb_asy) {//同步
            switchType = "SYNC_SYS_CALENDAR";
            new SysCalendarTask(this,this,"正在获取系统日历").execute();
        } else if (v.getId() == R.id.cb_msg_bar) {//通知栏
            switchType = "SCHEDULE_NOTICE";
            // Same inversion as the other toggles: a selected view sends "0" and a cleared one
            // sends "1". The view changes only when the server reply arrives.
            if (cb_msg_bar.isSelected())
                value = "0";
            else
                value = "1";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.cb_msg_voice) {//日程提醒声音
            switchType = "SCHEDULE_SOUND";
            if (cb_msg_voice.isSelected())
                value = "0";
            else
                value = "1";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.cb_msg_shark) {//日程提醒震动
            switchType = "SCHEDULE_VIBRATION";
            if (cb_msg_shark.isSelected())
                value = "0";
            else
                value = "1";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.cb_no_msg_all) {//全天免打扰
            // Quiet-hours options send a fixed value whatever the current state, so tapping the
            // already selected option resends it. The values match updataView: 1 all day, 2 night,
            // 0 off.
            switchType = "QUITE_HOURS";
            value = "1";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.cb_no_msg_night) {//夜间免打扰
            switchType = "QUITE_HOURS";
            value = "2";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.cb_no_msg_close) {//关闭
            switchType = "QUITE_HOURS";
            value = "0";
            ProtocolBill.getInstance().updateSwitch(this, this, user.getToken(), switchType, value);
        } else if (v.getId() == R.id.ll_time) {//提醒时间
            showDialogs();
        }
    }

    @Override
    public void callBack(final String calendarInfo) {
        System.err.println("a" + calendarInfo);
        DialogUtil.getAlertDialog(this, "", "是否同步系统日历?", "是", "否",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The company id becomes a string by concatenation with "" and is sent
                        // together with the token and the calendar data.
                        ProtocolBill.getInstance().syncMobileSchedule(SetScheduleActivity.this, SetScheduleActivity.this, getNowUser().getToken(), ""
                                + getNowUser().getCompanyId(), calendarInfo);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining just closes the dialog, and no request is made.
                        dialog.dismiss();
                    }
                }).show();
    }


    //点击弹出时间
    public void showDialogs() {
        SelectDateDialog timeDialog = new SelectDateDialog(this, 4);
        // Requires tv_time to hold hour:minute text. For example, "08:30" splits into "08" and
        // "30", giving hour 8 and minute 30. Text without a colon has no index 1, and non-digits
        // make parseInt throw.
        int hour = Integer.parseInt(tv_time.getText().toString().trim().split(":")[0]);
        int minute = Integer.parseInt(tv_time.getText().toString().trim().split(":")[1]);
        // Only hour and minute are preset; the year, month and day slots get 0.
        timeDialog.setDate(0, 0, 0, hour, minute);
        timeDialog.show();
        timeDialog.initTitle("请选择时间");
        timeDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
            }

            @Override
            public void onClick(String year, String month) {
            }

            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {
                // Only the five-argument callback acts: it sends REMIND_TIME as hour:minute, so
                // "9" and "05" give "9:05". tv_time changes only when updataView next runs.
                ProtocolBill.getInstance().updateSwitch(SetScheduleActivity.this,SetScheduleActivity.this,getNowUser().getToken(),"REMIND_TIME", hour+":"+minute);
            }
        });

    }
}
