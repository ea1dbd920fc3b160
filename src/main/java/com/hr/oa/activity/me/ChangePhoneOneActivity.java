/*
 * Confirms the user's identity before a phone change by sending a login request with the current
 * mobile number and the entered password. A successful reply opens ChangePhoneTActivity, where the
 * new number is entered.
 */
package com.hr.oa.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;

public class ChangePhoneOneActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private EditText et_now_pswd;
    private TextView tv_next;

    public ChangePhoneOneActivity() {
        super(R.layout.act_change_phone1);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.change_phone_title);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        et_now_pswd = (EditText) findViewById(R.id.et_now_pswd);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Any successful reply counts as the password check passing, since login is the only
        // request sent here.
        startActivity(ChangePhoneTActivity.class);
    }

    @Override
    public void onClick(View view) {
        // The password is sent as typed, without trimming, so leading or trailing spaces are part
        // of it.
        ProtocolBill.getInstance().login(this, this, getNowUser().getMobile(), et_now_pswd.getText().toString());
    }
}
