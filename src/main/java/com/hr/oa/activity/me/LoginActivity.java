/*
 * Logs in with phone and password and fills in the last phone that logged in successfully. A
 * successful login stores the phone and the returned account list. With more than one account,
 * CompanySelectActivity is opened and given this class's name, so it knows it came from login.
 * Otherwise the single account becomes the current user and AddAliasTask registers its push alias.
 * Once the alias succeeds, NoticeActivity is opened and all activities are finished.
 */
package com.hr.oa.activity.me;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.threeti.teamlibrary.utils.VerifyUtil;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录 Activity 手机号登录
 */
public class LoginActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    private EditText et_phone, et_pswd;
    private TextView tv_login, tv_forget_pswd;
    private String phone, pswd;
    private UserModel user;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    public void findIds() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forget_pswd = (TextView) findViewById(R.id.tv_forget_pswd);
    }

    @Override
    public void initViews() {
        tv_login.setOnClickListener(this);
        tv_forget_pswd.setOnClickListener(this);

        // The cursor is moved to the end so typing continues after the prefilled number.
        if (!TextUtils.isEmpty(SPUtil.getString("key_LAST_PHONE"))) {
            et_phone.setText(SPUtil.getString("key_LAST_PHONE"));
            if (et_phone.getText().toString().length() > 0)
                et_phone.setSelection(et_phone.getText().toString().length());
        }

    }

    /**
     * 验证
     */
    private void check() {

        phone = et_phone.getText().toString().trim();
        pswd = et_pswd.getText().toString().trim();

        // The password is only checked for emptiness here; its format is not checked at login.
        if (!VerifyUtil.isPhoneNO(phone))
            showToast(getString(R.string.hint_error_phone_is_wrong));
        else if (TextUtils.isEmpty(pswd)) {
            showToast(getString(R.string.hint_error_password_is_null));
        } else
            ProtocolBill.getInstance().login(this, this, phone, pswd);

    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/login/passLogin.json".equals(result.getRequest_code())) {
            // phone is the value stored by the last check call, which is the number that was sent.
            SPUtil.saveString("key_LAST_PHONE", phone);
            List<UserModel> userlist = (ArrayList<UserModel>) result.getResult();
            // CompanySelectActivity reads its list back from this same key.
            SPUtil.saveObjectToShare("key_userilist", userlist);
            if (userlist.size() > 1) {
                // Passing this class's name lets CompanySelectActivity hide its back arrow and
                // open NoticeActivity after selection.
                startActivity(CompanySelectActivity.class, getClass().getName());
            } else {
                user = userlist.get(0);
                setNowUser(user);
                // Same alias as in CompanySelectActivity: user id and company id joined as text,
                // under type "klwork".
                new AddAliasTask("" + getNowUser().getUserId() + getNowUser().getCompanyId(), "klwork").execute();
            }

        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_login:
                check();
                break;
            case R.id.tv_forget_pswd:
                startActivity(ForgetPSWDActivity.class);
                break;
        }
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
                // Exceptions are printed and reported as false, so a failed alias leaves the user
                // on the login screen.
                return mPushAgent.addAlias(this.alias, this.aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (Boolean.TRUE.equals(isSuccess)) {

                final String device_token = UmengRegistrar.getRegistrationId(LoginActivity.this);
                Log.i("UPush", "alias was set successfully.  " + alias + aliasType + device_token);
                startActivity(NoticeActivity.class);
                // finishAll is used here, while the company chooser only finishes itself.
                finishAll();
            }
        }
    }


}
