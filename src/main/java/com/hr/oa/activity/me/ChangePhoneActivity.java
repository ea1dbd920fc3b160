/*
 * Shows the signed-in user's current mobile number; tapping next opens ChangePhoneOneActivity, the
 * first step of changing it. It sends no requests itself.
 */
package com.hr.oa.activity.me;

import android.view.View;
import android.widget.TextView;

import com.hr.oa.R;
import com.threeti.teamlibrary.activity.BaseActivity;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone;
    private TextView tv_next;

    public ChangePhoneActivity() {
        super(R.layout.act_change_phone);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.change_phone_title);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        tv_phone.setText(getNowUser().getMobile());

        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only tv_next has this listener, so the view id is not checked.
        startActivity(ChangePhoneOneActivity.class);
    }
}
