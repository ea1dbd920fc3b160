/*
 * Shows a shared user's schedule, picked by otherId, in one of two modes. In calendar mode, a
 * RiLiView month grid with day tags drives a one-day list in lv_normal. In list mode, an
 * SRefreshListView pages the schedule log one month at a time, backward on pull-to-refresh and
 * forward on load-more. Every request goes through ProtocolBill with this activity as the
 * callback, and onTaskSuccess and onTaskFail branch on the request code, so each reply is read
 * against the current mode flags and counters, not against the call that sent it. In list mode,
 * first, firstTag and the first/last year-month strings record which page is pending and how far
 * the list reaches, and shiftMonth computes each new bound through the shared
 * currentYear/currentMonth fields.
 */
package com.hr.oa.activity.schedule;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.OtherScheduleNListAdapter;
import com.hr.oa.adapter.ScheduleListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DateTagModel;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.model.ShareUserListModel;
import com.hr.oa.widgets.RiLiView;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;
import com.threeti.teamlibrary.widgets.SRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing PullEvent lets refreshListView call refreshEvent and loadMoreEvent on this
 * activity.
 */
public class OtherScheduleActivity extends BaseAppProtocolActivity implements
        View.OnClickListener, SRefreshListView.PullEvent {

    ImageView im_left;
    TextView tv_left;
    TextView tv_title;
    ImageView im_none;
    ImageView im_normal;
    ImageView im_list;
    TextView tv_today;
    ImageView im_hide_schedule;
    LinearLayout ll_list;
    LinearLayout ll_normal;
    ListView lv_normal;
    /**
     * Backs lv_normal with listdata, the rows for the selected calendar day; replies refill
     * listdata in place.
     */
    OtherScheduleNListAdapter listAdapter;

    /**
     * Backs the list mode; listDataS is also handed to refreshListView, so both work on the same
     * rows.
     */
    ScheduleListAdapter listAdapterS;

    RiLiView riLiView;
    SRefreshListView refreshListView;

    List<ScheduleModel> listDataS = new ArrayList<ScheduleModel>();

    /**
     * 0 while the pending log request is an initial load or a refresh, 1 while it is a load-more;
     * replies and failures read it to pick initList or loadMoreList and to know which month bound
     * to roll back.
     */
    int first = 0;

    List<ScheduleModel> listdata = new ArrayList<ScheduleModel>();
    // 获取当前日期
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * The calendar day in zero-padded yyyy-MM-dd form, passed to listAdapter once that day's rows
     * arrive.
     */
    private String selectDate = "";

    /**
     * 0 until the first pull-to-refresh, 1 after the first refresh (request type 2), 2 after later
     * refreshes (request type 3 by month); only at 1 does onTaskSuccess filter the "-1" and "-2"
     * rows.
     */
    private int firstTag = 0;
    /**
     * Last row of the first refresh's reply.
     */
    private ScheduleModel firstSM = new ScheduleModel();
    /**
     * First row of the initial load when its id is "-1"; the first refresh removes rows matching
     * it from listDataS.
     */
    private ScheduleModel lastSM = new ScheduleModel();

    private ShareUserListModel shareUserListModel;
    private String otherId;
    private PopupWindow pop_other;
    TextView tv_my_s;
    TextView tv_other_s;
    /**
     * Output slots of shiftMonth, also written by setToday and setDay; callers copy them into the
     * first or last bound straight after each shiftMonth call.
     */
    String currentYear;
    String currentMonth;
    /**
     * Earliest month the list mode reaches; each refresh moves it back one month.
     */
    String firstYear;
    String firstMonth;
    /**
     * Latest month the list mode reaches; each load-more moves it forward one month.
     */
    String lastYear;
    String lastMonth;

    public OtherScheduleActivity() {
        super(R.layout.act_other_schedule);
    }

    @Override
    public void getIntentData() {
        // The "data" extra must hold a ShareUserListModel; otherId goes into every schedule
        // request below.
        shareUserListModel = (ShareUserListModel) getIntent().getExtras().getSerializable("data");
        otherId = shareUserListModel.getOtherId();
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        im_left = (ImageView) findViewById(R.id.im_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_none = (ImageView) findViewById(R.id.im_none);
        im_normal = (ImageView) findViewById(R.id.im_normal);
        im_list = (ImageView) findViewById(R.id.im_list);
        tv_today = (TextView) findViewById(R.id.tv_today);
        im_hide_schedule = (ImageView) findViewById(R.id.im_hide_schedule);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        lv_normal = (ListView) findViewById(R.id.lv_normal);
        riLiView = (RiLiView) findViewById(R.id.rili);
    }

    @Override
    public void initViews() {
        // setToday must run first, because the lines below read year_c, month_c and day_c.
        setToday();
        tv_left.setText(year_c + "年" + month_c + "月");
        // Pads single digits, so month 3 becomes "03" while 11 stays "11".
        selectDate = year_c + "-" + ((month_c + "").length() < 2 ? ("0" + month_c) : month_c) + "-"
                + ((day_c + "").length() < 2 ? ("0" + day_c) : day_c);
        im_normal.setSelected(true);
        tv_left.setOnClickListener(this);
        im_left.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        im_normal.setOnClickListener(this);
        im_list.setOnClickListener(this);
        im_hide_schedule.setOnClickListener(this);
        tv_title.setText(shareUserListModel.getUserName() + "的日程");

        // 默认加载
        ProtocolBill.getInstance().getOtherMonthTag(this, this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "", System.currentTimeMillis(),
                otherId);
        // Today's rows are requested by rebuilding the date as yyyy-M-d and parsing it to millis;
        // this reply and the month-tag reply above are both handled in onTaskSuccess.
        ProtocolBill.getInstance().getOtherScheduleByDate(this, this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(year_c + "-"
                        + month_c + "-" + day_c, "yyyy-M-d"),otherId,"-1");
        listAdapter = new OtherScheduleNListAdapter(this, listdata);
        lv_normal.setAdapter(listAdapter);
        lv_normal.setDivider(null);

        lv_normal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(OtherScheduleDetailActivity.class, listdata.get(position));
            }

        });

        //列表
        listAdapterS = new ScheduleListAdapter(this, listDataS, 0);
        listAdapterS.setOnCustomListener(new BaseListAdapter.OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // Rows whose id is "-1", "-2" or "-3" open nothing; any other row opens its detail
                // screen.
                if (!listDataS.get(position).getId().equals("-1") && !listDataS.get(position).getId().equals("-2") && !listDataS.get(position).getId().equals("-3")) {
                    startActivity(OtherScheduleDetailActivity.class, listDataS.get(position));
                }
            }
        });
        // Passing this as the PullEvent is what triggers refreshEvent and loadMoreEvent.
        refreshListView = new SRefreshListView(this, null, listDataS, listAdapterS, this);
        refreshListView.getListview().setDivider(null);
        riLiView.setOnCalendarViewListener(new RiLiView.OnCalendarViewListener() {
            @Override
            public void onCalendarItemClick(RiLiView riLiView, String date) {
                ProtocolBill.getInstance().getOtherScheduleByDate(OtherScheduleActivity.this, OtherScheduleActivity.this,
                        getNowUser().getToken(), getNowUser().getCompanyId() + "", false,
                        DateUtil.dateToLong(date, "yyyy-M-d"), otherId, "-1");
                // The clicked date arrives as yyyy-M-d and is rewritten zero-padded for the
                // adapter.
                selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(date, "yyyy-M-d"), "yyyy-MM-dd");
            }

            @Override
            public void onCalenderScroll(RiLiView riLiView, String date) {
                // The scroll date is the header text "yyyy年M月"; appending "1" and parsing with
                // "yyyy年M月d" gives the month's first day, so the day list jumps to day 1 of the
                // newly shown month.
                tv_left.setText(date);
                ProtocolBill.getInstance().getOtherMonthTag(OtherScheduleActivity.this, OtherScheduleActivity.this, getNowUser().getToken(),
                        getNowUser().getCompanyId() + "", DateUtil.dateToLong(date, "yyyy年M月"),otherId);
                ProtocolBill.getInstance().getOtherScheduleByDate(OtherScheduleActivity.this, OtherScheduleActivity.this,
                        getNowUser().getToken(), getNowUser().getCompanyId() + "", false,
                        DateUtil.dateToLong(date + "1", "yyyy年M月d"), otherId, "-1");
                selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(date + "1", "yyyy年M月d"), "yyyy-MM-dd");

            }
        });
    }

    /**
     * 用于获取当前的 年 、 月 、日
     */
    private void setToday() {
        // Reads today as yyyy-M-d, splits it into ints, and resets the current, first and last
        // bounds to this month so list mode pages outward from today.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        firstYear = year_c + "";
        firstMonth = month_c + "";
        lastYear = year_c + "";
        lastMonth = month_c + "";
        currentYear = year_c + "";
        currentMonth = month_c + "";
        tv_left.setText(year_c + "年" + month_c + "月");
    }

    /**
     * 用于设定指定的 年 、 月
     */
    private void setDay(int year, int month) {
        // Same reset as setToday but for a given month, leaving year_c, month_c and day_c
        // unchanged.
        firstYear = year + "";
        firstMonth = month + "";
        lastYear = year + "";
        lastMonth = month + "";
        currentYear = year + "";
        currentMonth = month + "";
        tv_left.setText(year + "年" + month + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left:
                finish();
                break;
            case R.id.tv_left:
                showDialogs();
                break;
            case R.id.tv_title:
                showPopOther(tv_title);
                break;
            case R.id.im_hide_schedule:
                // 隐藏已产生日程
                if (!im_hide_schedule.isSelected()) {
                    // The button's selected state is the toggle: selected hides with setHide(1),
                    // unselected restores with setHide(0).
                    riLiView.setHide(1);
                    im_hide_schedule.setSelected(true);
                } else {
                    riLiView.setHide(0);
                    im_hide_schedule.setSelected(false);
                }
                break;
            case R.id.tv_today:
                // 回到今天
                if (im_normal.isSelected()) {
                    // Only in calendar mode; it reuses year_c and month_c from the last setToday
                    // call instead of reading the clock again.
                    riLiView.setValue(year_c, month_c);
                    tv_left.setText(year_c + "年" + month_c + "月");
                }
                break;
            case R.id.im_normal:
                // 当前为列表时候
                if (im_list.isSelected()) {
                    im_normal.setSelected(true);
                    im_list.setSelected(false);
                    ll_normal.setVisibility(View.VISIBLE);
                    ll_list.setVisibility(View.GONE);
                    // Leaving list mode resets the bounds to today, clears listDataS and reloads
                    // today's rows for the calendar list.
                    setToday();
                    riLiView.setValue(year_c, month_c);
                    tv_today.setVisibility(View.VISIBLE);
                    tv_left.setVisibility(View.VISIBLE);
                    selectDate = DateUtil.transferLongToDate(System.currentTimeMillis(), "yyyy-MM-dd");
                    listDataS.clear();
                    ProtocolBill.getInstance().getOtherScheduleByDate(this, this, getNowUser().getToken(),
                            getNowUser().getCompanyId() + "", false, System.currentTimeMillis(), otherId, "-1");
                }
                break;
            case R.id.im_list:
                // 当前为正常
                if (im_normal.isSelected()) {
                    // Leaving calendar mode clears the day list and sends request type 1 with the
                    // current time for the first log page.
                    im_normal.setSelected(false);
                    im_list.setSelected(true);
                    ll_normal.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    tv_today.setVisibility(View.INVISIBLE);
                    tv_left.setVisibility(View.INVISIBLE);
                    setToday();
                    setDay(year_c,month_c);
                    listdata.clear();
                    ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(),
                            getNowUser().getCompanyId() + "",
                            1, System.currentTimeMillis(),true,otherId);
                    // The counters and marker rows are reset so the reply to this request is
                    // handled as a fresh initial load.
                    first = 0;
                    firstTag = 0;
                    firstSM = new ScheduleModel();
                    lastSM = new ScheduleModel();
                }
                break;
        }
    }

    private void showPopOther(View v) {
        View view = mLayoutInflater.inflate(R.layout.pop_select_schedule, null);
        // The popup is focusable and touchable outside, with a background drawable, so a tap
        // outside it dismisses it.
        pop_other = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_other.setFocusable(true);
        pop_other.setOutsideTouchable(true);
        pop_other.setBackgroundDrawable(new BitmapDrawable());
        tv_my_s = (TextView) view.findViewById(R.id.tv_1);
        tv_other_s = (TextView) view.findViewById(R.id.tv_2);
        tv_my_s.setText("我的日程");
        tv_other_s.setText(shareUserListModel.getUserName() + "的日程");
        tv_my_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the own-schedule entry opens ScheduleActivity and closes every activity
                // through finishAll; the other entry only dismisses the popup.
                startActivity(ScheduleActivity.class);
                finishAll();
            }
        });
        tv_other_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_other.dismiss();
            }
        });
        pop_other.showAsDropDown(v);
    }

    public void showDialogs() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);
        // These locals shadow the fields of the same names, so opening the dialog leaves the
        // stored today values untouched.
        int year_c = Integer.parseInt(currentDate.split("-")[0]);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);
        // The dialog opens at today's date, and only its year-and-month callback does anything.
        SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this, 1);
        mChangeBirthDialog.setDate(year_c, month_c, day_c);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {

            }

            @Override
            public void onClick(String year, String month) {
                // Only in calendar mode: the grid moves to the chosen month, then that month's
                // tags and the rows for its first day are loaded; for month "3" the day string is
                // "…-3-1".
                if (im_normal.isSelected()) {
                    riLiView.setValue(StringUtil.parseInt(year), StringUtil.parseInt(month));
                    ProtocolBill.getInstance().getOtherMonthTag(OtherScheduleActivity.this, OtherScheduleActivity.this, getNowUser().getToken(),
                            getNowUser().getCompanyId() + "", DateUtil.dateToLong(year + "-" + month, "yyyy-M"),otherId);
                    ProtocolBill.getInstance().getOtherScheduleByDate(OtherScheduleActivity.this, OtherScheduleActivity.this,
                            getNowUser().getToken(), getNowUser().getCompanyId() + "", false,
                            DateUtil.dateToLong(year + "-" + month + "-1", "yyyy-M-d"), otherId, "-1");
                    tv_left.setText(year + "年" + month + "月");
                    selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(year + "-" + month + "-1", "yyyy-M-d"), "yyyy-MM-dd");

                }
            }

            @Override
            public void onClick(String year, String month, String day) {

            }
        });

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Replies are told apart only by request code; the two other codes handled below are the
        // day list and the schedule log.
        if ("/schedule/getMonthTag.json".equals(result.getRequest_code())) {
            List<DateTagModel> temp = (List<DateTagModel>) result.getResult();
            if (temp == null) {
                // A null tag list is replaced by an empty one, so the grid drops the previous
                // month's tags.
                riLiView.setTags(new ArrayList<DateTagModel>());
            } else {
                riLiView.setTags(temp);
            }
        } else if ("/schedule/getScheduleByDate.json".equals(result.getRequest_code())) {
            // Day replies are ignored outside calendar mode, so a late reply can't refill listdata
            // after switching to list mode.
            if (im_normal.isSelected()) {
                im_none.setVisibility(View.GONE);
                listdata.clear();
                List<ScheduleModel> temp = (List<ScheduleModel>) result.getResult();
                if (temp != null && temp.size() > 0) {
                    listdata.addAll(temp);
                    listAdapter.notifyDataSetChanged();
                    im_none.setVisibility(View.GONE);
                    listAdapter.setSelectDate(selectDate);
                } else {
                    listdata.clear();
                    listAdapter.notifyDataSetChanged();
                    im_none.setVisibility(View.VISIBLE);
                }
            }
        } else if ("/schedule/getScheduleLog.json".equals(result.getRequest_code())) {
            List<ScheduleModel> temp = (List<ScheduleModel>) result.getResult();
            // A null result is taken as an empty page.
            if (temp == null) {
                temp = new ArrayList<ScheduleModel>();
            }
            // The marker handling below applies only to initial loads and refreshes; load-more
            // pages pass straight to the conversion.
            if (first == 0) {
                if (firstTag == 0) {// firstTag 为0 则是第一次
                    // On the initial load, the first row is kept as lastSM only if its id is "-1".
                    if (!temp.isEmpty() && temp.get(0).getId().equals("-1")) {
                        lastSM = temp.get(0);
                    }
                } else if (firstTag == 1) {// firstTag 为1 则刷新1次 可能需要加-1
                    // 定义-1 是否存在的一个变量
                    int removeFlag = 0;
                    if (!temp.isEmpty()) {
                        firstSM = temp.get(temp.size() - 1);
                    }
                    // The index steps back after a removal so the row moved into its place is
                    // checked too.
                    for (int i = 0; i < listDataS.size(); i++) {
                        // This removes every listDataS row with id "-1" when lastSM is such a row,
                        // and sets removeFlag once any other row is seen. Example: listDataS
                        // ["-1", a, b] drops "-1" and sets removeFlag, so every "-2" row in temp
                        // is dropped next; if listDataS held only "-1", removeFlag stays 0 and
                        // "-2" rows are kept.
                        if (listDataS.get(i).getId().equals(lastSM.getId()) && lastSM.getId().equals("-1")) {
                            listDataS.remove(i--);
                        } else {
                            removeFlag = 1;
                        }
                    }
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getId().equals("-2") && removeFlag == 1) {
                            temp.remove(i--);
                        }
                    }
                }
            }

            // Each reply row is copied into a new model carrying display fields. Example: a date
            // that parses to month 3, day 5 at 9:05 gives yearDate "…年3月", monthDate "3月5日" and
            // time "9:05".
            List<ScheduleModel> temps = new ArrayList<ScheduleModel>();
            for (int i = 0; i < temp.size(); i++) {
                // getDate holds epoch millis as a string, parsed here before formatting.
                String date = DateUtil.transferLongToDate(StringUtil.parseLong(temp.get(i).getDate()), "yyyy-M-d");
                int year = Integer.parseInt(date.split("-")[0]);
                int month = Integer.parseInt(date.split("-")[1]);
                int day = Integer.parseInt(date.split("-")[2]);
                String yearDate =  year + "年" + month + "月";
                String monthDate = month + "月" + day + "日";
                ScheduleModel model = new ScheduleModel();
                String time = DateUtil.transferLongToDate(StringUtil.parseLong(temp.get(i).getDate()), "H:mm");
                model.setContent(temp.get(i).getContent());
                model.setBeginDate(temp.get(i).getBeginDate());
                model.setEndDate(temp.get(i).getEndDate());
                model.setMonthDate(monthDate);
                model.setYearDate(yearDate);
                model.setLocation(temp.get(i).getLocation());
                model.setTime(time);
                model.setId(temp.get(i).getId());
                model.setDate(temp.get(i).getDate());
                model.setIsAllDay(temp.get(i).getIsAllDay());
                temps.add(model);
            }
            if (first == 0) {
                // first decides whether the page replaces the list (0) or is appended to it (1).
                refreshListView.initList(temps);
            } else if (first == 1) {
                refreshListView.loadMoreList(temps);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A failed day request clears the day list and shows the empty image in either mode.
        if ("/schedule/getScheduleByDate.json".equals(result.getRequest_code())) {
            listdata.clear();
            listAdapter.notifyDataSetChanged();
            im_none.setVisibility(View.VISIBLE);
        }else if("/schedule/getScheduleLog.json".equals(result.getRequest_code())){
            // A failed log request undoes the month step taken before it was sent: a refresh had
            // moved firstMonth back, so it moves forward one month again; a load-more had moved
            // lastMonth forward, so it moves back. Example: a failed refresh from month 1 restores
            // the bound from month 12 of the year before to month 1.
            if (first == 0) {
                shiftMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), 1);
                firstYear = currentYear;
                firstMonth = currentMonth;
            }else if (first ==1){
                shiftMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), -1);
                lastYear = currentYear;
                lastMonth = currentMonth;
            }
        }
    }

    @Override
    public void refreshEvent() {
        first = 0;
        // The first refresh sends request type 2 with the current time and only then moves
        // firstMonth back; later refreshes move firstMonth back first and request that month with
        // type 3. Example: with firstMonth 1, the bound becomes month 12 of the previous year, and
        // that month is requested.
        if (firstTag == 0) {
            ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(),
                    getNowUser().getCompanyId() + "",
                    2, System.currentTimeMillis(),true,otherId);
            shiftMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), -1);
            firstYear = currentYear;
            firstMonth = currentMonth;
            firstTag = 1;
        } else {
            firstTag = 2;
            first = 0;
            shiftMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), -1);
            firstYear = currentYear;
            firstMonth = currentMonth;
            ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(),
                    getNowUser().getCompanyId() + "",
                    3, DateUtil.dateToLong(firstYear + "-" + firstMonth, "yyyy-M"),true,otherId);
        }
        System.err.println("fi" + firstYear + " " + firstMonth);
    }

    @Override
    public void loadMoreEvent() {
        first = 1;
        // 计算需要的月份
        shiftMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), 1);
        lastYear = currentYear;
        lastMonth = currentMonth;
        ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "",
                3, DateUtil.dateToLong(lastYear + "-" + lastMonth, "yyyy-M"),true,otherId);
        System.err.println("la" + lastYear + " " + lastMonth);
    }

    /**
     * 按 jump 个月偏移年月，结果写入 currentYear / currentMonth
     */
    private void shiftMonth(int year, int month, int jump) {
        int stepYear = 0;
        int stepMonth = 0;

        // The result is written into currentYear and currentMonth, not returned. Here stepMonth is
        // month + jump, and the callers in this class pass a jump of 1 or -1.
        stepMonth = month + jump;
        if (stepMonth > 0) {
            // An exact multiple of 12 is December of the year before it: 11 + 1 = 12 keeps the
            // year with month 12, while 12 + 1 = 13 gives year + 1, month 1.
            if ((stepMonth % 12) == 0) {
                stepYear = year + (stepMonth / 12) - 1;
                stepMonth = 12;
            } else {
                stepYear = year + (stepMonth / 12);
                stepMonth = stepMonth % 12;
            }
        } else {
            // Zero or less borrows a year: 1 - 1 = 0 gives year - 1, month 12; -11 gives year - 1,
            // month 1.
            stepYear = year - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
        }
        currentYear = String.valueOf(stepYear);
        currentMonth = String.valueOf(stepMonth);
    }
}
