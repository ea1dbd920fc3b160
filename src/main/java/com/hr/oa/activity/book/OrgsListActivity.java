/*
 * Shows the top level of the company's organization tree: a breadcrumb, a search box, and rows of
 * organizations and members fetched with getOrgDetail. Unlike OrgDetailActivity, refreshEvent
 * sends no org id, and organizations open with plain startActivity. Reply handling and row types
 * are the same. Rows live in listdata, which the adapter and RefreshListView share and onItemClick
 * indexes by position.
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
import com.hr.oa.adapter.OrgListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.OrgDetailModel;
import com.hr.oa.model.OrgListModel;
import com.hr.oa.model.OrgListViewModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrgsListActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private RefreshListView       rf_list;
    private List<OrgListViewModel> listdata;
    private EditText              et_serch;
    private OrgListAdapter        listAdapter;
    private LinearLayout          ll_path;
    /**
     * Taken from the intent's data extra. Only its paths are used here, for the breadcrumb and as
     * the prefix given to each child org.
     */
    private OrgDetailModel        detailModel;
    private UserModel             user;

    public OrgsListActivity() {
        super(R.layout.act_book_org_list);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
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
    }

    @Override
    public void initViews() {
        user = getNowUser();
        listdata = new ArrayList<OrgListViewModel>();
        listAdapter = new OrgListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        rf_list.getListview().setDividerHeight(0);
        rf_list.disableScroolUp();

        
        et_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search text is handed to SerchContactsActivity, and returning false keeps the
                // default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ((InputMethodManager) et_serch.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String key = et_serch.getEditableText().toString();
                    // The keyboard is hidden first, then the raw text, empty or not, is passed to
                    // the search screen.
                    startActivity(SerchContactsActivity.class, key);
                }
                return false;
            }
        });
        
        
        // Breadcrumb items in path order, with im_left hidden only on the first item.
        for (int i = 0; i < detailModel.getPaths().size(); i++) {
            View view = LayoutInflater.from(OrgsListActivity.this).inflate(R.layout.item_user_path, null);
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
        // Requests the top-level list as soon as the views and listeners are ready.
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        List<OrgListViewModel> temp = new ArrayList<OrgListViewModel>();
        // Only an orgDetail reply fills rows: organizations come first as type 1, then members as
        // type 2. Any other code or a null result still hands an empty list to initListView.
        if ("/org/orgDetail.json".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                OrgListModel orglist = (OrgListModel) result.getResult();
                if (orglist != null) {
                    if (orglist.getOrgs() != null) {
                        for (OrgDetailModel orgDetailModel : orglist.getOrgs()) {
                            OrgListViewModel model = new OrgListViewModel();
                            model.setType(1);
                            // Each child org gets the breadcrumb path followed by its own name,
                            // which becomes the next screen's breadcrumb.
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
        // The org id is null here, whereas OrgDetailActivity sends its own org's id. The reply is
        // still matched by the orgDetail code in onTaskSuccess.
        ProtocolBill.getInstance().getOrgDetail(this,this, getNowUser().getToken(), getNowUser().getCompanyId() + "", null);
    }

    @Override
    public void loadMoreEvent() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 1 rows open OrgDetailActivity for the chosen organization. All other rows open the
        // member's profile.
        if (listdata.get(position).getType() == 1) {
            startActivity(OrgDetailActivity.class, listdata.get(position).getOrgDetailModel());
        } else {
            startActivity(ContactsDetailActivity.class, listdata.get(position).getUserModel());
        }
    }

}
