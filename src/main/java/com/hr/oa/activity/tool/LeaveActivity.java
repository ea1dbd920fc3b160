/*
 * Collects a leave request on one form and submits it: a leave type fetched from the server, start
 * and end dates from a date dialog, a typed day count and reason, an optional agent and picture,
 * and a horizontal list of approvers. Taps go through one onClick switch. Picker screens report
 * back through onActivityResult, keyed by request code: 1 for an approver, 2 for the agent, and
 * the picture and crop codes. Server replies reach onTaskSuccess and are told apart by request
 * path. The type list opens a choice dialog, and a successful apply closes the screen.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.SPPersonListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.HolidayTypeModel;
import com.hr.oa.widgets.HorizontalListView;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.finals.ProjectConfig;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.GetPictureUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我要请假
 */
public class LeaveActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    /**
     * Horizontal strip that shows listdata through listAdapter.
     */
    HorizontalListView hlv_shenpi;
    /**
     * Approvers in display order. combine() joins their ids for the apply call, and check()
     * refuses to submit while it is empty. initViews replaces this list before building the
     * adapter, so the adapter and these callbacks share the same instance.
     */
    private List<UserModel> listdata = new ArrayList<UserModel>();
    private SPPersonListAdapter listAdapter;
    TextView tv_type, tv_start, tv_end, tv_next, tv_replace;
    EditText et_day_count, et_reason;
    ImageView im_addp;
    /**
     * holidayId stays "" until a type is picked from the dialog, and check() tests exactly that.
     * agentid stays null unless an agent is returned under request code 2, and is passed to
     * applyHoliday as it is.
     */
    private String holidayId = "", agentid;
    private Dialog picDialog;
    /**
     * Index order matters: picClickListener treats index 0 as taking a photo and index 1 as
     * picking from the album.
     */
    private String[] picItems = {"拍照选择", "从相册选择"};
    /**
     * Types from the latest getHoliday reply. The dialog's which index reads this list and
     * typeNames, which are filled in the same order.
     */
    private List<HolidayTypeModel> holidayListdata = new ArrayList<HolidayTypeModel>();
    /**
     * filename is the full path of the last cropped picture sent with the apply call, and stays ""
     * if no crop has finished. picname is the name of the file currently being produced.
     */
    private String filename = "", picname = "";
    /**
     * Points at the camera or album target, and after a REQUEST_PICTURE result it points at the
     * crop output.
     */
    private Uri imageUri = null;

    public LeaveActivity() {
        super(R.layout.act_leave);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");

        initTitle("我要请假");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText("请假记录");

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_replace = (TextView) findViewById(R.id.tv_replace);
        im_addp = (ImageView) findViewById(R.id.im_addp);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_day_count = (EditText) findViewById(R.id.et_day_count);
        et_reason = (EditText) findViewById(R.id.et_reason);
        hlv_shenpi = (HorizontalListView) findViewById(R.id.hlv_shenpi);
    }

    @Override
    public void initViews() {

        tv_type.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_replace.setOnClickListener(this);
        im_addp.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        mTitle.getRightText().setOnClickListener(this);

        // Seeds the approver list with the current user's manager, but only when a manager name is
        // present and the manager id differs from the user's own id.
        listdata = new ArrayList<UserModel>();
        if (getNowUser().getManager() != null && getNowUser().getUserId() != getNowUser().getManagerId()) {
            UserModel peopleListModel = new UserModel();
            peopleListModel.setUserId(getNowUser().getManagerId());
            peopleListModel.setUserName(getNowUser().getManager());
            peopleListModel.setPicUrl(getNowUser().getManagerAvatar());
            listdata.add(peopleListModel);
        }

        listAdapter = new SPPersonListAdapter(LeaveActivity.this, listdata);
        hlv_shenpi.setAdapter(listAdapter);

        // The add icon (im_add) opens SelectPeopleActivity under request code 1, whose result
        // onActivityResult appends. Any other view in a row asks for confirmation before removing
        // the approver at that position.
        listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int position) {
                if (v.getId() == R.id.im_add) {
                    startActivityForResult(SelectPeopleActivity.class, "", 1);
                } else {
                    DialogUtil.getAlertDialog(LeaveActivity.this, "", "是否删除?", "是", "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // position is the row tapped when the dialog opened. Removing
                                    // it and then notifying keeps the strip in step with listdata.
                                    listdata.remove(position);
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }
        });

    }

    @Override
    public void onTaskSuccess(final BaseModel result) {
        if ("/newholiday/getHoliday.json".equals(result.getRequest_code())) {
            List<HolidayTypeModel> tempdata = (List<HolidayTypeModel>) result.getResult();
            if (tempdata != null && tempdata.size() > 0) {
                holidayListdata.clear();
                holidayListdata.addAll(tempdata);

                // typeNames is built in the same order as holidayListdata, so the dialog's which
                // index picks the matching model.
                int i = 0;
                final String[] typeNames = new String[holidayListdata.size()];
                for (HolidayTypeModel object : holidayListdata) {
                    typeNames[i] = object.getName();
                    i++;
                }
                DialogUtil.getAlertDialog(this, "选择请假类型", typeNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows the name with the remaining days. For a type named A with duration
                        // 5, the text becomes "A(A剩余5天)". The id is kept as a string for the apply
                        // call.
                        tv_type.setText(typeNames[which] + "(" + typeNames[which] + "剩余" + holidayListdata.get(which).getDuration() + "天)");
                        holidayId = holidayListdata.get(which).getHolidayId() + "";

                        dialog.dismiss();
                    }
                }).show();
            } else {
                // A null or empty reply leaves the earlier type list and any chosen holidayId
                // unchanged.
                showToast("暂无数据");
            }
        } else if ("/newholiday/apply.json".equals(result.getRequest_code())) {
            showToast("申请请假成功");
            // Closing after a successful apply drops the form state; nothing is saved.
            this.finish();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:// 确定
                // Dates are sent as the picked yyyy-M-d text with " 00:00" added to the start and
                // " 23:59" added to the end, so both whole days are covered. approver ids go as
                // one comma-separated string.
                if (check()) {
                    ProtocolBill.getInstance().applyHoliday(this, this, getNowUser().getToken(), getNowUser().getUserId() + "",
                            getNowUser().getCompanyId() + "", tv_start.getText().toString().trim() + " 00:00", tv_end.getText().toString().trim() + " 23:59",
                            et_day_count.getText().toString().trim(), holidayId, et_reason.getText().toString().trim(), combine(listdata), agentid, filename);
                }
                break;
            case R.id.tv_type:// 请假类型
                // The type list is fetched again on every tap, and the choice dialog opens only
                // when the reply arrives.
                ProtocolBill.getInstance().getHolidayType(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "");
                break;
            case R.id.tv_start:// 开始时间
                showDialogs(0);
                break;
            case R.id.tv_end:// 结束时间
                // The end date is checked against the start date in showDialogs, so the end picker
                // stays closed while the start still shows its placeholder text.
                if ("请选择(必填)".equals(tv_start.getText().toString().trim())) {
                    showToast("请先选择开始时间");
                    break;
                }
                showDialogs(1);
                break;
            case R.id.tv_replace:// 代理人
                startActivityForResult(SelectAgentActivity.class, "", 2);
                break;
            case R.id.im_addp:// 添加图片
                showPicDialog();
                break;
            case R.id.tv_right:
                startActivity(LeaveRecordActivity.class);
                break;
        }

    }

    /**
     * Joins the user ids in list order with commas, so ids 3 and 8 give "3,8". A null or empty
     * list gives "", so the result is never null.
     */
    private String combine(List<UserModel> list) {
        String ids = null;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); ++i) {
                if (i == 0) {
                    ids = list.get(i).getUserId() + "";
                } else {
                    ids = ids + "," + list.get(i).getUserId();
                }
            }
        } else {
            ids = "";
        }
        return ids;
    }

    /**
     * The dialog is built once and reused on later taps.
     */
    private void showPicDialog() {
        if (picDialog == null) {
            picDialog = DialogUtil.getAlertDialog(this, "", picItems, picClickListener);
        }
        picDialog.show();
    }

    DialogInterface.OnClickListener picClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The camera shot uses the fixed name temp.jpg, and an album pick gets a
                    // timestamp name. filename keeps the last cropped picture until a new crop
                    // is done, so a cancelled pick or crop loses nothing.
                    picname = "temp.jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + picname);
                    GetPictureUtil.takePhoto(LeaveActivity.this, picname);
                    break;
                case 1:
                    picname = System.currentTimeMillis() + ".jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + picname);
                    GetPictureUtil.selectFromAlbum(LeaveActivity.this, imageUri);
                    break;

            }
        }
    };

    /**
     * Presets the dialog to today. Today is formatted as yyyy-M-d, with no zero padding, and split
     * on "-" into year, month and day integers. pickType 0 fills the start field, and any other
     * value fills the end field.
     */
    public void showDialogs(final int pickType) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);

        final int year_c = Integer.parseInt(currentDate.split("-")[0]);
        final int month_c = Integer.parseInt(currentDate.split("-")[1]);
        final int day_c = Integer.parseInt(currentDate.split("-")[2]);
        SelectDateDialog dateDialog = new SelectDateDialog(this, 2);
        dateDialog.setDate(year_c, month_c, day_c);
        dateDialog.show();
        dateDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                if (pickType == 0) {
                    tv_start.setText(year + "-" + month + "-" + day);
                } else {
                    // Both dates are parsed with the same yyyy-M-d pattern and compared as longs.
                    // An end date on the same day as the start is accepted. An earlier one only
                    // shows a toast and keeps the previous end value.
                    if (DateUtil.dateToLong(year + "-" + month + "-" + day, "yyyy-M-d") < DateUtil.dateToLong(tv_start.getText().toString().trim(), "yyyy-M-d")) {
                        showToast("结束时间不得早于开始时间");
                    } else
                        tv_end.setText(year + "-" + month + "-" + day);
                }

            }

            // Only the year-month-day callback is used. The time and year-month variants do
            // nothing.
            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {

            }

            @Override
            public void onClick(String year, String month) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserModel model;

        // Counts how many current approvers have the picked user's id. Any match shows the toast
        // and blocks the add, so the list never holds duplicates.
        int sameCount = 0;
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                model = (UserModel) data.getExtras().getSerializable("select");
                if (null != model) {
                    for (int i = 0; i < listdata.size(); i++) {
                        if (model.getUserId() == listdata.get(i).getUserId()) {
                            showToast("请选择其他审批人");
                            sameCount++;
                        }
                    }
                    if (sameCount == 0) {
                        listdata.add(model);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 2) {
                model = (UserModel) data.getExtras().getSerializable("select");
                if (null != model) {
                    // Shows the agent's name and switches the text colour from the placeholder
                    // look. The id is kept for the apply call.
                    tv_replace.setText(model.getName());
                    tv_replace.setTextColor(Color.parseColor("#ff414141"));
                    agentid = model.getUserId() + "";
                }
            }
        }

        // This block runs on its own after the approver and agent block. Each branch acts only on
        // its own request code.
        if (Activity.RESULT_OK == resultCode) {
            // Results under request code 7 go to a crop step that reports back under 9. The old
            // imageUri is passed as the crop source first, and only then is it replaced by the
            // crop output uri. The new timestamped picname names that output.
            if (requestCode == GetPictureUtil.REQUEST_PICTURE) {
                picname = System.currentTimeMillis() + ".jpg";
                Uri imgUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + picname);
                Intent intent = GetPictureUtil.cropImage(this, imageUri, imgUri);
                startActivityForResult(intent, 9);

                imageUri = imgUri;
            } else if (requestCode == 9) {
                // After every crop, temp.jpg from a camera shot is deleted when it exists, and
                // filename is pointed at the crop output named by picname.
                File ff = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
                filename = ProjectConfig.DIR_IMG + File.separator + picname;
                if (ff.exists() && ff.isFile()) {
                    ff.delete();
                }

                // The crop output is shown in the add-picture view itself.
                loadLocImage(im_addp, filename);
            }
        }

    }

    /**
     * Checks the fields in a fixed order: type, start, end, day count, reason, approvers. The
     * first failure shows its toast and returns false. The agent and the picture are optional.
     */
    private boolean check() {
        boolean isComplete = false;
        if (holidayId.equals("")) {
            showToast("请选择请假类型");
        } else if ("请选择(必填)".equals(tv_start.getText().toString().trim())) {
            showToast("请选择开始时间");
        } else if ("请选择(必填)".equals(tv_end.getText().toString().trim())) {
            showToast("请选择结束时间");
        } else if (TextUtils.isEmpty(et_day_count.getText().toString().trim())) {
            showToast("请填写请假天数");
        } else if (TextUtils.isEmpty(et_reason.getText().toString().trim())) {
            showToast("请填写请假事由");
        } else if (listdata.size() == 0) {
            showToast("请选择审批人");
        } else {
            isComplete = true;
        }

        return isComplete;
    }
}
