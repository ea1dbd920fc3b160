/*
 * Shows a paged history of finished to-do items, with pull-to-refresh and a delete-all button.
 * refreshEvent resets pageNo to 1 and loadMoreEvent advances it, and both ask ProtocolBill for a
 * page of pageSize items. onTaskSuccess clears the list for page 1 and appends each page's
 * finished list otherwise. The delete button sends operateTodoMsg with type 3. Its reply is
 * recognised by the second comma-separated field of the request id being "3", and it empties the
 * list. pageNo is shared by both request methods and both callbacks, so its value when the
 * response arrives decides between replacing and appending.
 */
package com.hr.oa.activity.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.DaiBanHistoryAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DaiBanModel;
import com.hr.oa.model.TodayTodoModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class DBHistoryActivity extends BaseAppProtocolActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ImageView im_delete;
    private PullToRefreshView pull_refresh_view;
    private ListView lv_common;
    private UserModel user;
    private DaiBanHistoryAdapter listAdapter;
    private List<DaiBanModel> listdata;
    /**
     * One-based: while it is 1, the next successful history response replaces the list instead of
     * extending it.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public DBHistoryActivity() {
        super(R.layout.act_dbhistory);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("完成记录");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        lv_common = (ListView) findViewById(R.id.lv_common);
        im_delete = (ImageView) findViewById(R.id.im_delete);
    }

    @Override
    public void initViews() {
        // Cached here because refreshEvent and loadMoreEvent read the token from this field, so it
        // must be set before the first refreshEvent below.
        user = getNowUser();
        listdata = new ArrayList<DaiBanModel>();
        listAdapter = new DaiBanHistoryAdapter(this, listdata);
        lv_common.setAdapter(listAdapter);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);
        im_delete.setOnClickListener(this);

        refreshEvent();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.im_delete) {
            // Sends an empty id with operation type 3. onTaskSuccess treats a reply tagged 3 as
            // delete-all and clears every row.
            ProtocolBill.getInstance().operateTodoMsg(this, this, getNowUser().getToken(), "", 3);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/todo/getHistoryTodoMsg.json".equals(result.getRequest_code())) {
            // The clear happens before the null checks, so a first page that comes back null or
            // empty still empties the screen.
            if (pageNo == 1) {
                listdata.clear();
            }
            TodayTodoModel model;
            // The cast and the assignment happen only after the null check passes, because &&
            // stops at the first false test.
            if (result.getResult() != null && (model = (TodayTodoModel) result.getResult()).getFinishedList() != null) {

                List<DaiBanModel> temp = model.getFinishedList();
                // The toast tells an empty first page ("no data yet") apart from an empty later
                // page ("no more data").
                if (temp.size() == 0) {
                    if (pageNo == 1) {
                        showToast("暂无数据");
                    } else {
                        showToast("没有更多数据");
                    }
                } else {
                    listdata.addAll(model.getFinishedList());
                }
            } else {
                if (pageNo == 1) {
                    showToast("暂无数据");
                } else {
                    showToast("没有更多数据");
                }
            }
            // Runs even when nothing was appended, so a first page that cleared the list still
            // redraws as empty.
            listAdapter.notifyDataSetChanged();

        } else if ("/todo/operateTodoMsg.json".equals(result.getRequest_code())
                && !TextUtils.isEmpty(result.getResuest_Id()) && "3".equals(result.getResuest_Id().split(",")[1])) {
            //删除全部记录
            listdata.clear();
            // The local rows are dropped only after the server confirms the delete, never when the
            // request is sent.
            listAdapter.notifyDataSetChanged();
            showToast("删除成功");
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        if ("/todo/operateTodoMsg.json".equals(baseModel.getRequest_code())) {
            // Only failures of the delete-all request reach the base handler; other operateTodoMsg
            // failures are passed over without a message.
            if (!TextUtils.isEmpty(baseModel.getResuest_Id()) && "3".equals(baseModel.getResuest_Id().split(",")[1])) {
                super.onTaskFail(baseModel);
            }
        } else {
            // A failed page is asked for again on the next pull.
            if ("/todo/getHistoryTodoMsg.json".equals(baseModel.getRequest_code()) && pageNo > 1) {
                pageNo--;
            }
            super.onTaskFail(baseModel);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header indicator is closed at once rather than when the response arrives.
        view.onHeaderRefreshComplete();
        refreshEvent();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        // With no rows shown, a pull-up acts as a full refresh from page 1, so it never asks for
        // page 2 of an empty list.
        if (listdata.size() > 0) {
            loadMoreEvent();
        } else {
            refreshEvent();
        }
    }

    public void refreshEvent() {
        // Reset before sending, so onTaskSuccess sees page 1 and replaces the list.
        pageNo = 1;
        ProtocolBill.getInstance().getHistoryTodoMsg(this, this, user.getToken(), pageNo, pageSize);
    }

    public void loadMoreEvent() {
        // Incremented before sending; onTaskSuccess reads pageNo to decide whether to append, and
        // onTaskFail takes it back.
        pageNo++;
        ProtocolBill.getInstance().getHistoryTodoMsg(this, this, user.getToken(), pageNo, pageSize);
    }
}
