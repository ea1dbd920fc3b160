/*
 * Shows the tools menu: the sign-in, leave and internal referral entries open their screens
 * directly, while the salary entry opens the Wacai finance SDK page, which needs an access token.
 * A click with no cached token asks the server through /wacai/getUserToken.json. A non-empty token
 * opens the page with it, while an empty token or a failed request opens the page without one via
 * startWacai. When the SDK then reports authorization, onAuthorized trades its code for a token
 * through getWaiCaiTokenByCode, and that reply sets the token and answers the SDK callback saved
 * from onAuthorized. The token stays in accessToken, so later clicks skip the server.
 */
package com.hr.oa.activity.tool;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;

import com.jalvotra.tdfinancesdk.WacaiFinanceSdkController;
import com.jalvotra.tdfinancesdk.WacaiFinanceSdkListener;
import com.jalvotra.tdfinancesdk.util.WVJBResponseCallback;
import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.widgets.MenuBar;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 工具界面
 */
public class ToolActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private View ll_daka;
    private View ll_qingjia;
    private View ll_neitui;
    private View ll_gongzi;

    private String mAppId = "YOUR_WACAI_APP_ID";//AppId

    private String mAccessToken = "";//自己应用在财小秘端的AccessToken。如没有请传空

    private String mMc = "24000002";//UserSession要的Mc

    /**
     * Saved from onAuthorized so the reply to the code exchange can answer the SDK.
     */
    private WVJBResponseCallback callback;

    /**
     * Token cached from server replies; empty until the first one, and kept as it was when a reply
     * carries a null result.
     */
    private String accessToken;

    public ToolActivity() {
        super(R.layout.act_tool, true);
    }

    @Override
    public void findIds() {
        MenuBar menuBar = new MenuBar(this);
        menuBar.showMenu(3);
        initSystemBar("#ff3dab49");
        initTitle(R.string.menu3);
        mTitle.setBackground(R.drawable.im_title_back);
        ll_daka = findViewById(R.id.ll_daka);
        ll_qingjia = findViewById(R.id.ll_qingjia);
        ll_neitui = findViewById(R.id.ll_neitui);
        ll_gongzi = findViewById(R.id.ll_gongzi);
    }

    @Override
    public void initViews() {
        ll_daka.setOnClickListener(this);
        ll_qingjia.setOnClickListener(this);
        ll_neitui.setOnClickListener(this);
        ll_gongzi.setOnClickListener(this);
        // The SDK is set up here, before any salary click can reach openFinanceActivity.
        initWaCai();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_daka:
                startActivity(SignInActivity.class);
                break;
            case R.id.ll_qingjia:
                startActivity(LeaveActivity.class);
                break;
            case R.id.ll_neitui:
                startActivity(RecruitInActivity.class);
                break;
            case R.id.ll_gongzi:
                // An empty cache goes to the server first; a cached token opens the page straight
                // away.
                if (TextUtils.isEmpty(accessToken))
                    getWaiCai();
                else
                    openAccessTokenPage(accessToken);

                break;
        }
    }

    private void initWaCai() {
        WacaiFinanceSdkController.init(this, new WacaiFinanceSdkListener() {
            @Override
            public void onAuthorized(String code, WVJBResponseCallback callback) {
                getWaiCaiByCode(code);
                Log.i("[test]", "[test] authorized");

                ToolActivity.this.callback = callback;
            }
        }, mAppId, mAccessToken, mMc);

        /**
         * 设置DEBUG模式
         * true ----> 接入测试环境
         * false----> 接入线上环境
         */
        WacaiFinanceSdkController.setDebug(false);

        /**
         * 添加自定义参数
         */
        WacaiFinanceSdkController.addParameter("UserName", "工资宝");
    }



    private void getWaiCai() {
        ProtocolBill.getInstance().getWaiCaiToken(this, this, getNowUser().getToken(),"" + getNowUser().getUserId());
    }

    private void getWaiCaiByCode(String code) {
        ProtocolBill.getInstance().getWaiCaiTokenByCode(this, this, getNowUser().getToken(),"" + getNowUser().getUserId(), code);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // With a null result accessToken keeps its value; since this request is only sent while it
        // is empty, that case ends in startWacai.
        if ("/wacai/getUserToken.json".equals(result.getRequest_code())) {
            if (result.getResult() != null)
                accessToken = (String) result.getResult();
            if (TextUtils.isEmpty(accessToken)) {
                startWacai();
            } else {

                openAccessTokenPage(accessToken);
            }
        }else {
            if (result.getResult() != null)
                accessToken = (String) result.getResult();
            WacaiFinanceSdkController.setAccessToken(accessToken);


            // With a saved SDK callback it is answered with null; without one the finance page is
            // opened with the new token.
            if (callback != null)
                callback.callback(null);
            else
                openAccessTokenPage(accessToken);
        }
    }

    public void openAccessTokenPage(String token) {
        /**
         * 添加自定义参数
         */
        WacaiFinanceSdkController.addParameter("UserName", "工资宝");

        /**
         * 设置AccessToken后再开启财小秘页面
         */
        WacaiFinanceSdkController.setAccessToken(token);
        WacaiFinanceSdkController.openFinanceActivity(this);
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Only a failed token lookup falls back to the token-less page; a failed code exchange is
        // not handled here.
        if ("/wacai/getUserToken.json".equals(result.getRequest_code())) {
            startWacai();
        }
    }

    public void startWacai() {
        /**
         * 添加自定义参数
         */
        WacaiFinanceSdkController.addParameter("UserName", "工资宝");

        /**
         * 没有AccessToken,所以删除原来缓存的token，每次都需要重新获取AccessToken再打开
         */
        WacaiFinanceSdkController.removeAccessToken();
        // This clears every WebView cookie of the app, not only those of the finance page.
        CookieManager.getInstance().removeAllCookie();

        /**
         * 对于没有AccessToken的,请使用openFinanceActivity，在SDK--Activity中设置AccessToken
         */
        WacaiFinanceSdkController.openFinanceActivity(this);
    }
}
