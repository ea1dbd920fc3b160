/*
 * Shows one leave request fetched by id: its fields, its picture, a timeline of audit steps, and
 * one row for each audit group with its entries. The record passed as the "data" extra supplies
 * only the id. The fetch is sent from findIds and again on each onRestart, and each singleRecord
 * reply rebuilds the timeline and the group rows from scratch. Buttons cancel the request, open
 * the resubmit screen, or show the picture full size. The resubmit bar is shown only when the
 * reason may be modified.
 */
package com.hr.oa.activity.tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.LeaveDetailHListAdapter;
import com.hr.oa.adapter.LeaveDetailListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.AuditCommitVOsListModel;
import com.hr.oa.model.HolidayRecordListModel;
import com.hr.oa.widgets.HorizontalListView;
import com.hr.oa.widgets.ScrollDisabledListView;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假详情
 */
public class LeaveDetailActivity extends BaseAppProtocolActivity {
    private HorizontalListView hlv_sp;
    private LinearLayout ll_status, ll_again, ll_next;
    private ImageView im_reason;

    private ScrollDisabledListView lv_record;
    private LeaveDetailListAdapter listAdapter;
    private HolidayRecordListModel model;
    /**
     * Timeline rows, in order: a made-up "submitted" row, then every audit entry that has an
     * update time, then a "cancelled" row if the request was cancelled.
     */
    private List<AuditCommitVOsListModel> listdata = new ArrayList<AuditCommitVOsListModel>();
    /**
     * view, hlv_sp and tv_leave_status are scratch references that are reassigned for each group
     * row inflated in onTaskSuccess.
     */
    private View view;
    private TextView tv_type, tv_start, tv_end, tv_day, tv_replace, tv_reason, tv_next, tv_again, tv_leave_status;
    /**
     * Null until the first singleRecord reply. Each later reply replaces it.
     */
    private HolidayRecordListModel detailModel;

    public LeaveDetailActivity() {
        super(R.layout.act_leave_detail);
    }

    @Override
    public void getIntentData() {
        model = (HolidayRecordListModel) getIntent().getExtras().getSerializable("data");
    }

    @Override
    public void findIds() {

        initSystemBar("#ff3dab49");
        initTitle("我的请假申请");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        im_reason = (ImageView) findViewById(R.id.im_reason);

        ll_status = (LinearLayout) findViewById(R.id.ll_status);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_replace = (TextView) findViewById(R.id.tv_replace);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_again = (TextView) findViewById(R.id.tv_again);

        lv_record = (ScrollDisabledListView) findViewById(R.id.lv_record);
        ll_again = (LinearLayout) findViewById(R.id.ll_again);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);

