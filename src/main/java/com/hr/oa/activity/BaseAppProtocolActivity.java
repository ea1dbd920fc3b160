/*
 * Base for the app's screens that call the server: a failed request with code 403 shows an
 * expired-login message, clears the stored user, opens the login screen and finishes all screens.
 * Every other failure, including a null result, goes to the parent's handling. The constructors
 * only forward the layout and options.
 */
package com.hr.oa.activity;

import com.hr.oa.activity.me.LoginActivity;
import com.threeti.teamlibrary.activity.BaseProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

public abstract class BaseAppProtocolActivity extends BaseProtocolActivity {

    public BaseAppProtocolActivity(int layoutResID) {
        super(layoutResID);
    }

    public BaseAppProtocolActivity(int layoutResID, boolean needFinishApp) {
        super(layoutResID, needFinishApp);
    }

    public BaseAppProtocolActivity(int layoutResID, int defaultImageId) {
        super(layoutResID, defaultImageId);
    }

    public BaseAppProtocolActivity(int layoutResID, boolean needFinishApp, int defaultImageId,
            int loadImageRadius) {
        super(layoutResID, needFinishApp, defaultImageId, loadImageRadius);
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // The null check comes first, so a null result is left to the parent.
        if (result != null && result.getCode() == 403) {
            showToast("登录已过期，请重新登录");
            setNowUser(null);
            startActivity(LoginActivity.class);
            finishAll();
        } else {
            super.onTaskFail(result);
        }

    }

    @Override
    public void onTaskFinished(String requestCode) {
        super.onTaskFinished(requestCode);
    }

}
