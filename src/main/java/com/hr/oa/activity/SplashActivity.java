/*
 * Splash screen that waits three seconds, then checks for a stored user. With a user, it refreshes
 * that user from the server, stores the first returned user and sets a push alias in the
 * background. A successful alias leads to the notice list. No stored user, a null result, a failed
 * request or a failed alias leads to the login screen.
 */
package com.hr.oa.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.hr.oa.R;
import com.hr.oa.activity.me.LoginActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class SplashActivity extends BaseAppProtocolActivity {

    private View progressView;

    public SplashActivity() {
        super(R.layout.act_splash);
    }

    @Override
    public void findIds() {
        progressView = findViewById(R.id.progressView);
    }

    @Override
    public void initViews() {
        // The check runs 3000 ms after the views are set up, on the UI thread through the view's
        // queue.
        progressView.postDelayed(finishLoading, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the 3 seconds drops the pending check.
        progressView.removeCallbacks(finishLoading);
    }

    private boolean isLoad = false;

    Runnable finishLoading = new Runnable() {
        @Override
        public void run() {
            isLoad = true;
            if (getNowUser() != null) {
                ProtocolBill.getInstance().getUserInfo(SplashActivity.this, SplashActivity.this,
                        getNowUser().getToken());
            } else {
                startActivity(LoginActivity.class);
                finish();
            }
        }
    };

    private boolean isFinish = false;

    @Override
    public void onTaskSuccess(BaseModel result) {
        if (result.getResult() != null) {
            isFinish = true;
            // The result is expected to be a list of users whose first entry becomes the current
            // user; an empty list would throw at get(0).
            ArrayList<UserModel> ul = (ArrayList<UserModel>) result.getResult();
            UserModel user = ul.get(0);
            setNowUser(user);
            // 以用户ID和公司ID作为推送别名
            new AddAliasTask(getNowUser().getUserId() + "" + getNowUser().getCompanyId(), "klwork")
                    .execute();
        } else {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // The base class handles 403 first: it opens the login screen and finishes every screen,
        // this one too. Any other failure opens the login screen here.
        super.onTaskFail(result);
        // isFinishing is true when the 403 handling has already finished this screen, which keeps
        // login from opening twice.
        if (!isFinishing()) {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * Calls addAlias in doInBackground off the main thread, then handles the result in
     * onPostExecute on the UI thread, where starting activities is allowed.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any exception counts as a failed alias.
                return mPushAgent.addAlias(alias, aliasType);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a successful alias moves on to the notice list. On failure the login screen is
            // opened, where logging in sets the alias again.
            if (Boolean.TRUE.equals(result)) {
                String device_token = UmengRegistrar.getRegistrationId(SplashActivity.this);
                Log.i("UPush", "alias was set successfully.  " + alias + aliasType + device_token);
                startActivity(NoticeActivity.class);
                finish();
            } else {
                startActivity(LoginActivity.class);
                finish();
            }

        }
    }

}
