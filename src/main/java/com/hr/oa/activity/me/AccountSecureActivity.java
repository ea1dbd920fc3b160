/*
 * Account and security screen: shows the signed-in user's mobile number and leads to the
 * change-phone and change-password screens. Logging out shows a progress dialog and removes the
 * push alias in a background task. Only when that removal reports success does it clear the
 * current user, open the login screen and finish all activities. The dialog is state shared
 * between the click handler, which shows it, and onPostExecute, which dismisses it on either
 * outcome.
 */
package com.hr.oa.activity.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.threeti.teamlibrary.activity.BaseActivity;

//账号与安全
public class AccountSecureActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private TextView tv_logout;
    private TextView tv_change_pswd;
    /**
     * Held so showProgress can reuse it and dismissProgress can close it; it is set back to null
     * once dismissed.
     */
    private Dialog dialog;

    public AccountSecureActivity() {
        super(R.layout.act_account_secure);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.account_secure);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_change_pswd = (TextView) findViewById(R.id.tv_change_pswd);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
    }

    @Override
    public void initViews() {
        tv_phone.setText(getNowUser().getMobile());
        ll_phone.setOnClickListener(this);
        tv_change_pswd.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone:
                startActivity(ChangePhoneActivity.class);
                break;
            case R.id.tv_change_pswd:
                startActivity(ChangePSWDActivity.class);
                break;
            case R.id.tv_logout:
                showProgress();
                // The leading empty string makes the whole expression string concatenation, so the
                // ids join as text: user id 12 and company id 3 give the alias "123", not 15.
                new RemoveAliasTask("" + getNowUser().getUserId() + getNowUser().getCompanyId(), "klwork").execute();
                break;
        }
    }

    /**
     * Builds the dialog when none is set, then shows it; any error while showing it is logged and
     * swallowed.
     */
    protected void showProgress() {
        try {
            if (dialog == null)
                dialog = new ProgressDialog(this);
            dialog.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference makes the next showProgress build a new dialog.
     */
    protected void dismissProgress() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the alias and its type to the background thread. The removal call blocks, so it runs
     * in doInBackground, and onPostExecute handles the result back on the main thread.
     */
    class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public RemoveAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //阻塞移除
            boolean isSuccess = false;
            try {
                // mPushAgent comes from the base class. Any exception leaves isSuccess false,
                // which onPostExecute treats as a failed logout.
                isSuccess = mPushAgent.removeAlias(alias, aliasType);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Boolean.TRUE.equals also copes with a null result. Logout goes ahead only after
            // removal succeeded; otherwise the user is told it failed and stays logged in.
            if (Boolean.TRUE.equals(result)) {
                Log.i("UPush", "alias was set successfully.");
                dismissProgress();
                setNowUser(null);
                startActivity(LoginActivity.class);
                finishAll();

            } else {
                dismissProgress();
                showToast("退出登录失败");
            }
        }
    }
}
