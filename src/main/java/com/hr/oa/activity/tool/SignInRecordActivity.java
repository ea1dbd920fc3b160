/*
 * Lists the user's punch records for a single day. initViews sets date to today and calls
 * refreshEvent, which asks dakaHistory for records from date to date, and the result replaces the
 * list through the refresh view. Picking a day in the date dialog rewrites date and calls
 * refreshEvent again, and pull-to-refresh uses the same call. The right title button opens the
 * settings screen, passing it the punch info read from the "data" extra.
 */
package com.hr.oa.activity.tool;

import android.view.View;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.SignInRecordListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DakaHistoryModel;
import com.hr.oa.model.DakaInfoModel;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模块名：我的签到记录
 */
public class SignInRecordActivity extends BaseAppProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent {
    private SignInRecordListAdapter listAdapter;
    private List<DakaHistoryModel> listdata;
    private RefreshListView refreshListView;
    private TextView tv_date, tv_select;

    /**
     * The day being shown; it is sent as both the start and the end of the history query.
     */
    private String date = "";
    /**
     * Passed on unchanged to the settings screen, and may be null if the sender passed none.
     */
    private DakaInfoModel infoModel;

    public SignInRecordActivity() {
        super(R.layout.act_signin_record);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        infoModel = (DakaInfoModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.my_sign_his);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText(R.string.sign_in_set);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_select = (TextView) findViewById(R.id.tv_select);
    }

    @Override
    public void initViews() {
        date = DateUtil.dateToStr(new Date(System.currentTimeMillis()));
        tv_date.setText(DateUtil.getWeekStr(date) + " " + date);

        listdata = new ArrayList<>();
        listAdapter = new SignInRecordListAdapter(this, listdata);
        // The adapter and the refresh view share listdata, so updates made by initListView appear
        // in the list.
        refreshListView = new RefreshListView(this, null, listdata, listAdapter, this);
        refreshListView.disableScroolUp();
        refreshListView.getListview().setDivider(null);
        refreshListView.getNoDataView().setText("暂无打卡记录");
        mTitle.getRightText().setOnClickListener(this);
        tv_select.setOnClickListener(this);
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/daka/gethistory.json".equals(result.getRequest_code())) {
            List<DakaHistoryModel> tempdata = (List<DakaHistoryModel>) result.getResult();
            // Replaces the shown records with that day's results.
            refreshListView.initListView(tempdata);
        }
    }

    @Override
    public void refreshEvent() {
        ProtocolBill.getInstance().dakaHistory(this, this, getNowUser().getToken(),
                getNowUser().getUserId() + "", getNowUser().getCompanyId() + "", date, date);
    }

    /**
     * Left empty, since each query returns a single day.
     */
    @Override
    public void loadMoreEvent() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_select) {
            Date dates = new Date();
            // An unpadded pattern, so each part parses as a plain int, e.g. month "3" and day "5".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            String currentDate = sdf.format(dates); //当前日期
            int year_c = Integer.parseInt(currentDate.split("-")[0]);
            int month_c = Integer.parseInt(currentDate.split("-")[1]);
            int day_c = Integer.parseInt(currentDate.split("-")[2]);

            SelectDateDialog dateDialog = new SelectDateDialog(this, 2);
            dateDialog.setDate(year_c, month_c, day_c);
            dateDialog.show();
            dateDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {

                @Override
                public void onClick(String year, String month, String day) {
                    // Pads month and day to two digits, so month "3" and day "5" become "-03-05"
                    // in the query date.
                    date = year + "-" + (month.length() < 2 ? ("0" + month) : month) + "-"
                            + (day.length() < 2 ? ("0" + day) : day);
                    tv_date.setText(DateUtil.getWeekStr(date) + " " + date);
                    refreshEvent();
                }

                // Only the year-month-day callback is used; the other two do nothing.
                @Override
                public void onClick(String year, String month, String day, String hour, String min) {

                }


                @Override
                public void onClick(String year, String month) {

                }
            });
        } else if (view.getId() == mTitle.getRightText().getId()) {
            startActivity(SignInSetActivity.class, infoModel);
        }
    }
}
