/*
 * Shows one of three message lists, chosen by the intent's "data" extra: "1" for the work
 * assistant, "2" for company news and "3" for system messages. Loading is paged. refreshEvent
 * resets page to 1 and loadMoreEvent advances it, and onTaskSuccess uses the current page to
 * either replace or extend the list. The work assistant list also carries a filter. typeKind comes
 * from the row picked in a popup, and handle comes from the treated or untreated toggle. Any
 * change to either starts a new first page. A row tap marks the message read and routes it, either
 * to a screen chosen by its typeId or to the generic detail screen.
 */
package com.hr.oa.activity.notice;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.activity.tool.RecruitInActivity;
import com.hr.oa.adapter.NoticeListAdapter;
import com.hr.oa.adapter.TypeListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NoticeListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 沃克助手通知
 */
public class WKZSActivity extends BaseAppProtocolActivity implements
        AdapterView.OnItemClickListener, RefreshListView.PullEvent,
        View.OnClickListener {

    private RefreshListView refreshListView;
    private TextView tv_type;  //筛选文字

    private LinearLayout ll_wkzs;
    private ListView lv_type;
    private PopupWindow pop;    //筛选框

    private TextView tv_set;

    private TypeListAdapter typeListAdapter;
    private NoticeListAdapter listAdapter;

    //type 1,沃克助手2,公司动态,3,系统消息
    private String type;

    private TextView tv_treated, tv_untreated;
    /**
     * Label for the handled state shown in brackets after the filter name; set only once the popup
     * has been built.
     */
    private String status;

    /**
     * Read by onTaskSuccess when a reply arrives: 1 replaces the list, and any higher value
     * appends to it.
     */
    int page = 1;

    /**
     * Row order sets typeKind as position plus one, so the first entry sends 1 and the last sends
     * 5.
     */
    private String[] typeNames = new String[]{"全部消息", "招聘", "请假", "转正",
            "其他"};

    private List<String> listdatas = new ArrayList<String>();
    /**
     * Index of the chosen filter row; it is highlighted each time the popup opens and names the
     * filter in tv_type.
     */
    private int select = 0;

    private List<NoticeListModel> listdata = new ArrayList<NoticeListModel>();

    /**
     * Always select plus one; it starts at 1 to match select 0.
     */
    private int typeKind = 1;
    /**
     * false asks for untreated messages and true for treated ones, matching the label set in
     * findIds and the popup's default.
     */
    private boolean handle = false;

    public WKZSActivity() {
        super(R.layout.act_wkzs);
    }

    @Override
    public void getIntentData() {
        type = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        ll_wkzs = (LinearLayout) findViewById(R.id.ll_wkzs);
        if (type.equals("1")) {
            initTitle("沃克助手");
            ll_wkzs.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            ll_wkzs.setVisibility(View.GONE);
            initTitle("公司动态");
        } else if (type.equals("3")) {
            ll_wkzs.setVisibility(View.GONE);
            initTitle("系统消息");
        }
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_set = (TextView) findViewById(R.id.tv_set);
        // This default label matches the starting state of select 0 and handle false.
        tv_type.setText("全部消息[未处理]");
    }

    @Override
    public void initViews() {

        // Filled once here; the popup adapter and the tv_type label both read these names.
        for (int i = 0; i < typeNames.length; i++) {
            listdatas.add(typeNames[i]);
        }
        tv_set.setOnClickListener(this);
        // The adapter's mode number equals the list type, so each list can lay out its rows
        // differently.
        if (type.equals("1")) {
            listAdapter = new NoticeListAdapter(this, listdata, 1);
        } else if (type.equals("2")) {
            listAdapter = new NoticeListAdapter(this, listdata, 2);
        } else if (type.equals("3")) {
            listAdapter = new NoticeListAdapter(this, listdata, 3);
        }
        refreshListView = new RefreshListView(this, this, listdata,
                listAdapter, this);
        refreshListView.getListview().setDivider(null);
        // Requests the first page as soon as the list exists.
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/msg/appGetWorkMsg.json".equals(result.getRequest_code())) {
            List<NoticeListModel> temp = (List<NoticeListModel>) result.getResult();
            // A reply arriving after loadMoreEvent has page 2, so it is appended through
            // loadMoreList instead of replacing the list.
            if (page == 1) {
                refreshListView.initListView(temp);
            } else {
                refreshListView.loadMoreList(temp);
            }
        } else if ("/msg/appGetCompanyMsg.json".equals(result
                .getRequest_code())) {
            List<NoticeListModel> temp = (List<NoticeListModel>) result.getResult();
            if (page == 1) {
                refreshListView.initListView(temp);
            } else {
                refreshListView.loadMoreList(temp);
            }
        } else if ("/msg/appGetSystemMsg.json".equals(result.getRequest_code())) {
            List<NoticeListModel> temp = (List<NoticeListModel>) result.getResult();
            if (page == 1) {
                refreshListView.initListView(temp);
            } else {
                refreshListView.loadMoreList(temp);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The read mark is sent before routing, and its reply is not handled on this screen.
        ProtocolBill.getInstance().readMsg(this,getNowUser().getToken(),""+getNowUser().getCompanyId(),listdata.get(position).getId());
        if (type.equals("1")) {
            // Only work assistant rows with content type 3 open a dedicated screen; every other
            // row, and every company or system row, opens the generic detail screen.
            if (listdata.get(position).getTypeId().equals("9")) {
                if (listdata.get(position).getContenttype() == 3) {
                    // Birthday messages open the list that fetches their birthdays by the message id.
                    startActivity(BirthListActivity.class, listdata.get(position).getId());
                } else {
                    startActivity(NoticeDetailActivity.class, listdata.get(position));
                }
            } else if (listdata.get(position).getTypeId().equals("8")) {
                if (listdata.get(position).getContenttype() == 3) {
                    startActivity(SiLingActivity.class, listdata.get(position).getId());
                } else {
                    startActivity(NoticeDetailActivity.class, listdata.get(position));
                }
            }else if (listdata.get(position).getTypeId().equals("2")) {
                if (listdata.get(position).getContenttype() == 3) {
                    startActivity(RecruitInActivity.class);
                } else {
                    startActivity(NoticeDetailActivity.class, listdata.get(position));
                }
            }else {
                startActivity(NoticeDetailActivity.class, listdata.get(position));
            }
        } else if (type.equals("2")) {
            startActivity(NoticeDetailActivity.class, listdata.get(position));
        } else if (type.equals("3")) {
            startActivity(NoticeDetailActivity.class, listdata.get(position));
        }

    }

    /**
     * 显示类型筛选框
     *
     * @param v
     */
    private void showPopWindow(View v) {

        // Built on first use only. lv_type, the two toggles and status exist only after this
        // block, so onClick relies on the popup having been shown once.
        if (pop == null) {
            View view = mLayoutInflater.inflate(R.layout.pop_type, null);
            pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            // 使其聚集
            pop.setFocusable(true);
            // 设置允许在外点击消失
            pop.setOutsideTouchable(true);
            // 设置背景
            pop.setBackgroundDrawable(new BitmapDrawable());

            lv_type = (ListView) view.findViewById(R.id.lv_type);
            lv_type.setDivider(null);
            typeListAdapter = new TypeListAdapter(this, listdatas);
            lv_type.setAdapter(typeListAdapter);
            tv_treated = (TextView) view.findViewById(R.id.tv_treated);
            tv_untreated = (TextView) view.findViewById(R.id.tv_untreated);
            tv_untreated.setSelected(true);
            status = "未处理";
        }
        // Reapplies the highlight so reopening the popup shows the current filter.
        typeListAdapter.setSelect(select);
        typeListAdapter.notifyDataSetChanged();
        // Example: tapping the third row sets select to 2 and typeKind to 3, relabels tv_type with
        // that name and the status, and reloads from page 1.
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                select = position;
                typeKind = position + 1;
                tv_type.setText(listdatas.get(select) + "[" + status + "]");
                pop.dismiss();
                refreshEvent();
            }
        });
        tv_treated.setOnClickListener(this);
        tv_untreated.setOnClickListener(this);
        pop.showAsDropDown(v);

    }

    @Override
    public void refreshEvent() {
        // Reset before the request so that the reply replaces the list instead of extending it.
        page = 1;
        if (type.equals("1")) {
            // Only the work assistant request sends typeKind and handle; the company and system
            // lists ignore the filter.
            ProtocolBill.getInstance().getWorkMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(), typeKind, handle,
                    page);
        } else if (type.equals("2")) {
            ProtocolBill.getInstance().getCompanyMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(),
                    page);
        } else if (type.equals("3")) {
            ProtocolBill.getInstance().getSystemMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(),
                    page);
        }
    }

    @Override
    public void loadMoreEvent() {
        // Advanced before the request so that onTaskSuccess appends the reply.
        page++;
        if (type.equals("1")) {
            ProtocolBill.getInstance().getWorkMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(), typeKind, handle,
                    page);
        } else if (type.equals("2")) {
            ProtocolBill.getInstance().getCompanyMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(),
                    page);
        } else if (type.equals("3")) {
            ProtocolBill.getInstance().getSystemMsg(this, this,
                    getNowUser().getToken(), "" + getNowUser().getCompanyId(),
                    page);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set:
                // The popup drops down under ll_wkzs, the filter bar that findIds shows only for
                // type "1".
                showPopWindow(ll_wkzs);
                break;
            case R.id.tv_untreated:
                // Acts only when the other option is selected, so tapping the current choice
                // changes nothing and leaves the popup open.
                if (tv_treated.isSelected()) {
                    tv_untreated.setSelected(true);
                    tv_treated.setSelected(false);
                    status = "未处理";
                    tv_type.setText(listdatas.get(select) + "[" + status + "]");
                    handle = false;
                    refreshEvent();
                    pop.dismiss();
                }
                break;
            case R.id.tv_treated:
                if (tv_untreated.isSelected()) {
                    tv_untreated.setSelected(false);
                    tv_treated.setSelected(true);
                    // Switches to treated messages, updates the label, and reloads from page 1
                    // before closing the popup.
                    handle = true;
                    status = "已处理";
                    tv_type.setText(listdatas.get(select) + "[" + status + "]");
                    refreshEvent();
                    pop.dismiss();
                }
                break;
        }
    }
}