        // The detail request is sent before initViews wires the clicks. detailModel is set only when
        // the singleRecord response arrives, and the cancel, resubmit and picture taps all read
        // it.
        ProtocolBill.getInstance().getHolidayDetail(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getId() + "");

    }

    @Override
    public void initViews() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels by the id from the loaded detail, not the record passed in, so a tap
                // before the detail arrives does nothing.
                if (detailModel != null)
                    ProtocolBill.getInstance().applyCancelHoliday(LeaveDetailActivity.this, LeaveDetailActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", detailModel.getId() + "");
            }
        });

        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded record to the resubmit screen. When the user comes back,
                // onRestart fetches the detail again, so the changed reason shows.
                startActivity(LeaveAgainActivity.class, detailModel);
            }
        });

        im_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is known only once the detail has arrived.
                if (detailModel != null)
                    startActivity(LookBigActivity.class, detailModel.getPictUrl());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a changed reason: the detail is loaded again.
        ProtocolBill.getInstance().getHolidayDetail(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getId() + "");
    }

    @Override
    public void onTaskSuccess(final BaseModel result) {
        if ("/newholiday/singleRecord.json".equals(result.getRequest_code())) {
            detailModel = (HolidayRecordListModel) result.getResult();
            tv_type.setText(detailModel.getHolidayName());
            // Begin and end arrive as strings of epoch milliseconds and are shown as yyyy-MM-dd.
            tv_start.setText(DateUtil.transferLongToDate(StringUtil.parseLong(detailModel.getBeginDateStr()), "yyyy-MM-dd"));
            tv_end.setText(DateUtil.transferLongToDate(StringUtil.parseLong(detailModel.getEndDateStr()), "yyyy-MM-dd"));
            tv_day.setText(detailModel.getDuration() + "天");
            tv_replace.setText(detailModel.getAgentUserName());
            tv_reason.setText(detailModel.getReason());
            loadWebImage(im_reason, detailModel.getPictUrl());
            // The resubmit bar follows the server's canModifyReason flag on every reload.
            if (detailModel.isCanModifyReason()) {
                ll_again.setVisibility(View.VISIBLE);
            } else {
                ll_again.setVisibility(View.GONE);
            }

            AuditCommitVOsListModel submitted = new AuditCommitVOsListModel();
            // The first timeline row is made up on the client from the apply time, with a fixed
            // label.
            submitted.setUpdateTime(detailModel.getApplyTime());
            submitted.setUserName("请假提交成功");
            // Cleared first so that a reload after onRestart does not stack duplicate rows.
            listdata.clear();
            listdata.add(submitted);
            if (detailModel.getAuditCommitVOs() != null) {
                // The audit groups are flattened in order into the timeline. Entries with a null
                // update time are left out of the timeline but still appear in their group's row
                // below.
                for (int i = 0; i < detailModel.getAuditCommitVOs().length; i++) {
                    for (int j = 0; j < detailModel.getAuditCommitVOs()[i].length; j++) {
                        if (detailModel.getAuditCommitVOs()[i][j].getUpdateTime() != null)
                            listdata.add(detailModel.getAuditCommitVOs()[i][j]);
                    }
                }

                // Compared with the server's status text. On a match, a closing row with an empty
                // time is added and the cancel bar is hidden. When the audit groups are null,
                // neither the cancel bar nor the group rows are touched.
                if (detailModel.getStatus().equals("取消申请")) {
                    AuditCommitVOsListModel cancelled = new AuditCommitVOsListModel();
                    cancelled.setUpdateTime("");
                    cancelled.setUserName("已取消请假申请");
                    listdata.add(cancelled);
                    ll_next.setVisibility(View.GONE);
                } else {
                    ll_next.setVisibility(View.VISIBLE);
                }

                // Old group rows are removed so that each reply rebuilds them. Only non-empty
                // groups get a row, and that row lists every entry in the group.
                ll_status.removeAllViews();
                if (detailModel.getAuditCommitVOs().length > 0 && detailModel.getAuditCommitVOs() != null) {
                    for (int i = 0; i < detailModel.getAuditCommitVOs().length; i++) {
                        if (detailModel.getAuditCommitVOs()[i].length != 0) {
                            view = mLayoutInflater.inflate(R.layout.item_records_detail, null);
                            hlv_sp = (HorizontalListView) view.findViewById(R.id.hlv_sp);
                            tv_leave_status = (TextView) view.findViewById(R.id.tv_leave_status);
                            List<AuditCommitVOsListModel> lists = new ArrayList<AuditCommitVOsListModel>();
                            for (int j = 0; j < detailModel.getAuditCommitVOs()[i].length; j++) {
                                lists.add(detailModel.getAuditCommitVOs()[i][j]);
                                // the group's status is that of its last audit entry
                                if (j == detailModel.getAuditCommitVOs()[i].length - 1) {
                                    tv_leave_status.setText(detailModel.getAuditCommitVOs()[i][j].getStatus());
                                }
                            }
                            LeaveDetailHListAdapter groupAdapter = new LeaveDetailHListAdapter(LeaveDetailActivity.this, lists);
                            hlv_sp.setAdapter(groupAdapter);

                            ll_status.addView(view);
                        }
                    }
                }

            }

            // The timeline adapter is recreated on each reply over the refilled listdata.
            listAdapter = new LeaveDetailListAdapter(LeaveDetailActivity.this, listdata);
            lv_record.setAdapter(listAdapter);
            lv_record.setDivider(null);

        } else if ("/newholiday/applyCancelHoliday.json".equals(result.getRequest_code())) {
            // Only a toast is shown. The detail is not fetched again here, so the shown status
            // stays as it was until the next load.
            showToast("撤销成功");
        }
    }

}
