/*
 * Creates a new calendar schedule entry or edits an existing one, depending on whether the
 * intent's "id" is empty. findIds seeds the shared year, month, day, hour and minute strings from
 * either the current time or the passed date. initViews fills in the default texts and, in edit
 * mode, requests the stored entry; onTaskSuccess then copies that entry into the form. Time
 * pickers, the share picker and the remind picker write their choices into the shared fields and
 * the start, end and remind text views. On save, that displayed text is parsed back into
 * millisecond times, checked by check and checkRepeatSpan, and sent through ProtocolBill.
 */
package com.hr.oa.activity.schedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.utils.PinYinUtils;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The start, end and remind TextViews hold the working values. The save handler parses their text
 * as "yyyy-MM-dd HH:mm", or as a bare date plus a fixed time in all-day mode, so anything written
 * to them must keep that shape.
 */
public class AddScheduleActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    EditText et_title, et_loc, et_remark;
    CheckBox cb_all_day, cb_private, cb_add;
    TextView tv_start_t, tv_end_t, tv_share_p, tv_private, tv_advance, tv_remind_type, tv_repeat;
    /**
     * An empty string means a new entry. The value is sent unchanged in the save request.
     */
    private String calderId;
    /**
     * Zero-padded strings for the currently chosen start. The all-day toggle rebuilds the start
     * and end text from them, so the pickers must keep them in step with tv_start_t.
     */
    private String year, month, day, hour, minute;
    /**
     * beginTime and endTime are computed from the displayed text just before the save request is
     * built.
     */
    private Long beginTime, endTime, remindTime;
    /**
     * The share list passed to the picker and joined into userids. In edit mode it is rebuilt from
     * the loaded entry's users.
     */
    private List<UserModel> listSelect;
    /**
     * Set in getIntentData. It decides whether the stored entry is loaded and which success toast
     * is shown.
     */
    private boolean update;
    /**
     * Repeat code sent to the server; 1 is the default and the single-occurrence case in
     * checkRepeatSpan.
     */
    private int repeatStatus = 1;
    String[] repeat_set;
    ScheduleModel scheduleModel;

    /**
     * Built on first use and then reused, so the repeat list is only inflated once.
     */
    private Dialog setDialog;

    /**
     * Maps the dialog row to the repeat code sent to the server. Rows 0–2 give codes 1–3 and later
     * rows skip code 4, so row 3 gives 5 and row 4 gives 6, which checkRepeatSpan treats as monthly and
     * yearly.
     */
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            tv_repeat.setText(repeat_set[which]);
            if (which > 2) {
                repeatStatus = which + 2;
            } else {
                repeatStatus = which + 1;
            }
        }
    };

    private String[] allday1 = new String[] { "正点", "5分钟前", "10分钟前", "30分钟前", "1小时前", "1天前", "3天前", "不提醒" };

    /**
     * Reminder code matching getTimeShow's cases 1 to 8. The default 3 is ten minutes before the
     * start, and 8 means no reminder, which check treats as needing no remind text.
     */
    private int remindType = 3;

    /**
     * Users of the loaded entry. It stays empty for a new entry, so the copy loop in onTaskSuccess
     * then does nothing.
     */
    private List<UserModel> lists = new ArrayList<UserModel>();

    /**
     * Intent payload read in getIntentData; only its "id" and "date" keys are read.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * userids is the comma-joined id list sent on save and stays null until a share list is set.
     * selectDate is compared against a "yyyy-MM-dd" string.
     */
    private String userids, selectDate = "";

    public AddScheduleActivity() {
        super(R.layout.act_schedule_add);
    }

    @Override
    public void getIntentData() {
        // Expects the extras to carry a serializable map under "data"; without it the edit-mode
        // and date setup below are skipped.
        map = (Map<String, String>) getIntent().getExtras().getSerializable("data");
        if (map != null) {
            calderId = map.get("id");
            // When the map is present it must contain "id". An empty id selects create mode,
            // anything else selects edit mode.
            if (calderId.equals("")) {
                update = false;
            } else {
                update = true;
            }
            // Read as "yyyy-MM-dd" and split on "-" in findIds.
            selectDate = map.get("date");
        }
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("添加日程");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText("保存");
        et_title = (EditText) findViewById(R.id.et_title);
        et_loc = (EditText) findViewById(R.id.et_loc);
        et_remark = (EditText) findViewById(R.id.et_remark);
        cb_all_day = (CheckBox) findViewById(R.id.cb_all_day);
        cb_private = (CheckBox) findViewById(R.id.cb_private);
        cb_add = (CheckBox) findViewById(R.id.cb_add);
        tv_start_t = (TextView) findViewById(R.id.tv_start_t);
        tv_end_t = (TextView) findViewById(R.id.tv_end_t);
        tv_share_p = (TextView) findViewById(R.id.tv_share_p);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_remind_type = (TextView) findViewById(R.id.tv_remind_type);
        tv_advance = (TextView) findViewById(R.id.tv_advance);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);

        // Both formats are taken from one Date, so the today comparison and the seeded time refer
        // to the same moment.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String currentDate = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf1.format(date);
        // An empty or today's date starts the entry at the current minute. Any other passed date
        // starts at "12" and "00" of that day.
        if (selectDate.equals("") || selectDate.equals(today)) {
            // The five-part pattern splits into exactly five fields, already zero-padded.
            year = currentDate.split("-")[0];
            month = currentDate.split("-")[1];
            day = currentDate.split("-")[2];
            hour = currentDate.split("-")[3];
            minute = currentDate.split("-")[4];
        } else {
            year = selectDate.split("-")[0];
            month = selectDate.split("-")[1];
            day = selectDate.split("-")[2];
            hour = "12";
            minute = "00";
        }
    }

    @Override
    public void initViews() {
        listSelect = new ArrayList<UserModel>();
        repeat_set = getResources().getStringArray(R.array.schedule_repeat_set);
        SpannableString spanText = new SpannableString(getResources().getString(R.string.private_schedule) + getResources().getString(R.string.only_show_share));
        // Characters from index 4 to the end are greyed, so only the first four characters keep
        // the default colour.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c999999)), 4, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_private.setText(spanText);
        tv_start_t.setOnClickListener(this);
        tv_end_t.setOnClickListener(this);
        tv_share_p.setOnClickListener(this);
        tv_advance.setOnClickListener(this);
        tv_repeat.setOnClickListener(this);
        tv_repeat.setText("单次");
        mTitle.getRightText().setOnClickListener(this);
        cb_all_day.setOnClickListener(this);
        cb_private.setOnClickListener(this);
        cb_add.setOnClickListener(this);

        tv_start_t.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
        tv_remind_type.setText("提前10分钟提醒");
        // Default reminder is ten minutes before the start. The text is parsed to milliseconds,
        // 600000 is subtracted, and the result is formatted back; for example, a start of 09:00
        // gives 08:50.
        tv_advance.setText(getDate(getTime(tv_start_t.getText().toString().trim(), 0) - 10 * 60 * 1000));
        // The reply arrives in onTaskSuccess and overwrites the defaults set above.
        if (update) {
            ProtocolBill.getInstance().getScheduleById(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Create and edit use the same endpoint, so the update flag alone picks the toast text.
        if ("/schedule/updateSchedule.json".equals(result.getRequest_code())) {
            if (update) {
                showToast("编辑成功");
            } else {
                showToast("添加成功");
            }
            finish();
        } else if ("/schedule/getScheduleById.json".equals(result.getRequest_code())) {
            // Uses the first element of the returned list as the entry.
            scheduleModel = (ScheduleModel) ((ArrayList) result.getResult()).get(0);
            et_title.setText(scheduleModel.getContent());
            et_loc.setText(scheduleModel.getLocation());
            et_remark.setText(scheduleModel.getNote());
            // The stored remindDay is used directly as the reminder code for getTimeShow.
            remindType = StringUtil.parseInt(scheduleModel.getRemindDay());
            // A null flag, or any value other than "1", leaves the box unchecked. The same rule
            // applies to the private and to-do flags below.
            if (scheduleModel.getIsAllDay() != null) {
                if (scheduleModel.getIsAllDay().equals("1")) {
                    cb_all_day.setChecked(true);
                } else {
                    cb_all_day.setChecked(false);
                }
            } else {
                cb_all_day.setChecked(false);
            }
            if (scheduleModel.getIsPrivate() != null) {
                if (scheduleModel.getIsPrivate().equals("1")) {
                    cb_private.setChecked(true);
                } else {
                    cb_private.setChecked(false);
                }
            } else {
                cb_private.setChecked(false);
            }
            if (scheduleModel.getIsToDo() != null) {
                if (scheduleModel.getIsToDo().equals("1")) {
                    cb_add.setChecked(true);
                } else {
                    cb_add.setChecked(false);
                }
            } else {
                cb_add.setChecked(false);
            }
            // Mirrors the all-day toggle: all-day entries show dates only and cannot change their
            // end, while timed entries show minutes and re-enable the end picker.
            if (cb_all_day.isChecked()) {
                tv_start_t.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getBeginDate()), "yyyy-MM-dd"));
                tv_end_t.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getEndDate()), "yyyy-MM-dd"));
                tv_end_t.setOnClickListener(null);
            } else {
                tv_start_t.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getBeginDate()), "yyyy-MM-dd HH:mm"));
                tv_end_t.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getEndDate()), "yyyy-MM-dd HH:mm"));
                tv_end_t.setOnClickListener(this);
            }
            // Reverses the dialog mapping: codes 1 to 3 pick rows 0 to 2, and codes 5 and 6 pick
            // rows 3 and 4. Code 4 matches neither branch and leaves the default "单次" text.
            if (StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1 < 3) {
                tv_repeat.setText(repeat_set[StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1]);
            } else if (StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 1 > 3) {
                tv_repeat.setText(repeat_set[StringUtil.parseInt(scheduleModel.getRepeatStatus()) - 2]);
            }
            repeatStatus = StringUtil.parseInt(scheduleModel.getRepeatStatus());
            if (scheduleModel.getUserList() != null) {
                lists = scheduleModel.getUserList();
                tv_share_p.setText(combineUserNames(lists));
            }
            // Sharing is fixed in edit mode, so the share picker is disconnected.
            tv_share_p.setOnClickListener(null);
            // Converts the server's user entries into the shape the share picker returns, with
            // name, id, avatar, pinyin and index letter. The letter is the pinyin head string only
            // when it is entirely A to Z; otherwise it is "#".
            for (int i = 0; i < lists.size(); i++) {
                UserModel userModel = new UserModel();
                userModel.setName(lists.get(i).getUserName());
                userModel.setUserId(lists.get(i).getUserId());
                userModel.setAvatar(lists.get(i).getAvatar());
                userModel.setPinyin(PinYinUtils.cn2Spell(lists.get(i).getUserName()));
                if (Pattern.matches("^[A-Z]+$", PinYinUtils.getPinYinHeadChar(lists.get(i).getUserName()))) {
                    userModel.setLetter(PinYinUtils.getPinYinHeadChar(lists.get(i).getUserName()));
                } else {
                    userModel.setLetter("#");
                }
                listSelect.add(userModel);
            }
            // Rebuilt from the converted list so that saving without changes resends the existing
            // shares.
            userids = combineUserIds(listSelect);
            getTimeShow(remindType);
            // The stored remind time replaces the ten-minute default computed in initViews.
            tv_advance.setText(DateUtil.transferLongToDate(StringUtil.parseLong(scheduleModel.getRemindTime()), "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Turns a reminder code into its label. Codes outside 1 to 8 leave the current label as it is.
     */
    private void getTimeShow(int type) {
        switch (type) {
        case 1:
            tv_remind_type.setText("正点提醒");
            break;
        case 2:
            tv_remind_type.setText("提前5分钟提醒");
            break;
        case 3:
            tv_remind_type.setText("提前10分钟提醒");
            break;
        case 4:
            tv_remind_type.setText("提前30分钟提醒");
            break;
        case 5:
            tv_remind_type.setText("提前1小时提醒");
            break;
        case 6:
            tv_remind_type.setText("提前1天提醒");
            break;
        case 7:
            tv_remind_type.setText("提前3天提醒");
            break;
        case 8:
            tv_remind_type.setText("不提醒");
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_repeat:
            showSetDialog();
            break;
        // The CheckBox has already toggled when the click arrives, so isChecked is the new state.
        // Checking it collapses start and end to the chosen day and sets a reminder at that day's
        // remind time from the user's app setup. Unchecking it restores the shared hour and minute
        // for both ends and the ten-minute reminder.
        case R.id.cb_all_day:
            if (cb_all_day.isChecked()) {
                tv_start_t.setText(year + "-" + month + "-" + day);
                tv_end_t.setText(year + "-" + month + "-" + day);
                tv_end_t.setOnClickListener(null);
                tv_remind_type.setText("正点");
                tv_advance.setText(tv_start_t.getText().toString().trim() + " " + getNowUser().getAppSetup().getRemindTime());
                remindType = 1;
            } else {
                tv_start_t.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                tv_end_t.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                remindType = 3;
                tv_end_t.setOnClickListener(this);
                tv_remind_type.setText("提前10分钟提醒");
                tv_advance.setText(getDate(getTime(tv_start_t.getText().toString().trim(), 0) - 10 * 60 * 1000));
            }
            break;
        // Resets the reminder to the mode's default before the picker opens. The picker callback
        // updates the remind text again once a start is chosen.
        case R.id.tv_start_t:
            if (cb_all_day.isChecked()) {
                tv_remind_type.setText("正点");
                tv_advance.setText(tv_start_t.getText().toString().trim() + " " + getNowUser().getAppSetup().getRemindTime());
                remindType = 1;
                showSDialog();
            } else {
                remindType = 3;
                tv_remind_type.setText("提前10分钟提醒");
                tv_advance.setText(getDate(getTime(tv_start_t.getText().toString().trim(), 0) - 10 * 60 * 1000));
                showDialogs(0);
            }
            break;
        // Reached only in timed mode, because the listener is removed whenever all-day is on.
        case R.id.tv_end_t:
            showDialogs(1);
            break;
        case R.id.tv_share_p:
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "2");
            map.put("list", listSelect);
            // The current selection is passed so the picker can show it. The result comes back
            // under request code 1.
            startActivityForResult(SelectSharePeopleActivity.class, map, 1);
            break;
        case R.id.tv_advance:
            Map<String, String> maps = new HashMap<String, String>();
            if (cb_all_day.isChecked()) {
                maps.put("type", "1");
                // In all-day mode the remind time is the start day plus the setup remind time,
                // passed through parse and format so it reaches the picker as "yyyy-MM-dd HH:mm".
                maps.put("time", getDate(getTime(tv_start_t.getText().toString().trim() + " " + getNowUser().getAppSetup().getRemindTime(), 0)));
                startActivityForResult(RemindSetActivity.class, maps, 2);
            } else {
                maps.put("type", "2");
                maps.put("time", tv_start_t.getText().toString().trim());
                startActivityForResult(RemindSetActivity.class, maps, 2);
            }
            break;
        // Save runs only after check passes. The all-day branch spans 00:00 of the start day to
        // 23:59 of the end day and goes straight to the request. The timed branch first rejects an
        // end before the start and then applies checkRepeatSpan. Both branches send the remind
        // time parsed from tv_advance.
        case R.id.tv_right:
            if (check()) {
                if (cb_all_day.isChecked()) {
                    beginTime = getTime(tv_start_t.getText().toString().trim() + " 00:00", 0);
                    endTime = getTime(tv_end_t.getText().toString().trim() + " 23:59", 0);
                    ProtocolBill.getInstance().updataSchedule(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId, et_title.getText().toString().trim(), et_loc.getText().toString()
                            .trim(), et_remark.getText().toString().trim(), cb_all_day.isChecked(), beginTime, endTime, userids, cb_private.isChecked(), cb_add.isChecked(), remindType, repeatStatus, DateUtil.dateToLong(
                            tv_advance.getText().toString().trim(), "yyyy-MM-dd HH:mm"));
                } else {
                    beginTime = getTime(tv_start_t.getText().toString().trim(), 0);
                    endTime = getTime(tv_end_t.getText().toString().trim(), 0);
                    if (endTime < beginTime) {
                        showToast("结束时间不得早于开始时间");
                    } else {
                        if (checkRepeatSpan(beginTime, endTime)) {
                            ProtocolBill.getInstance().updataSchedule(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", calderId, et_title.getText().toString().trim(), et_loc.getText().toString()
                                    .trim(), et_remark.getText().toString().trim(), cb_all_day.isChecked(), beginTime, endTime, userids, cb_private.isChecked(), cb_add.isChecked(), remindType, repeatStatus, DateUtil
                                    .dateToLong(tv_advance.getText().toString().trim(), "yyyy-MM-dd HH:mm"));
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Returns whether the start-to-end span fits the chosen repeat, and shows a toast when it does
     * not. Daily needs both ends on the same calendar day. Weekly needs less than 604800000 ms.
     * Monthly and yearly compare the end against the start plus one calendar month or year,
     * rounded to the minute through the string round trip.
     */
    private boolean checkRepeatSpan(long begin, long end) {
        boolean valid = true;
        String beginDay = DateUtil.transferLongToDate(begin, "yyyy-MM-dd");
        String endDay = DateUtil.transferLongToDate(end, "yyyy-MM-dd");
        if (repeatStatus == 2) {
            if (!beginDay.equals(endDay)) {
                showToast("按天重复日程时间跨度不能超过1天");
                valid = false;
            }
        } else if (repeatStatus == 3) {
            if (end - begin >= 7 * 24 * 60 * 60 * 1000) {
                showToast("按周重复日程时间跨度不能超过7天");
                valid = false;
            }
        } else if (repeatStatus == 5) {
            Calendar calender = Calendar.getInstance();
            calender.setTime(DateUtil.strToDate(DateUtil.transferLongToDate(begin, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
            // Calendar clamps overflowing days, so a start on the 31st followed by a 30-day month
            // gives a limit on the 30th.
            calender.add(Calendar.MONTH, 1);// 一个月
            if (end >= DateUtil.dateToLong(DateUtil.dateToStr(calender.getTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                showToast("按月重复日程时间跨度不能超过一个月");
                valid = false;
            }
        } else if (repeatStatus == 6) {
            Calendar calender = Calendar.getInstance();
            calender.setTime(DateUtil.strToDate(DateUtil.transferLongToDate(begin, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
            calender.add(Calendar.YEAR, 1);// 一年
            if (end >= DateUtil.dateToLong(DateUtil.dateToStr(calender.getTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                showToast("按年重复日程时间跨度不能超过一年");
                valid = false;
            }
        } else if (repeatStatus == 1) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Type 0 parses date and minute, type 1 parses date only, and any other type returns null.
     */
    private Long getTime(String date, int type) {
        if (type == 0) {
            return DateUtil.dateToLong(date, "yyyy-MM-dd HH:mm");
        } else if (type == 1) {
            return DateUtil.dateToLong(date, "yyyy-MM-dd");
        } else {
            return null;
        }
    }

    private String getDate(Long time) {
        return DateUtil.transferLongToDate(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Row choices are handled by clickListener, which sets both the label and repeatStatus.
     */
    private void showSetDialog() {
        if (setDialog == null) {
            setDialog = DialogUtil.getAlertDialog(this, "", repeat_set, clickListener);
        }
        setDialog.show();
    }

    /**
     * Opens a date-and-time picker preset to today, not to the current start. Type 0 sets the
     * start and type 1 sets the end.
     */
    public void showDialogs(final int type) {
        Date date = new Date();
        // The unpadded pattern yields plain numbers for parseInt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);
        final int year_c = Integer.parseInt(currentDate.split("-")[0]);
        final int month_c = Integer.parseInt(currentDate.split("-")[1]);
        final int day_c = Integer.parseInt(currentDate.split("-")[2]);
        SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this, 3);
        mChangeBirthDialog.setDate(year_c, month_c, day_c);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {

            @Override
            public void onClick(String years, String months, String days, String hours, String minutes) {
                // Month and day are zero-padded to match the "yyyy-MM-dd" text the save handler
                // parses; hours and minutes are used as the dialog gives them.
                String date = years + "-" + (months.length() < 2 ? "0" + months : months) + "-" + (days.length() < 2 ? "0" + days : days);
                // Choosing a start updates the shared fields and resets the reminder to ten
                // minutes before it. The end text is left alone, so it can be earlier than the
                // start until the save check catches it.
                if (type == 0) {
                    year = years;
                    month = months.length() < 2 ? "0" + months : months;
                    day = days.length() < 2 ? "0" + days : days;
                    hour = hours;
                    minute = minutes;
                    tv_start_t.setText(date + " " + hours + ":" + minutes);
                    tv_advance.setText(getDate(getTime(tv_start_t.getText().toString().trim(), 0) - 10 * 60 * 1000));
                } else {
                    // An end earlier than the start is refused with a toast, and the previous end
                    // text stays.
                    if (getTime(date + " " + hours + ":" + minutes, 0) < getTime(tv_start_t.getText().toString().trim(), 0)) {
                        showToast("结束时间不得小于开始时间");
                    } else {
                        tv_end_t.setText(date + " " + hours + ":" + minutes);
                    }
                }
            }

            @Override
            public void onClick(String year, String month) {

            }

            @Override
            public void onClick(String year, String month, String day) {

            }
        });
    }

    /**
     * Date-only picker for all-day mode, preset to today. The chosen day becomes both start and
     * end, with the reminder at the setup remind time. Hour and minute are not touched, so
     * unchecking all-day later brings back the earlier time.
     */
    public void showSDialog() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);
        final int year_c = Integer.parseInt(currentDate.split("-")[0]);
        final int month_c = Integer.parseInt(currentDate.split("-")[1]);
        final int day_c = Integer.parseInt(currentDate.split("-")[2]);
        SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this, 2);
        mChangeBirthDialog.setDate(year_c, month_c, day_c);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {
            @Override
            public void onClick(String years, String months, String days) {
                year = years;
                month = months.length() < 2 ? "0" + months : months;
                day = days.length() < 2 ? "0" + days : days;
                String date = years + "-" + (months.length() < 2 ? "0" + months : months) + "-" + (days.length() < 2 ? "0" + days : days);
                tv_start_t.setText(date);
                tv_end_t.setText(date);
                tv_advance.setText(date + " " + getNowUser().getAppSetup().getRemindTime());
            }

            @Override
            public void onClick(String year, String month) {
            }

            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A null list leaves userids and the displayed names as they were. An empty list
                // gives empty ids and an empty label.
                listSelect.clear();
                listSelect = (List<UserModel>) data.getExtras().getSerializable("list");
                if (listSelect != null) {
                    userids = combineUserIds(listSelect);
                    if (listSelect.size() > 0) {
                        tv_share_p.setText(combine(listSelect));
                    } else {
                        tv_share_p.setText("");
                    }
                }
            } else if (requestCode == 2) {
                // The reminder code arrives under "click" and defaults to 0, which getTimeShow
                // ignores. The "name" text becomes tv_advance, which is later parsed as
                // "yyyy-MM-dd HH:mm" on save.
                remindType = data.getIntExtra("click", 0);
                tv_advance.setText(data.getStringExtra("name"));
                getTimeShow(remindType);
                if (cb_all_day.isChecked()) {
                    if (remindType != 8) {
                        remindTime = DateUtil.dateToLong(data.getStringExtra("name"), "yyyy-MM-dd HH:mm");
                    }
                } else {
                    remindTime = DateUtil.dateToLong(data.getStringExtra("name"), "yyyy-MM-dd HH:mm");
                }
            }
        }
    }

    /**
     * Joins the picker's display names with commas; a null or empty list gives "".
     */
    private String combine(List<UserModel> list) {
        String result = "";
        if (list != null && list.isEmpty() == false) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    result = list.get(i).getName();
                } else {
                    result = result + "," + list.get(i).getName();
                }
            }
        }
        return result;
    }

    /**
     * Same joining as combine but over getUserName, the field set on the server's user entries.
     */
    private String combineUserNames(List<UserModel> list) {
        String result = "";
        if (list != null && list.isEmpty() == false) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    result = list.get(i).getUserName();
                } else {
                    result = result + "," + list.get(i).getUserName();
                }
            }
        }
        return result;
    }

    /**
     * Joins user ids with commas; for example, ids 3 and 7 give "3,7". An empty list gives "".
     */
    private String combineUserIds(List<UserModel> list) {
        String result = "";
        if (list != null && list.isEmpty() == false) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    result = "" + list.get(i).getUserId();
                } else {
                    result = result + "," + list.get(i).getUserId();
                }
            }
        }
        return result;
    }

    /**
     * Checks fields in order (title, remind text, start, end) and shows a toast only for the first
     * missing one. The remind text is not required when the reminder code is 8.
     */
    private boolean check() {
        boolean valid = false;
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            showToast("请输入标题");
        } else if (TextUtils.isEmpty(tv_advance.getText().toString().trim()) && remindType != 8) {
            showToast("请输入提醒周期");
        } else if (TextUtils.isEmpty(tv_start_t.getText().toString().trim())) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(tv_end_t.getText().toString().trim())) {
            showToast("请选择结束时间");
        } else {
            valid = true;
        }
        return valid;
    }
}
