/*
 * Shows the current user's schedule shares in a pull-to-refresh list loaded ten per page, and lets
 * the user edit, cancel or batch-forward them. Tapping a row opens AddScheduleShareActivity, and
 * onActivityResult either drops the row or reloads, depending on the result code that screen
 * returns. A long press asks for confirmation, deletes the share on the server and removes the row
 * once the request succeeds. The page field decides whether a response replaces the list or is
 * appended to it.
 */
package com.hr.oa.activity.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ShareRecordListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ShareRecordListModel;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleShareActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent, AdapterView.OnItemLongClickListener {

    /**
     * page is the page last requested; tag is the row opened for editing and flag is the row being
     * deleted, and both are used later to remove that row.
     */
    int page = 1, tag, flag;
    private ShareRecordListAdapter listAdapter;
    private List<ShareRecordListModel> listdata = new ArrayList<ShareRecordListModel>();
    private boolean show = false;
    RefreshListView refreshListView;

    public MyScheduleShareActivity() {
        super(R.layout.act_my_schedule);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.my_share);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText("批量转发");
    }

    @Override
    public void initViews() {
        // The same list object is given to the adapter and to RefreshListView, and rows are
        // removed from it directly below.
        listdata = new ArrayList<ShareRecordListModel>();
        listAdapter = new ShareRecordListAdapter(this, listdata, 0);
        listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                tag = position;
                // Request 1: the editor returns RESULT_OK after deleting and 1 after saving.
                startActivityForResult(AddScheduleShareActivity.class, listdata.get(position), 1);
            }
        });
        listAdapter.setOnLongListener(new BaseListAdapter.OnLongListener() {
            @Override
            public void onLonglistener(View view, final int position) {
                DialogUtil.getAlertDialog(MyScheduleShareActivity.this, "", "是否取消分享?", "是", "否",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is stored only on confirmation and read back when the
                                // delete response arrives.
                                flag = position;
                                ProtocolBill.getInstance().deleteShareSchedule(MyScheduleShareActivity.this, MyScheduleShareActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", listdata.get(position).getId());
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        refreshListView = new RefreshListView(this, this, listdata, listAdapter, this);
        refreshListView.getListview().setDivider(null);
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Batch forwarding is offered only when at least one share is loaded.
                if (listdata.size() > 0) {
                    startActivity(RelayShareActivity.class);
                } else showToast("无可分享转发的日程");
            }
        });
        refreshEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/schedule/getShareScheduleByToken.json".equals(result.getRequest_code())) {
            List<ShareRecordListModel> temp = (List<ShareRecordListModel>) result.getResult();
            // A response for page 1 replaces the list and any later page is appended, so page must
            // still hold the requested number when the answer arrives.
            if (page == 1) {
                refreshListView.initListView(temp);
            } else {
                refreshListView.loadMoreList(temp);
            }
        } else if ("/schedule/deleteShareSchedule.json".equals(result.getRequest_code())) {
            showToast("取消分享成功");
            // Removes the row remembered in flag and shows the empty state once nothing is left.
            listdata.remove(flag);
            listAdapter.notifyDataSetChanged();
            if (listdata.size() == 0) {
                refreshListView.showNull(true);
            }
        }
    }

    @Override
    public void refreshEvent() {
        page = 1;
        ProtocolBill.getInstance().getShareScheduleByToken(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", page, 10);
    }

    @Override
    public void loadMoreEvent() {
        // Advances before requesting, so the next response is treated as an append.
        page++;
        ProtocolBill.getInstance().getShareScheduleByToken(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", page, 10);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The editor deleted the share, so its row is removed locally without reloading.
            listdata.remove(tag);
            listAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == 1) {
            // The editor saved changes, so the list reloads from page 1.
            refreshEvent();
        }
    }


}
