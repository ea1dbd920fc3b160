/*
 * Shows the accounts saved under "key_userilist" and lets the user choose one as the current user.
 * After a tap, an AddAliasTask registers a push alias built from that user's ids on a background
 * thread. Only when the alias succeeds does the screen close. If className matches LoginActivity's
 * class name, NoticeActivity is opened first; otherwise the screen just returns to whatever opened
 * it.
 */
package com.hr.oa.activity.me;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.hr.oa.R;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.adapter.CompanyListAdapter;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.threeti.teamlibrary.widgets.RefreshListView;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司 Activity
 */
public class CompanySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private CompanyListAdapter listAdapter;
    private RefreshListView rf_list;
    private List<UserModel> listdata;
    private UserModel user;
    private String className;

    public CompanySelectActivity() {
        super(R.layout.act_company_select);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // className decides both whether a back arrow is shown and whether NoticeActivity is
        // started after selection; when the extra is absent it is null and both comparisons with
        // LoginActivity's name are false.
        className = getIntent().getStringExtra("data");

    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.select_company);
        mTitle.setBackground(R.drawable.im_title_back);
        // When opened from login the back arrow is left off, so the title has no back action.
        if (!(LoginActivity.class.getName().equals(className)))
            mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
    }

    @Override
    public void initViews() {
        listdata = (ArrayList<UserModel>) SPUtil.getObjectFromShare("key_userilist");
        listAdapter = new CompanyListAdapter(this, listdata);
        rf_list = new RefreshListView(this, this, listdata, listAdapter, null);
        rf_list.getListview().setDividerHeight(0);
        // Both pull directions are disabled, so the list only ever shows the stored accounts and
        // never refreshes or pages.
        rf_list.disableScroolUp();
        rf_list.disableScroolDown();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listdata directly, which is the same list given to the adapter, so
        // rows and entries stay aligned.
        user = listdata.get(position);
        setNowUser(user);
        // The leading "" makes the two ids join as text, so userId 12 with companyId 3 gives alias
        // "123" under type "klwork".
        new AddAliasTask("" + getNowUser().getUserId() + getNowUser().getCompanyId(), "klwork").execute();
    }

    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any exception from the push agent is printed and turned into false, so a failed
                // alias looks the same as a rejected one.
                return mPushAgent.addAlias(this.alias, this.aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Boolean.TRUE.equals also treats a null result as failure; on failure nothing happens
            // and the screen stays open for another pick.
            if (Boolean.TRUE.equals(isSuccess)) {

                final String device_token = UmengRegistrar.getRegistrationId(CompanySelectActivity.this);
                Log.i("UPush", "alias was set successfully." + device_token);
                if (LoginActivity.class.getName().equals(className)) {
                    startActivity(NoticeActivity.class);
                }
                finish();
            }
        }
    }

}
