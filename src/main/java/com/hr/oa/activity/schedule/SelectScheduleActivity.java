/*
 * Lets the user tick schedules to share while browsing them one month at a time, and returns the
 * ticked ones as the "list" extra with RESULT_OK. It opens on the current month. Pull-to-refresh
 * fetches the month before the earliest one shown, and load-more fetches the month after the
 * latest one shown. Each pull handler moves the firstYear/firstMonth or lastYear/lastMonth cursor
 * through shiftMonth before sending its request, and sets first to say whether the reply replaces
 * the list or extends it. onTaskFail moves that cursor back when the request fails, and listSelect
 * keeps the selection across months, matched to loaded rows by id.
 */
package com.hr.oa.activity.schedule;

import android.content.Intent;
import android.view.View;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ScheduleListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ScheduleModel;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;
import com.threeti.teamlibrary.widgets.SRefreshListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectScheduleActivity extends BaseAppProtocolActivity implements SRefreshListView.PullEvent {

    private SRefreshListView refreshListView;
    /**
     * Rows handed to the adapter and the refresh list; each month reply adds freshly built models
     * here.
     */
    List<ScheduleModel> listdata;
    ScheduleListAdapter listAdapter;
    /**
     * Ticked schedules across all months; the tap handler keeps at most one entry per id.
     */
    List<ScheduleModel> listSelect;
    int page = 1;
    int year_c, month_c;

    /**
     * 0 when the pending request is the first load or a refresh, whose reply replaces the list; 1
     * when it is load-more, whose reply is appended.
     */
    int first = 0;
    /**
     * first* is the earliest month loaded and last* the latest; current* is only the output slot
     * of shiftMonth and is copied into one of the others right after each call.
     */
    String firstYear, firstMonth, lastYear, lastMonth, currentYear, currentMonth;

    public SelectScheduleActivity() {
        super(R.layout.act_select_schedule);
    }

    @Override
    public void getIntentData() {
        // The previous selection comes from the "data" extra as a serializable list of
        // ScheduleModel.
        listSelect = (List<ScheduleModel>) getIntent().getExtras().getSerializable("data");
    }

    /**
     * Called from findIds so that all three cursors hold the current year and month before any
     * pull event parses them.
     */
    private void setToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date);// 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);

        firstYear = year_c + "";
        firstMonth = month_c + "";

        lastYear = year_c + "";
        lastMonth = month_c + "";

        currentYear = year_c + "";
        currentMonth = month_c + "";
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("分享单条日程");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText("确定");
        setToday();
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<>();
        // The schedules chosen before (the "data" extra) start the selection.
        listSelect = new ArrayList<>(listSelect);
        listAdapter = new ScheduleListAdapter(this, listdata, 1);
        listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Only the tapped schedule is taken out of or put into listSelect, so chosen
                // schedules of months not loaded stay chosen.
                if (listdata.get(position).isSelect()) {
                    listdata.get(position).setSelect(false);
                } else {
                    listdata.get(position).setSelect(true);
                }
                listAdapter.notifyDataSetChanged();
                // Walking backwards lets remove(i) drop every entry with the tapped id without
                // skipping the element that slides into slot i.
                for (int i = listSelect.size() - 1; i >= 0; i--) {
                    if (listSelect.get(i).getId().equals(listdata.get(position).getId())) {
                        listSelect.remove(i);
                    }
                }
                if (listdata.get(position).isSelect()) {
                    listSelect.add(listdata.get(position));
                }

            }
        });
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                // initViews rebuilt listSelect as an ArrayList, which is what makes this
                // Serializable cast hold.
                i.putExtra("list", (Serializable) listSelect);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        refreshListView = new SRefreshListView(this, null, listdata, listAdapter, this);
        refreshListView.getListview().setDivider(null);
        // The first load asks for the month around the current time; first is still 0, so the
        // reply fills the list through initList.
        ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", true, System.currentTimeMillis(), "1");
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("/schedule/getScheduleByDate.json".equals(bm.getRequest_code())) {
            List<ScheduleModel> temp = (List<ScheduleModel>) bm.getResult();
            List<ScheduleModel> temps = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++) {
                // Each reply row is copied into a new model with display strings; the unpadded
                // pattern makes day 5 of month 3 read "3月5日" for monthDate and "Y年3月" for
                // yearDate, and "H:mm" makes a 9 o'clock start read "9:00".
                String date = DateUtil.transferLongToDate(StringUtil.parseLong(temp.get(i).getBeginDate()), "yyyy-M-d");
                int year = Integer.parseInt(date.split("-")[0]);
                int month = Integer.parseInt(date.split("-")[1]);
                int day = Integer.parseInt(date.split("-")[2]);
                String yearDate = year + "年" + month + "月";
                String monthDate = month + "月" + day + "日";
                String time = DateUtil.transferLongToDate(StringUtil.parseLong(temp.get(i).getBeginDate()), "H:mm");
                ScheduleModel model = new ScheduleModel();
                model.setContent(temp.get(i).getContent());
                model.setBeginDate(temp.get(i).getBeginDate());
                model.setLocation(temp.get(i).getLocation());
                model.setMonthDate(monthDate);
                model.setYearDate(yearDate);
                model.setTime(time);
                model.setIsPrivate(temp.get(i).getIsPrivate());
                model.setId(temp.get(i).getId());
                temps.add(model);
            }
            if (first == 0) {
                refreshListView.initList(temps);
            } else if (first == 1) {
                refreshListView.loadMoreList(temps);
            }
            // The rebuilt models start unselected, so ticks are restored by matching ids against
            // listSelect.
            for (int i = 0; i < listdata.size(); i++) {
                for (int j = 0; j < listSelect.size(); j++) {
                    if (listdata.get(i).getId().equals(listSelect.get(j).getId())) {
                        listdata.get(i).setSelect(true);
                    }
                }
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel bm) {
        super.onTaskFail(bm);
        // Undoes the cursor shift made by the event that sent the failed request, so the next pull
        // asks for the same month again; a failed first load also takes the first == 0 branch and
        // moves firstMonth one month past the current month.
        if ("/schedule/getScheduleByDate.json".equals(bm.getRequest_code())) {
            if (first == 0) {
                shiftMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), 1);
                firstYear = currentYear;
                firstMonth = currentMonth;
            } else if (first == 1) {
                shiftMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), -1);
                lastYear = currentYear;
                lastMonth = currentMonth;
            }
        }
    }

    // moves year/month by x months and stores the result in currentYear/currentMonth
    private void shiftMonth(int y, int m, int x) {
        int ry;
        // Trace: m=12 with x=1 gives rm=13, so the result is year y+1, month 1; a result of
        // exactly 12 stays in year y because of the -1; m=1 with x=-1 gives rm=0 and takes the
        // else branch.
        int rm = m + x;
        if (rm > 0) {
            if (rm % 12 == 0) {
                ry = y + rm / 12 - 1;
                rm = 12;
            } else {
                ry = y + rm / 12;
                rm = rm % 12;
            }
        } else {
            // Java's % keeps the sign of rm, so rm=0 gives year y-1, month 12, and rm=-1 gives
            // -1+12, which is month 11 of year y-1.
            ry = y - 1 + rm / 12;
            rm = rm % 12 + 12;
        }
        currentYear = String.valueOf(ry);
        currentMonth = String.valueOf(rm);
    }

    @Override
    public void refreshEvent() {
        first = 0;
        // Moves the earliest-month cursor back one month before requesting it; onTaskFail reverses
        // the move if the request fails.
        shiftMonth(Integer.parseInt(firstYear), Integer.parseInt(firstMonth), -1);
        firstYear = currentYear;
        firstMonth = currentMonth;
        ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", true, DateUtil.dateToLong(firstYear + "-" + firstMonth, "yyyy-M"), "1");
        System.err.println("fi" + firstYear + " " + firstMonth);
    }

    @Override
    public void loadMoreEvent() {
        first = 1;
        // The same as refreshEvent at the other end: the latest-month cursor moves forward one
        // month, and first=1 makes the reply append to the list.
        shiftMonth(Integer.parseInt(lastYear), Integer.parseInt(lastMonth), 1);
        lastYear = currentYear;
        lastMonth = currentMonth;
        ProtocolBill.getInstance().getMyScheduleByDate(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", true, DateUtil.dateToLong(lastYear + "-" + lastMonth, "yyyy-M"), "1");
        System.err.println("la" + lastYear + " " + lastMonth);
    }
}
