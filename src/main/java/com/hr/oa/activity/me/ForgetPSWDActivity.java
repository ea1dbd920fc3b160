/*
 * Resets a password in two requests. First a validation code is requested for a valid phone number
 * with type 1. When the code request succeeds, a 30-second countdown disables the get-code button.
 * Then the reset is sent once check passes. The countdown runs on a Timer thread and posts each
 * tick to the UI thread through the button.
 */
package com.hr.oa.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.VerifyUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码 Activity
 */
public class ForgetPSWDActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    private EditText et_phone, et_code, et_new_pswd, et_pswd;
    private TextView tv_getcode, tv_next;

    // 计时器相关
    private int countNumber = 30;
    /**
     * timer and timerTask are created together in count and nulled together when the countdown
     * ends or the screen is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;

    public ForgetPSWDActivity() {
        super(R.layout.act_forget_pswd);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.forget_pswd);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        et_new_pswd = (EditText) findViewById(R.id.et_new_pswd);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {

        tv_getcode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_getcode:
                // The code is only requested for a number that passes VerifyUtil; otherwise only a
                // toast is shown.
                if (VerifyUtil.isPhoneNO(et_phone.getText().toString().trim()))
                    ProtocolBill.getInstance().getCode(this, this, et_phone.getText().toString().trim(), 1);
                else showToast(getString(R.string.hint_error_phone_is_wrong));
                break;
            case R.id.tv_next:
                if (check())
                    ProtocolBill.getInstance().forgetPswd(this, this, et_phone.getText().toString().trim(), et_code.getText().toString().trim(), et_new_pswd.getText().toString().trim());
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure, showing its toast: phone, code not empty,
     * password format, then both passwords equal after trimming. The result is true only when all
     * four pass.
     */
    private boolean check() {

        if (!VerifyUtil.isPhoneNO(et_phone.getText().toString().trim())) {
            showToast(getString(R.string.hint_error_phone_is_wrong));
        } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            showToast(getString(R.string.error_code_wrong));
        } else if (!VerifyUtil.isPSWD(et_new_pswd.getText().toString().trim())) {
            showToast("请输入6-20位包含数字字母的密码");
        } else if (!et_new_pswd.getText().toString().trim().equals(et_pswd.getText().toString().trim())) {
            showToast(getString(R.string.hint_error_password_is_eq));
        } else return true;

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from being posted after the screen is gone.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    Runnable countAction = new Runnable() {

        public void run() {
            // The task fires at once, so with countNumber 30 the first tick shows "29S". At the
            // 30th tick, about 29 seconds later, it reaches 0 and the button is restored.
            countNumber--;
            if (countNumber > 0) {
                tv_getcode.setBackgroundResource(R.color.c999999);
                tv_getcode.setText(countNumber + "S");
            } else {
                tv_getcode.setBackgroundResource(R.color.c3dab49);
                tv_getcode.setText(R.string.get_code);
                tv_getcode.setClickable(true);
                tv_getcode.setFocusable(true);
                // Clearing the fields lets onDestroy skip cancelling a timer that has already
                // stopped.
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
        }
    };

    private void count() {
        // Each code success restarts the count at 30, and the button stays unclickable until the
        // count ends.
        countNumber = 30;
        tv_getcode.setClickable(false);
        tv_getcode.setFocusable(false);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view update is posted to the UI
                // thread.
                tv_getcode.post(countAction);
            }

        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Any successful response other than the code request is taken as a finished reset, which
        // shows a toast and closes the screen.
        if ("/login/sendValidCode.json".equals(result.getRequest_code())) {
            showToast(R.string.get_code_success);
            count();
        } else {
            showToast(R.string.forget_pswd_success);
            finish();
        }

    }
}
