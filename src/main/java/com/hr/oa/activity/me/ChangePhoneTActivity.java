/*
 * Second phone-change step: shows the current number, takes a new one and asks the server to send
 * a verification code to it. When that request succeeds, the new number is passed on to
 * ChangePhoneThActivity, which reads it from the "data" extra.
 */
package com.hr.oa.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.VerifyUtil;

public class ChangePhoneTActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private TextView tv_now_phone;
    private EditText et_phone;
    private TextView tv_next;


    public ChangePhoneTActivity() {
        super(R.layout.act_change_phone2);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.change_phone_title);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        tv_now_phone = (TextView) findViewById(R.id.tv_now_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        tv_now_phone.setText(getString(R.string.now_phone) + getNowUser().getMobile());
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // The number is read from the field again when the reply arrives, so it is whatever the
        // field holds at that moment.
        startActivity(ChangePhoneThActivity.class, et_phone.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        // Only a number that passes VerifyUtil.isPhoneNO is sent. The code request uses type 2,
        // the same value ChangePhoneThActivity uses when resending.
        if (VerifyUtil.isPhoneNO(et_phone.getText().toString().trim())) {
            ProtocolBill.getInstance().getCode(this, this, et_phone.getText().toString().trim(), 2);
        } else {
            showToast("手机号格式不正确");
        }
    }
}
