/*
 * Final phone-change step: shows the new number the code was sent to, runs a resend countdown and
 * submits the entered code to change the phone. A java.util.Timer ticks once a second on its own
 * thread and posts countAction to the UI thread. countAction lowers countNumber and, at zero,
 * reveals the resend controls and stops the timer. A resent code restarts the countdown through
 * onTaskSuccess, and a successful change clears the current user and sends them to log in again.
 */
package com.hr.oa.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneThActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private TextView tv_phone;
    private EditText et_code;
    private TextView tv_re_send_time;
    private TextView tv_re_send_button;
    private TextView tv_re_send_content;
    private View tv_next;
    private String phone;
    /**
     * Seconds left on the countdown; count() resets it to 50 and countAction lowers it before each
     * display.
     */
    private int countNumber = 50;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Runs on the UI thread because the timer task posts it through a view, so it may touch the
     * views directly.
     */
    Runnable countAction = new Runnable() {

        @Override
        public void run() {
            // The decrement comes first, so the tick at delay 0 shows 49S. The value reaches 0 on
            // the tick 49 seconds after the start, and the else branch runs.
            countNumber--;
            if (countNumber > 0) {
                tv_re_send_time.setText(getResources().getString(R.string.re_send) + "(" + countNumber + "S)");
            } else {
                tv_re_send_time.setText(getResources().getString(R.string.no_send));
                tv_re_send_button.setVisibility(View.VISIBLE);
                tv_re_send_content.setVisibility(View.VISIBLE);
                // 关闭timer
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }

        }
    };


    public ChangePhoneThActivity() {
        super(R.layout.act_change_phone3);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        phone = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.change_phone_title);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_re_send_time = (TextView) findViewById(R.id.tv_re_send_time);
        tv_re_send_button = (TextView) findViewById(R.id.tv_re_send_button);
        tv_re_send_content = (TextView) findViewById(R.id.tv_re_send_content);

        tv_next = findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        tv_phone.setText(getString(R.string.code_send) + phone);
        tv_re_send_button.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        count();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks when the screen is destroyed, so the timer thread no longer posts to its
        // views.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * The resend button is hidden while counting and shown only after the timer is cancelled. Two
     * taps before the first reply still send twice, so a running timer is cancelled before the
     * new one starts.
     */
    private void count() {
        countNumber = 50;
        tv_re_send_button.setVisibility(View.GONE);
        tv_re_send_content.setVisibility(View.GONE);
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // 每秒在界面线程上更新倒计时
                tv_re_send_time.post(countAction);
            }

        };
        // The first run has no delay; after that it runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Replies are told apart by request code: the code request restarts the countdown, and any
        // other reply here is the phone change itself.
        if ("/login/sendValidCode.json".equals(result.getRequest_code())) {
            showToast(R.string.get_code_success);
            count();
        } else {
            showToast("修改成功");
            setNowUser(null);
            startActivity(LoginActivity.class);
            finishAll();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Sends the token, the old mobile from the stored user, the new number from the
                // intent and the code as typed.
                ProtocolBill.getInstance().changePhone(this, this, getNowUser().getToken(), getNowUser().getMobile(), phone, et_code.getText().toString());
                break;
            case R.id.tv_re_send_button:
                ProtocolBill.getInstance().getCode(this, this, phone, 2);

                break;
        }
    }
}
