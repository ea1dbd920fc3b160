/*
 * Shows one organization's contents: a breadcrumb of its path, its member count, a search box, and
 * a list of its sub-organizations followed by its members. refreshEvent requests this org's detail
 * by id, and onTaskSuccess turns the reply into typed rows. onItemClick then opens either another
 * OrgDetailActivity one level deeper or a ContactsDetailActivity. listdata is the one list handed
 * to both the adapter and RefreshListView, and onItemClick reads rows from it by position.
 */
package com.hr.oa.activity.book;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.OrgDetailListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.OrgDetailModel;
import com.hr.oa.model.OrgListModel;
import com.hr.oa.model.OrgListViewModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrgDetailActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private RefreshListView       rf_list;
    private List<OrgListViewModel> listdata;
    private OrgDetailListAdapter  listAdapter;
    /**
     * The organization this screen describes, from the intent's data extra. Its id drives the
     * request, its paths the breadcrumb, and its member count the header.
     */
    private OrgDetailModel        detailModel;
    private EditText              et_serch;
    private LinearLayout          ll_path;
    private TextView              tv_org_count;

    public OrgDetailActivity() {
        super(R.layout.act_book_org_detail);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Without the data extra detailModel stays null, and initViews then throws when it reads
        // the paths.
        detailModel = (OrgDetailModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.book_com);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setBackground(R.drawable.im_title_back);
        et_serch = (EditText) findViewById(R.id.et_serch);
        ll_path = (LinearLayout) findViewById(R.id.ll_path);
        tv_org_count = (TextView) findViewById(R.id.tv_org_count);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<OrgListViewModel>();
        listAdapter = new OrgDetailListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        rf_list.getListview().setDividerHeight(0);
        rf_list.disableScroolUp();
        // One breadcrumb item per path entry, in order. Every item except the first shows im_left,
        // so a three-entry path gives three items with im_left on the second and third.
        for (int i = 0; i < detailModel.getPaths().size(); i++) {
            View view = LayoutInflater.from(OrgDetailActivity.this).inflate(R.layout.item_user_path, null);
            View im_left = view.findViewById(R.id.im_left);
            TextView tv_path = (TextView) view.findViewById(R.id.tv_path);
            tv_path.setText(detailModel.getPaths().get(i));
            if (i == 0) {
                im_left.setVisibility(View.GONE);
            } else {
                im_left.setVisibility(View.VISIBLE);
            }
            ll_path.addView(view);
        }
        // The member count is shown in parentheses, so 12 becomes (12).
        tv_org_count.setText("(" + detailModel.getMemberNum() + ")");

        et_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default action handling still run.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ((InputMethodManager) et_serch.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyboard is hidden first, then the raw text, which may be empty, goes to
                    // the search screen.
                    String key = et_serch.getEditableText().toString();
                    startActivity(SerchContactsActivity.class, key);
                }
                return false;
            }
        });
        // Issues the first request as soon as the views and listeners are set up.
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        List<OrgListViewModel> temp = new ArrayList<OrgListViewModel>();
        // Only an orgDetail reply fills rows: sub-organizations come first as type 1, then members
        // as type 2, and onItemClick tells them apart by this type. For any other code or a null
        // result, an empty list is still passed to initListView.
        if ("/org/orgDetail.json".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                OrgListModel orglist = (OrgListModel) result.getResult();
                if (orglist != null) {
                    if (orglist.getOrgs() != null) {
                        for (OrgDetailModel orgDetailModel : orglist.getOrgs()) {
                            OrgListViewModel model = new OrgListViewModel();
                            model.setType(1);
                            // Each child org gets this org's path and then its own name added, so
                            // the next screen's breadcrumb is one level deeper, for example
                            // Company, Sales followed by East.
                            orgDetailModel.setPaths(detailModel.getPaths());
                            orgDetailModel.addPath(orgDetailModel.getName());
                            model.setOrgDetailModel(orgDetailModel);
                            temp.add(model);
                        }
                    }
                    if (orglist.getMembers() != null) {
                        for (UserModel userModel : orglist.getMembers()) {
                            OrgListViewModel model = new OrgListViewModel();
                            model.setType(2);
                            model.setUserModel(userModel);
                            temp.add(model);
                        }
                    }
                }
            }
        }
        rf_list.initListView(temp);
    }

    @Override
    public void refreshEvent() {
        ProtocolBill.getInstance().getOrgDetail(this,this, getNowUser().getToken(), getNowUser().getCompanyId() + "", detailModel.getId() + "");
    }

    @Override
    public void loadMoreEvent() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 1 opens the child org through startActivityForNew. Any other type is treated as a
        // member and opens that person's profile.
        if (listdata.get(position).getType() == 1) {
            startActivityForNew(OrgDetailActivity.class, listdata.get(position).getOrgDetailModel());
        } else {
            startActivity(ContactsDetailActivity.class, listdata.get(position).getUserModel());
        }
    }

}
