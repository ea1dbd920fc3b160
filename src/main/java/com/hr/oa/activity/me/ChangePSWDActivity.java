/*
 * Changes the signed-in user's password. Three fields hold the current, new and confirmation
 * passwords. A tap on next runs local checks, then changePswd sends the trimmed current and new
 * values with the user's token. Any successful reply shows the server's message and closes the
 * screen.
 */
package com.hr.oa.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.VerifyUtil;

public class ChangePSWDActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private EditText et_now_pswd;
    private EditText et_new_pswd;
    private EditText et_com_pswd;

    private View tv_next;

    public ChangePSWDActivity() {
        super(R.layout.act_change_pswd);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.change_pswd);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        et_now_pswd = (EditText) findViewById(R.id.et_now_pswd);
        et_new_pswd = (EditText) findViewById(R.id.et_new_pswd);
        et_com_pswd = (EditText) findViewById(R.id.et_com_pswd);

        tv_next = findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
       // No request code is checked, since changePswd is the only request this screen sends.
       showToast(result.getMsg());
       finish();
    }

    @Override
    public void onClick(View view) {
        if(check()){
           ProtocolBill.getInstance().changePswd(this,this,getNowUser().getToken(),et_now_pswd.getText().toString().trim()
                   ,et_new_pswd.getText().toString().trim());
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The current
     * password must be non-empty after trimming, the new one must pass VerifyUtil.isPSWD, and the
     * confirmation must match it exactly after trimming. Returns true only when all three pass.
     */
    private boolean check() {
        boolean isOK = false;
                if (TextUtils.isEmpty(et_now_pswd.getText().toString().trim())) {
                    showToast("请输入密码");
                } else {
                    if (VerifyUtil.isPSWD(et_new_pswd.getText().toString().trim())) {
                        if (et_new_pswd.getText().toString().trim().equals(et_com_pswd.getText().toString().trim())) {
                            isOK = true;
                        } else {
                            showToast(R.string.hint_error_password_is_eq);
                        }
                    } else {
                        showToast("请输入6-20位包含数字字母的密码");
                    }
                }
        return isOK;
    }
}
