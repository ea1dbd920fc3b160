/*
 * Base for screens that send requests and receive their replies. Subclasses must handle a
 * successful reply. A failed reply shows the server's message as a toast by default. The
 * end-of-request hook does nothing unless overridden. The four constructors pass the layout, the
 * finish flag, the default picture and the corner radius unchanged to BaseActivity.
 */
package com.threeti.teamlibrary.activity;

import android.text.TextUtils;

import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.ProcotolCallBack;

/**
 * Base of screens that talk to the server; they receive the replies of their requests.
 */
public abstract class BaseProtocolActivity extends BaseActivity implements ProcotolCallBack {

    public BaseProtocolActivity(int layoutResID) {
        super(layoutResID);
    }

    public BaseProtocolActivity(int layoutResID, boolean needFinishApp) {
        super(layoutResID, needFinishApp);
    }

    public BaseProtocolActivity(int layoutResID, int defaultImageId) {
        super(layoutResID, defaultImageId);
    }

    public BaseProtocolActivity(int layoutResID, boolean needFinishApp, int defaultImageId, int loadImageRadius) {
        super(layoutResID, needFinishApp, defaultImageId, loadImageRadius);
    }

    @Override
    public abstract void onTaskSuccess(BaseModel result);

    /** Shows the server's message. */
    @Override
    public void onTaskFail(BaseModel result) {
        // A null reply or a null or empty msg shows nothing. BaseAsyncTask fills msg for network
        // and parse errors, so a server failure reply that has no msg stays silent.
        if (result != null && !TextUtils.isEmpty(result.getMsg()))
            showToast(result.getMsg());
    }

    @Override
    public void onTaskFinished(String requestCode) {
    }
}
