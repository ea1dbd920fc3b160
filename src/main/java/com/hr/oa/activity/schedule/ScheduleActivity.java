/*
 * Shows the user's schedule in two modes switched by im_normal and im_list: a month calendar
 * (RiLiView) with a swipeable list of one day's entries, and a pull-to-refresh list of the
 * schedule log loaded month by month. Every request goes through ProtocolBill with this activity
 * as the callback, and onTaskSuccess and onTaskFail branch on the request code to update the
 * calendar tags, the day list or the log list. In calendar mode, selectDate holds the shown day;
 * it is reused for reloads after resume or deletion and as the default date of a new entry. In
 * list mode, firstYear/firstMonth and lastYear/lastMonth bound the months loaded so far and are
 * moved through calcTargetMonth's shared currentYear/currentMonth output, while first and firstTag
 * tell the log handler how to merge each page.
 */
package com.hr.oa.activity.schedule;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ScheduleListAdapter;
import com.hr.oa.adapter.ScheduleNormalListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DateTagModel;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.model.ShareRecordListModel;
import com.hr.oa.utils.SysCalendarTask;
import com.hr.oa.widgets.MenuBar;
import com.hr.oa.widgets.RiLiView;
import com.hr.oa.widgets.SelectDateDialog;
import com.hr.oa.widgets.swipelistview.BaseSwipeListViewListener;
import com.hr.oa.widgets.swipelistview.SwipeListView;
import com.threeti.teamlibrary.ApplicationEx;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.SPUtil;
import com.threeti.teamlibrary.utils.StringUtil;
import com.threeti.teamlibrary.widgets.SRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseAppProtocolActivity implements View.OnClickListener, SRefreshListView.PullEvent, SysCalendarTask.SysCallBack {

    TextView tv_left;
    ImageView im_right, im_right1;
    TextView tv_title;
    ImageView im_none, im_normal, im_list;
    ImageView im_hide_schedule;
    TextView tv_today;
    /**
     * Output of calcTargetMonth; each caller copies these into the first or last bound right after
     * the call.
     */
    String currentYear, currentMonth;
    /**
     * Earliest month requested in list mode; each refresh moves it one month back.
     */
    String firstYear, firstMonth;
    /**
     * Latest month requested in list mode; each load-more moves it one month forward.
     */
    String lastYear, lastMonth;
    SRefreshListView refreshListView;
    /**
     * Rows of list mode, shared with listAdapterS and refreshListView; rows whose id is "-1", "-2"
     * or "-3" do not open a detail screen.
     */
    List<ScheduleModel> listDataS = new ArrayList<>();
    ScheduleListAdapter listAdapterS;
    ScheduleNormalListAdapter listAdapter;
    /**
     * 0 when the pending log request came from switching to list mode or from a refresh, 1 when it
     * came from load-more; it picks initList or loadMoreList on success and the bound to roll back
     * on failure.
     */
    int first = 0;
    /**
     * Entries of the selected day in calendar mode; positions given by the adapter and swipe
     * callbacks index into this list.
     */
    List<ScheduleModel> listdata = new ArrayList<>();

    LinearLayout ll_list, ll_normal;
    SwipeListView swipeListView;

    RiLiView riLiView;
    private PopupWindow pop_other;
    private PopupWindow pop_share;
    TextView tv_my_s, tv_other_s, tv_share_s, tv_my_share;
    /**
     * Row position of the entry being deleted, kept until the delete response arrives so
     * onTaskSuccess removes the same row.
     */
    private int tag;

    /**
     * Today's year, month and day, filled by setToday from a "yyyy-M-d" string.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;

    private int jumpMonth = 0;
    private int jumpYear = 0;
    private String currentDate = "";
    /**
     * Selected day as zero-padded "yyyy-MM-dd" text; it is sent to the day adapter and to
     * AddScheduleActivity.
     */
    private String selectDate = "";
    private String selectDate1 = "";
    /**
     * List-mode refresh stage: 0 until the first pull, 1 after the first pull, 2 after any later
     * pull; with first == 0 it chooses how the log handler treats the page.
     */
    private int firstTag = 0;

    /**
     * firstSM takes the last row of the page answering the first pull; lastSM takes the first row
     * of the initial page when that row's id is "-1".
     */
    private ScheduleModel firstSM = new ScheduleModel();
    private ScheduleModel lastSM = new ScheduleModel();

    public ScheduleActivity() {
        super(R.layout.act_schedule, true);
    }

    /**
     * Set true on every pause, so the next resume reloads data that screens opened from here may
     * have changed; it stays false until the first pause.
     */
    private boolean show = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens only in calendar mode; the flag is cleared so that it runs once per
        // return.
        if (show && im_normal.isSelected()) {
            Log.i("a", "1");
            // The month tags and the list of the highlighted day are reloaded.
            ProtocolBill.getInstance().getMyMonthTag(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", DateUtil.dateToLong(selectDate, "yyyy-MM-dd"));
            ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(selectDate, "yyyy-MM-dd"), "-1");
            show = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        show = true;
    }

    @Override
    public void findIds() {
        new MenuBar(this).showMenu(2);
        initSystemBar("#ff3dab49");
        im_right = (ImageView) findViewById(R.id.im_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        im_right1 = (ImageView) findViewById(R.id.im_right1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_none = (ImageView) findViewById(R.id.im_none);
        im_normal = (ImageView) findViewById(R.id.im_normal);
        im_list = (ImageView) findViewById(R.id.im_list);
        tv_today = (TextView) findViewById(R.id.tv_today);
        im_hide_schedule = (ImageView) findViewById(R.id.im_hide_schedule);

        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);

        swipeListView = (SwipeListView) findViewById(R.id.lv_normal);
        riLiView = (RiLiView) findViewById(R.id.rili);
    }

    @Override
    public void initViews() {
        // The system calendar task runs only while the stored "key_is_first" flag is true;
        // callBack clears that flag.
        if(isFirstTime()){
            new SysCalendarTask(this,this,"正在获取系统日历").execute();
        }
        setToday();
        // Today is rebuilt from its unpadded parts and re-formatted, so a month 3 and day 5 become
        // "03" and "05" in selectDate.
        selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(year_c + "-" + month_c + "-" + day_c, "yyyy-M-d"), "yyyy-MM-dd");
        System.err.println("se" + selectDate);
        tv_left.setText(year_c + "年" + month_c + "月");
        im_normal.setSelected(true);
        tv_left.setOnClickListener(this);
        im_right.setOnClickListener(this);
        im_right1.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        im_normal.setOnClickListener(this);
        im_list.setOnClickListener(this);
        im_hide_schedule.setOnClickListener(this);
        // The first load asks for the current month's tags and today's entries.
        ProtocolBill.getInstance().getMyMonthTag(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", System.currentTimeMillis());
        ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(year_c+"-" + month_c + "-" + day_c, "yyyy-M-d"), "-1");

        // The adapter is given listdata itself, so the handlers only change this list and call
        // notifyDataSetChanged.
        listAdapter = new ScheduleNormalListAdapter(this, listdata, swipeListView);
        listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int tag) {
                // Here tag is the row position in listdata, not the activity's tag field.
                int i = view.getId();
                if (i == R.id.tv_edit) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Editing passes the entry id with an empty date, whereas the add button
                    // passes an empty id with selectDate.
                    map.put("id", listdata.get(tag).getId());
                    map.put("date", "");
                    startActivity(AddScheduleActivity.class, map);

                } else if (i == R.id.tv_delete) {//删除
                    // The row is removed only when the delete response arrives, so its position is
                    // stored first.
                    ScheduleActivity.this.tag = tag;
                    ProtocolBill.getInstance().deleteSchedule(ScheduleActivity.this, ScheduleActivity.this,
                            getNowUser().getToken(), getNowUser().getCompanyId() + "", listdata.get(tag).getId());

                }

                // Any swiped-open row is closed after either button, even if the click was on
                // neither of them.
                swipeListView.closeOpenedItems();
            }
        });
        swipeListView.setAdapter(listAdapter);
        swipeListView.setDivider(null);
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                startActivity(ScheduleDetailActivity.class, listdata.get(position).getId());

            }

            @Override
            public void onLongClickFrontView(int position) {
                System.err.println("djfhd");
            }
        });

        swipeListView.setOffsetLeft(ApplicationEx.getInstance().getDeviceWidth() - (int) getResources().getDimension(R.dimen.dim130));
        swipeListView.setOffsetRight(ApplicationEx.getInstance().getDeviceWidth() - (int) getResources().getDimension(R.dimen.dim130));


        // The list-mode adapter works over listDataS, which SRefreshListView fills and extends.
        listAdapterS = new ScheduleListAdapter(this, listDataS, 0);
        listAdapterS.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int tag) {
                // Rows whose id is "-1", "-2" or "-3" are ignored; any other row opens its detail.
                if (!listDataS.get(tag).getId().equals("-1") && !listDataS.get(tag).getId().equals("-2") && !listDataS.get(tag).getId().equals("-3"))
                    startActivity(ScheduleDetailActivity.class, listDataS.get(tag).getId());
            }
        });
        // This activity is passed as the PullEvent, so pulls on this list arrive at refreshEvent
        // and loadMoreEvent.
        refreshListView = new SRefreshListView(this, null, listDataS, listAdapterS, this);
        refreshListView.getListview().setDivider(null);

        riLiView.setOnCalendarViewListener(new RiLiView.OnCalendarViewListener() {
            @Override
            public void onCalendarItemClick(RiLiView view, String date) {
                // A tapped day arrives as "yyyy-M-d"; its entries are requested and it becomes
                // selectDate.
                ProtocolBill.getInstance().getMyScheduleByDate(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(date, "yyyy-M-d"), "-1");
                Log.i("a", "2");
                selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(date, "yyyy-M-d"), "yyyy-MM-dd");

            }

            @Override
            public void onCalenderScroll(RiLiView view, String date) {
                tv_left.setText(date);
                Log.i("a", "3");
                // The scroll gives only "yyyy年M月", so appending 1 names that month's first day;
                // for example, month 3 becomes day 3月1, then is re-written as "yyyy-M-d" so the
                // parts compare with the unpadded year_c and month_c.
                String mDate = DateUtil.transferLongToDate(DateUtil.dateToLong(date + 1, "yyyy年M月d"), "yyyy-M-d");
                // On returning to the current month, today is selected; any other month selects
                // its first day, and its tags are requested by that month's start.
                if (mDate.split("-")[0].equals(year_c + "") && mDate.split("-")[1].equals(month_c + "")) {
                    ProtocolBill.getInstance().getMyMonthTag(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", System.currentTimeMillis());
                    ProtocolBill.getInstance().getMyScheduleByDate(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, System.currentTimeMillis(), "-1");
                    selectDate = DateUtil.transferLongToDate(System.currentTimeMillis(), "yyyy-MM-dd");
                } else {
                    ProtocolBill.getInstance().getMyMonthTag(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", DateUtil.dateToLong(date, "yyyy年M月"));
                    ProtocolBill.getInstance().getMyScheduleByDate(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(date + 1, "yyyy年M月d"), "-1");
                    selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(date + 1, "yyyy年M月d"), "yyyy-MM-dd");
                }
            }
        });

    }

    /**
     * Resets every month bound and the header to today's month; it writes tv_left, so findIds must
     * have run first.
     */
    private void setToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        jumpYear = 0;
        jumpMonth = 0;
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        firstYear = "" + year_c;
        firstMonth = "" + month_c;
        lastYear = "" + year_c;
        lastMonth = "" + month_c;
        currentYear = "" + year_c;
        currentMonth = "" + month_c;
        tv_left.setText(year_c + "年" + month_c + "月");
    }

    /**
     * Like setToday but for a given month, and year_c, month_c and day_c are left unchanged.
     */
    private void setDay(int year, int month) {
        firstYear = "" + year;
        firstMonth = "" + month;
        lastYear = "" + year;
        lastMonth = "" + month;
        currentYear = "" + year;
        currentMonth = "" + month;
        tv_left.setText(year + "年" + month + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                showDialogs();
                break;
            case R.id.tv_title:
                showPopOther(tv_title);
                break;
            case R.id.im_hide_schedule:
                // The selected state mirrors the calendar's hide value: 1 while selected, 0
                // otherwise.
                if (!im_hide_schedule.isSelected()) {
                    riLiView.setHide(1);
                    im_hide_schedule.setSelected(true);
                } else {
                    riLiView.setHide(0);
                    im_hide_schedule.setSelected(false);
                }
                break;
            case R.id.tv_today:
                if (im_list.isSelected()) {
                    listDataS.clear();
                    ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", true, System.currentTimeMillis(), "-1");
                } else if (im_normal.isSelected()) {
                    // In calendar mode, "today" only moves the calendar and the header back to
                    // today's month.
                    riLiView.setValue(year_c, month_c);
                    tv_left.setText(year_c + "年" + month_c + "月");
                }
                break;
            case R.id.im_normal:
                // Acts only when leaving list mode; it resets to today's month, clears the list
                // rows and loads today's entries.
                if (im_list.isSelected()) {
                    im_normal.setSelected(true);
                    im_list.setSelected(false);
                    ll_normal.setVisibility(View.VISIBLE);
                    ll_list.setVisibility(View.GONE);
                    tv_today.setVisibility(View.VISIBLE);
                    tv_left.setVisibility(View.VISIBLE);
                    setToday();
                    riLiView.setValue(year_c, month_c);
                    listDataS.clear();
                    selectDate = DateUtil.transferLongToDate(System.currentTimeMillis(), "yyyy-MM-dd");
                    ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, System.currentTimeMillis(), "-1");
                }
                break;
            case R.id.im_list:
                // Acts only when leaving calendar mode; the first log page is requested with type
                // 1 at the current time.
                if (im_normal.isSelected()) {
                    im_normal.setSelected(false);
                    im_list.setSelected(true);
                    ll_normal.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    tv_today.setVisibility(View.INVISIBLE);
                    tv_left.setVisibility(View.GONE);
                    // List paging restarts at the current month. The first/firstTag/firstSM/lastSM
                    // state used by the log handler is reset, and the calendar list is cleared.
                    setToday();
                    setDay(year_c, month_c);
                    listdata.clear();
                    ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", 1, System.currentTimeMillis(), false, "");
                    first = 0;
                    firstTag = 0;
                    firstSM = new ScheduleModel();
                    lastSM = new ScheduleModel();
                }
                break;
            case R.id.im_right:
                showPopShare(im_right);
                break;
            case R.id.im_right1:
                // A new entry is opened with an empty id and the selected day as its date.
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("id", "");
                maps.put("date", selectDate);
                startActivity(AddScheduleActivity.class, maps);
                break;
        }

    }

    /**
     * Builds a new popup on every call; the first item only closes it and the second opens the
     * screen for others' schedules.
     */
    private void showPopOther(View v) {
        View view = mLayoutInflater.inflate(R.layout.pop_select_schedule, null);
        pop_other = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_other.setFocusable(true);
        pop_other.setOutsideTouchable(true);
        // An outside-touchable PopupWindow needs a background drawable for touches outside it to
        // dismiss it.
        pop_other.setBackgroundDrawable(new BitmapDrawable());
        tv_my_s = (TextView) view.findViewById(R.id.tv_1);
        tv_other_s = (TextView) view.findViewById(R.id.tv_2);
        tv_my_s.setText("我的日程");
        tv_other_s.setText("他人日程");
        tv_my_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_other.dismiss();
            }
        });
        tv_other_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OtherScheduleShareActivity.class);
                pop_other.dismiss();
            }
        });
        pop_other.showAsDropDown(v);
    }

    /**
     * Uses the same popup layout as showPopOther; the share item starts a new share with an
     * empty-id record.
     */
    private void showPopShare(View v) {
        View view = mLayoutInflater.inflate(R.layout.pop_select_schedule, null);
        pop_share = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_share.setFocusable(true);
        pop_share.setOutsideTouchable(true);
        pop_share.setBackgroundDrawable(new BitmapDrawable());
        tv_share_s = (TextView) view.findViewById(R.id.tv_1);
        tv_my_share = (TextView) view.findViewById(R.id.tv_2);
        tv_share_s.setText("分享日程");
        tv_my_share.setText("我的分享");
        tv_share_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareRecordListModel shareRecordListModel = new ShareRecordListModel();
                shareRecordListModel.setId("");
                startActivity(AddScheduleShareActivity.class, shareRecordListModel);
                pop_share.dismiss();
            }
        });
        tv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyScheduleShareActivity.class);
                pop_share.dismiss();
            }
        });
        pop_share.showAsDropDown(v);
    }

    /**
     * The picker always opens on today, not on the month shown; only its year-and-month callback
     * does anything.
     */
    public void showDialogs() {
        int selectY = 0;
        int selectM = 0;
        int selectD = 0;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);
        selectY = Integer.parseInt(currentDate.split("-")[0]);
        selectM = Integer.parseInt(currentDate.split("-")[1]);
        selectD = Integer.parseInt(currentDate.split("-")[2]);
        SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this, 1);
        mChangeBirthDialog.setDate(selectY, selectM, selectD);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {

            }

            @Override
            public void onClick(String year, String month) {
                // In calendar mode the picked month is shown, its tags are requested by its start
                // and its first day becomes selectDate.
                if (im_normal.isSelected()) {
                    riLiView.setValue(StringUtil.parseInt(year), StringUtil.parseInt(month));
                    ProtocolBill.getInstance().getMyMonthTag(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", DateUtil.dateToLong(year + "-" + month, "yyyy-M"));
                    ProtocolBill.getInstance().getMyScheduleByDate(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(year + "-" + month + "-" + 1, "yyyy-M-d"), "-1");
                    tv_left.setText(year + "年" + month + "月");
                    selectDate = DateUtil.transferLongToDate(DateUtil.dateToLong(year + "-" + month + "-" + 1, "yyyy-M-d"), "yyyy-MM-dd");
                } else {
                    // In list mode the rows are cleared, every bound is reset to the picked month
                    // and that month is requested with the flag true.
                    tv_left.setText(year + "年" + month + "月");
                    listDataS.clear();
                    setDay(Integer.parseInt(year), Integer.parseInt(month));
                    ProtocolBill.getInstance().getMyScheduleByDate(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", true, DateUtil.dateToLong(year + "-" + month, "yyyy-M"), "-1");
                }
            }

            @Override
            public void onClick(String year, String month, String day, String hour, String minute) {

            }
        });
    }

    /**
     * Dispatches each response by its request code; codes not listed here are ignored.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/schedule/getMonthTag.json".equals(result.getRequest_code())) {
            List<DateTagModel> temp = (List<DateTagModel>) result.getResult();
            // A null tag list is replaced by an empty one so the calendar still drops the previous
            // month's tags.
            if (temp == null) {
                System.err.println("dfjh");
                riLiView.setTags(new ArrayList<DateTagModel>());
            } else {
                riLiView.setTags(temp);
            }
        } else if ("/schedule/getScheduleByDate.json".equals(result.getRequest_code())) {
            // Day results are applied only in calendar mode; after each one the adapter is also
            // given selectDate.
            if (im_normal.isSelected()) {
                im_none.setVisibility(View.GONE);
                listdata.clear();
                List<ScheduleModel> temp = (List<ScheduleModel>) result.getResult();
                if (temp != null && temp.size() > 0) {
                    listdata.addAll(temp);
                    listAdapter.notifyDataSetChanged();
                }
                listAdapter.setSelectDate(selectDate);
            }
        } else if ("/schedule/operateSchedule.json".equals(result.getRequest_code())) {
            showToast("删除成功");
            // The stored row is removed first, then the selected day's tags and entries are
            // fetched again from the server.
            listdata.remove(tag);
            listAdapter.notifyDataSetChanged();
            ProtocolBill.getInstance().getMyMonthTag(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", DateUtil.dateToLong(selectDate, "yyyy-M-d"));
            ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", false, DateUtil.dateToLong(selectDate, "yyyy-M-d"), "-1");
        } else if ("/schedule/getScheduleLog.json".equals(result.getRequest_code())) {
            List<ScheduleModel> temp = (List<ScheduleModel>) result.getResult();
            // A null result is taken as an empty page.
            if (temp == null)
                temp = new ArrayList<>();
            // With first == 0 the page replaces the list, so it may need merging with the rows
            // already shown.
            if (first == 0) {
                if (firstTag == 0) {
                    // The initial page (firstTag 0) keeps its first row as lastSM only when that
                    // row's id is "-1".
                    if (!temp.isEmpty() && temp.get(0).getId().equals("-1"))
                        lastSM = temp.get(0);
                } else if (firstTag == 1) {
                    // The page answering the first pull (firstTag 1) stores its last row as
                    // firstSM. Shown rows that match lastSM's "-1" id are removed, and if any
                    // shown row did not match, the page's "-2" rows are dropped. For example,
                    // shown rows [-1, A] lose the -1 row, A sets removeFlag, and a page [-2, B]
                    // becomes [B].
                    int i = 0;
                    int removeFlag = 0;
                    if (!temp.isEmpty())
                        firstSM = temp.get(temp.size() - 1);
                    // The index steps back after a removal so the row moved into its place is
                    // checked too.
                    for (i = 0; i < listDataS.size(); i++) {
                        if (listDataS.get(i).getId().equals(lastSM.getId()) && lastSM.getId().equals("-1")) {
                            listDataS.remove(i--);
                        } else {
                            removeFlag = 1;
                        }
                    }
                    for (i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getId().equals("-2") && removeFlag == 1) {
                            temp.remove(i--);
                        }
                    }
                }
            }
            // Each row is rebuilt with labels taken from its date millis: an entry at 9:05 on day
            // 5 of month 3 gets monthDate "3月5日", time "9:05" and yearDate with the year and "3月".
            List<ScheduleModel> temps = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++) {
                String date = DateUtil.transferLongToDate(StringUtil.parseLong(temp.get(i).getDate()), "yyyy-M-d");
                int year = Integer.parseInt(date.split("-")[0]);
                int month = Integer.parseInt(date.split("-")[1]);
                int day = Integer.parseInt(date.split("-")[2]);
                String yearDate = year + "年" + month + "月";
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
            // A refresh or mode switch replaces the list, and a load-more appends to it.
            if (first == 0)
                refreshListView.initList(temps);
            else if (first == 1)
                refreshListView.loadMoreList(temps);
        } else if ("/schedule/syncMobileSchedule.json".equals(result.getRequest_code())) {

            showToast("同步成功");
        }
    }

    /**
     * After the base handling, a failed day request empties the list and shows im_none; a failed
     * log request moves the bound back one month: forward for first == 0 and back for first == 1.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("/schedule/getScheduleByDate.json".equals(result.getRequest_code())) {
            if (im_normal.isSelected()) {
                listdata.clear();
                listAdapter.notifyDataSetChanged();
                im_none.setVisibility(View.VISIBLE);
            }
        } else if ("/schedule/getScheduleLog.json".equals(result.getRequest_code())) {
            if (first == 0) {
                calcTargetMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), 1);
                firstYear = currentYear;
                firstMonth = currentMonth;
            } else if (first == 1) {
                calcTargetMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), -1);
                lastYear = currentYear;
                lastMonth = currentMonth;
            }
        }
    }

    /**
     * The first pull asks for type 2 at the current time and then moves firstMonth one month back.
     * Later pulls move firstMonth back before asking for type 3 of that month; for example, month
     * 3 becomes 2 after the first pull, and the second pull requests month 1.
     */
    @Override
    public void refreshEvent() {
        first = 0;
        if (firstTag == 0) {
            ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", 2, System.currentTimeMillis(), false, "");
            calcTargetMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), -1);
            firstYear = currentYear;
            firstMonth = currentMonth;
            firstTag = 1;
        } else {
            firstTag = 2;
            first = 0;
            calcTargetMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), -1);
            firstYear = currentYear;
            firstMonth = currentMonth;
            ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", 3, DateUtil.dateToLong(firstYear + "-" + firstMonth, "yyyy-M"), false, "");
        }
        System.err.println("fi" + firstYear + " " + firstMonth);
    }

    /**
     * Moves lastMonth one month forward and requests type 3 for that month; month 12 rolls over to
     * month 1 of the next year.
     */
    @Override
    public void loadMoreEvent() {
        first = 1;
        calcTargetMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), 1);
        lastYear = currentYear;
        lastMonth = currentMonth;
        ProtocolBill.getInstance().getScheduleLog(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", 3, DateUtil.dateToLong(lastYear + "-" + lastMonth, "yyyy-M"), false, "");
        System.err.println("la" + lastYear + " " + lastMonth);

    }

    // Shifts year/month by jump months and stores the result in currentYear/currentMonth.
    private void calcTargetMonth(int year, int month, int jump) {
        int stepMonth = month + jump;
        int stepYear = 0;
        // Traces: (Y, 12, +1) gives 13, so year Y+1 and month 1; (Y, 11, +1) gives 12, a multiple
        // of 12, so year Y and month 12; (Y, 1, -1) gives 0, so the else branch yields year Y-1
        // and month 12.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = year + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            stepYear = year - 1 + stepMonth / 12;
            stepMonth = 12 + stepMonth % 12;
        }
        currentYear = String.valueOf(stepYear);
        currentMonth = String.valueOf(stepMonth);
    }
    /**
     * Returns the stored "key_is_first" flag, which callBack sets to false.
     */
    private boolean isFirstTime(){
        if(SPUtil.getBoolean("key_is_first")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Called by SysCalendarTask with syncDate; only the "是" button sends it to syncMobileSchedule,
     * and "否" just closes the dialog.
     */
    @Override
    public void callBack(final String syncDate) {
        DialogUtil.getAlertDialog(this,"","是否同步系统日历?","是","否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtocolBill.getInstance().syncMobileSchedule(ScheduleActivity.this, ScheduleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", syncDate);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        // The flag is cleared as soon as the dialog is shown, whatever the answer, so the calendar
        // task is not started again by isFirstTime.
        SPUtil.saveboolean("key_is_first",false);
    }
}
