/*
 * Lets the user create a new schedule share, or edit or cancel an existing one, depending on
 * whether the ShareRecordListModel passed in as "data" has an empty id. getIntentData sets the
 * edit flag and loads the stored share type and users, and findIds and initViews then build the
 * screen and prefill it in edit mode. People and schedules come back from picker screens through
 * onActivityResult, and times come from a date dialog through showDialog. On submit, select()
 * derives shareType and the times from what the views show. onTaskSuccess then closes the screen
 * with a result code that the calling list screen reacts to.
 */
package com.hr.oa.activity.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.model.ShareRecordListModel;
import com.hr.oa.utils.PinYinUtils;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AddScheduleShareActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    private CheckBox cb_add;
    private LinearLayout ll_time, ll_single, ll_all, ll_addall;
    private TextView tv_start, tv_end, tv_names, tv_name, tv_add, tv_delete;
    /**
     * True when editing an existing share (non-empty id) and false when creating one; it decides
     * which buttons show and whether submit sends an edit or an add.
     */
    private boolean update;
    /**
     * People currently chosen; this list is handed to the people picker and replaced by what it
     * returns, and its names fill tv_name.
     */
    private List<UserModel> listSelect = new ArrayList<UserModel>();
    /**
     * Users of the existing share, read from the first element of the model's vo list; used only
     * to prefill edit mode.
     */
    private List<UserModel> lists = new ArrayList<UserModel>();
    private List<ScheduleModel> listSchedule = new ArrayList<ScheduleModel>();
    private ShareRecordListModel model;
    /**
     * 1 for the cb_add option, 2 for a time range, 3 for chosen schedules, as set by select() and
     * sent with add or edit requests.
     */
    private int shareType;
    /**
     * Values from DateUtil.dateToLong that select() fills only for shareType 2; otherwise they
     * keep earlier values, which are 0 unless a type-2 submit set them.
     */
    private long beginTime, endTime = 0;
    private String shareids;//分享日程id集合
    /**
     * Comma-separated user ids sent to the server; an empty string means no one is chosen and
     * submit is refused.
     */
    private String shareuserids = "";
    /**
     * Which text view the date dialog fills: 0 for tv_start, 1 for tv_end.
     */
    private int start = 0;

    public AddScheduleShareActivity() {
        super(R.layout.act_share_schedule);
    }

    @Override
    public void getIntentData() {
        model = (ShareRecordListModel) getIntent().getExtras().getSerializable("data");
        // An empty id marks a new share; any other id switches to edit mode.
        if (model.getId().equals("")) {
            update = false;
        } else {
            update = true;
            if (model != null) {
                // The share type arrives as a string and is parsed; a non-numeric value would
                // throw NumberFormatException here.
                shareType = Integer.parseInt(model.getShareType());
                if (model.getVo() != null && model.getVo().size() > 0) {
                    lists = model.getVo().get(0).getUserList();
                } else {
                    lists = new ArrayList<UserModel>();
                }
                // Prefilling the ids lets a save keep the current people without reopening the
                // picker; for example, users 5 and 9 give "5,9".
                shareuserids = combineUserIds(lists);
            }
        }
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        cb_add = (CheckBox) findViewById(R.id.cb_add);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_single = (LinearLayout) findViewById(R.id.ll_single);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_addall = (LinearLayout) findViewById(R.id.ll_addall);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // Edit mode submits through the title's right text "保存" and offers delete, while create
        // mode submits through tv_add; both reach the same onClick branch.
        if (update) {
            initTitle("编辑分享");
            mTitle.setRightText("保存");
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            initTitle("分享日程");
            tv_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        cb_add.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_names.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        mTitle.getRightText().setOnClickListener(this);
        // Prefills the form from the model, and each share type hides the sections that belong to
        // the other types.
        if (update) {
            if (shareType == 1) {
                cb_add.setChecked(true);
                // Locked so the share type cannot be switched away from 1 while editing.
                cb_add.setClickable(false);
                ll_all.setVisibility(View.GONE);
            } else if (shareType == 2) {
                // The stored begin and end times are strings holding long values. They are shown
                // in the same "yyyy-MM-dd HH:mm" form that getTime parses back, so select() sees
                // both times set and keeps type 2.
                tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(model.getBeginShareTime()), "yyyy-MM-dd HH:mm"));
                tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(model.getEndShareTime()), "yyyy-MM-dd HH:mm"));
                ll_single.setVisibility(View.GONE);
                ll_addall.setVisibility(View.GONE);
            } else if (shareType == 3) {
                ll_time.setVisibility(View.GONE);
                ll_addall.setVisibility(View.GONE);
                listSchedule = model.getVo();
                // A single schedule shows its content; zero or several show a count, e.g. 3
                // schedules give "3条日程".
                if (listSchedule.size() > 1 || listSchedule.size() == 0) {
                    tv_names.setText(listSchedule.size() + "条日程");
                } else {
                    if (listSchedule.size() > 0) {
                        tv_names.setText(listSchedule.get(0).getContent());
                    }
                }
            }
            // Copies each existing user into a new UserModel shaped like the picker's entries,
            // taking the name from getUserName so that combine() can read it through getName.
            for (int i = 0; i < lists.size(); i++) {
                UserModel userModel = new UserModel();
                userModel.setName(lists.get(i).getUserName());
                userModel.setUserId(lists.get(i).getUserId());
                userModel.setAvatar(lists.get(i).getAvatar());
                userModel.setPinyin(PinYinUtils.cn2Spell(lists.get(i).getUserName()));
                // The pinyin initials become the index letter only if they are all uppercase A to
                // Z; anything else falls under "#".
                if (Pattern.matches("^[A-Z]+$", PinYinUtils.getPinYinHeadChar(lists.get(i).getUserName()))) {
                    userModel.setLetter(PinYinUtils.getPinYinHeadChar(lists.get(i).getUserName()));
                } else userModel.setLetter("#");
                listSelect.add(userModel);
            }
            tv_name.setText(combineUserNames(lists));
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Request codes tell which call finished. Add closes with no result set, edit returns
        // result code 1 so the list reloads, and delete returns RESULT_OK so the list drops the
        // row.
        if ("/schedule/addShareSchedule.json".equals(result.getRequest_code())) {
            showToast("添加成功");
            finish();
        } else if ("/schedule/editShareSchedule.json".equals(result.getRequest_code())) {
            showToast("编辑成功");
            setResult(1);
            finish();
        } else if ("/schedule/deleteShareSchedule.json".equals(result.getRequest_code())) {
            setResult(RESULT_OK);
            showToast("删除成功");
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                // Type "2" and the current selection go to the picker so it can show who is
                // already chosen; the answer comes back as request 1.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "2");
                map.put("list", listSelect);
                startActivityForResult(SelectSharePeopleActivity.class, map, 1);
                break;
            case R.id.tv_add:
            case R.id.tv_right:
                // Checks run in order: a share type must be derivable, at least one person must be
                // chosen, and the end must not be before the start. For example, a start of 10:00
                // and an end of 09:00 on the same day is refused with a toast.
                if (select()) {
                    if (shareuserids == null || shareuserids.equals("")) {
                        showToast("请至少选择一个分享人");
                    } else {
                        if (endTime < beginTime) {
                            showToast("结束时间不得早于开始时间");
                        } else {
                            if (update) {
                                ProtocolBill.getInstance().editShareSchedule(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "",
                                        model.getId(), shareType, beginTime, endTime, combineScheduleIds(listSchedule), shareuserids);
                            } else {
                                ProtocolBill.getInstance().addShareSchedule(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", shareType,
                                        beginTime, endTime, combineScheduleIds(listSchedule), shareuserids);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_start:
                showDialog();
                // The flag is read only when the user confirms a date in the dialog, so setting it
                // after show() still takes effect.
                start = 0;
                break;
            case R.id.tv_end:
                // End can be chosen only after start, which also keeps getTime on the start text
                // from returning null when the dialog compares the two.
                if (tv_start.getText().toString().trim().equals("选择开始时间")) {
                    showToast("请先选择开始时间");
                } else {
                    showDialog();
                    start = 1;
                }
                break;
            case R.id.cb_add:
                // Toggles the view's selected state and hides ll_all while it is selected.
                if (cb_add.isSelected()) {
                    cb_add.setSelected(false);
                    ll_all.setVisibility(View.VISIBLE);
                } else {
                    cb_add.setSelected(true);
                    ll_all.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_delete:
                DialogUtil
                        .getAlertDialog(this, "", "是否取消分享?", "是", "否",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming sends the delete for this share;
                                        // onTaskSuccess handles success and finishes with
                                        // RESULT_OK.
                                        ProtocolBill.getInstance().deleteShareSchedule(AddScheduleShareActivity.this, AddScheduleShareActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getId());
                                    }
                                },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            case R.id.tv_names:
                // The current schedules go to the picker, and the answer returns as request 2.
                startActivityForResult(SelectScheduleActivity.class, listSchedule, 2);
                break;
        }
    }

    /**
     * Derives shareType from the form in a fixed priority: a checked cb_add gives 1, both times
     * chosen gives 2 and parses beginTime and endTime, and a chosen schedule gives 3. When none
     * applies it shows a toast and returns false, reporting a missing end time first and otherwise
     * the missing schedule.
     */
    private boolean select() {
        if (cb_add.isChecked()) {
            shareType = 1;
            return true;
        }
        // The placeholders "选择开始时间" and "选择结束时间" mean no time has been picked yet. getTime returns
        // null for them, so only real time texts are unboxed into the long fields.
        if (!tv_start.getText().toString().trim().equals("选择开始时间") && !tv_end.getText().toString().trim().equals("选择结束时间")) {
            shareType = 2;
            beginTime = getTime(tv_start.getText().toString().trim());
            endTime = getTime(tv_end.getText().toString().trim());
            return true;
        }
        if (!tv_names.getText().equals("选择日程")) {
            shareType = 3;
            return true;
        } else {
            if (tv_end.getText().toString().trim().equals("选择结束时间")) {
                showToast("请选择结束时间");
                return false;
            } else {
                if (tv_names.getText().equals("选择日程")) {
                    showToast("请选择一条日程");
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed picker results change anything; cancelling keeps the current people and
        // schedules.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Replacing listSelect also recomputes shareuserids, so an empty selection leaves
                // "" and submit is refused.
                listSelect = (List<UserModel>) data.getExtras().getSerializable("list");
                if (listSelect != null) {
                    shareuserids = combineUserIds(listSelect);
                    if (listSelect.size() > 0) {
                        tv_name.setText(combine(listSelect));
                    } else tv_name.setText(R.string.select_member);
                }
            } else if (requestCode == 2) {
                // Schedules and time ranges exclude each other: choosing any schedule hides the
                // time and add-all sections, and clearing the choice shows them again only when
                // creating.
                listSchedule = (List<ScheduleModel>) data.getExtras().getSerializable("list");
                if (listSchedule != null) {
                    if (listSchedule.size() > 0) {
                        if (listSchedule.size() > 1) {
                            tv_names.setText(listSchedule.size() + "条日程");
                        } else {
                            tv_names.setText(listSchedule.get(0).getContent());
                        }
                        ll_time.setVisibility(View.GONE);
                        ll_addall.setVisibility(View.GONE);
                    } else {
                        tv_names.setText("选择日程");
                        if (!update) {
                            ll_time.setVisibility(View.VISIBLE);
                            ll_addall.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 把日期格式化为时间戳
     */
    private Long getTime(String date) {
        // Returns null for either placeholder text so callers can tell "not chosen"; any other
        // text must match "yyyy-MM-dd HH:mm", the form the date dialog writes.
        Long time = null;
        if (date.equals("选择开始时间") || date.equals("选择结束时间")) {
        } else {
            time = DateUtil.dateToLong(date, "yyyy-MM-dd HH:mm");
        }
        return time;

    }

    /**
     * Opens the date-time dialog prefilled with the current time and writes the picked value into
     * tv_start or tv_end according to start.
     */
    public void showDialog() {
        SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this, 3);
        Date date = new Date();
        // Using dashes as every separator lets one split("-") yield year, month, day, hour and
        // minute as five numbers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String currentDate = sdf.format(date);
        int year_c = Integer.parseInt(currentDate.split("-")[0]);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);
        int hour_c = Integer.parseInt(currentDate.split("-")[3]);
        int minute_c = Integer.parseInt(currentDate.split("-")[4]);
        mChangeBirthDialog.setDate(year_c, month_c, day_c, hour_c, minute_c);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {
                // Month and day are padded to two digits (month "3" becomes "03"), while hour and
                // minute are used exactly as the dialog gives them.
                String date = year + "-" + (month.length() < 2 ? ("0" + month) : month) + "-"
                        + (day.length() < 2 ? ("0" + day) : day) + " " + hour + ":" + minute;
                if (start == 0) {
                    tv_start.setText(date);

                    // Picking a start time means a time-range share, so the single-schedule and
                    // add-all sections are hidden.
                    ll_single.setVisibility(View.GONE);
                    ll_addall.setVisibility(View.GONE);
                } else {
                    // An end earlier than the start is rejected and tv_end keeps its old text;
                    // equal times are accepted.
                    if (getTime(date) < getTime(tv_start.getText().toString().trim())) {
                        showToast("结束时间不得早于开始时间");
                    } else tv_end.setText(date);
                }
            }

            // The two shorter callbacks are required by the listener interface and do nothing
            // here.
            @Override
            public void onClick(String year, String month) {

            }

            @Override
            public void onClick(String year, String month, String day) {

            }
        });
    }

    /**
     * Joins display names with commas, e.g. names A and B give "A,B", and gives "" for a null or
     * empty list. The other combine methods follow the same pattern with other getters.
     */
    private String combine(List<UserModel> list) {
        String a = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    a = list.get(i).getName();
                } else {
                    a += "," + list.get(i).getName();
                }
            }
        }
        return a;
    }

    private String combineUserIds(List<UserModel> list) {
        String a = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    // Appending "" turns the first id into a string whatever type getUserId
                    // returns.
                    a = list.get(i).getUserId() + "";
                } else {
                    a += "," + list.get(i).getUserId();
                }
            }
        }
        return a;
    }

    private String combineUserNames(List<UserModel> list) {
        String a = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    // Reads getUserName, which is set on users from the server record, unlike
                    // combine, which reads getName.
                    a = list.get(i).getUserName();
                } else {
                    a += "," + list.get(i).getUserName();
                }
            }
        }
        return a;
    }

    /**
     * Produces the comma-separated schedule ids sent with add and edit, and yields "" when no
     * schedule is chosen.
     */
    private String combineScheduleIds(List<ScheduleModel> list) {
        String a = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    a = list.get(i).getId();
                } else {
                    a += "," + list.get(i).getId();
                }
            }
        }
        return a;
    }

}
