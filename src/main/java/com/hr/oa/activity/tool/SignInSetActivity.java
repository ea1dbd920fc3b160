/*
 * Shows and edits the current user's sign-in reminder settings: an on-work switch, an off-work
 * switch and a weekday repeat bar, plus the work hours from the passed DakaInfoModel. updataView
 * copies the user's app setup into the two views' selected state and into select, which the
 * RepeatSetBar draws. Each change goes to the server through ProtocolBill.updateSwitch. The screen
 * changes only when a /msg/switchSetting.json reply replaces the stored user and updataView runs
 * again. findIds has to run before initViews, since updataView needs user and repeatSetBar.
 */
package com.hr.oa.activity.tool;

import android.view.View;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DakaInfoModel;
import com.hr.oa.widgets.RepeatSetBar;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到设置界面
 */
public class SignInSetActivity extends BaseAppProtocolActivity implements View.OnClickListener, RepeatSetBar.SetCallBack {
    private TextView cb_sb;//上班的checkbox
    private TextView cb_xb;//下班的checkbox
    private RepeatSetBar repeatSetBar;

    private TextView tv_onworktime;// 上班时间
    private TextView tv_offworktime;// 下班时间
    /**
     * Read from the "data" extra; when it or its regulation is null, initViews leaves both time
     * views as the layout sets them.
     */
    private DakaInfoModel infoModel;
    /**
     * Snapshot of the current user taken in findIds and replaced by each successful switch reply.
     */
    private UserModel user;

    //当前设置的星期数据，下标对应提醒设置中的1-7
    private boolean[] select = new boolean[]{false, false, false, false, false, false, false};

    public SignInSetActivity() {
        super(R.layout.act_signin_set);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        infoModel = (DakaInfoModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        user = getNowUser();
        initSystemBar("#ff3dab49");
        initTitle(R.string.sign_in_set);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        cb_sb = (TextView) findViewById(R.id.cb_sb);
        cb_xb = (TextView) findViewById(R.id.cb_xb);
        // The bar gets the same select array that updataView later fills and passes to
        // updataSelect.
        repeatSetBar = new RepeatSetBar(this, select, this);
        tv_onworktime = (TextView) findViewById(R.id.tv_onworktime);
        tv_offworktime = (TextView) findViewById(R.id.tv_offworktime);
    }

    @Override
    public void initViews() {
        if (infoModel != null && infoModel.getRegulation() != null) {
            tv_onworktime.setText(infoModel.getRegulation().getOnWorkTime());
            tv_offworktime.setText(infoModel.getRegulation().getOffWorkTime());
        }
        cb_sb.setOnClickListener(this);
        cb_xb.setOnClickListener(this);
        updataView();
    }

    private void updataView() {

        if (user.getAppSetup().getGoToWork() == 1) {
            cb_sb.setSelected(true);
        } else {
            cb_sb.setSelected(false);
        }
        if (user.getAppSetup().getOffToWork() == 1) {
            cb_xb.setSelected(true);
        } else {
            cb_xb.setSelected(false);
        }

        // Cleared first so days dropped from the saved list don't stay ticked from an earlier
        // reply.
        for (int i = 0; i < select.length; i++) {
            select[i] = false;
        }

        List<Integer> repet = user.getAppSetup().getRemindSetting();
        if (repet != null && repet.size() > 0) {
            // Entries are 1-based day numbers: a saved list of [1, 5] ticks select[0] and
            // select[4].
            for (Integer index : repet) {
                if (index <= select.length)
                    select[index - 1] = true;
            }
        }
        repeatSetBar.updataSelect(select);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_sb:
                // The view is not toggled here; the opposite of its current state is sent ("1"
                // when unselected, "0" when selected), and the check mark moves only after the
                // reply reaches onTaskSuccess.
                if (cb_sb.isSelected())
                    ProtocolBill.getInstance().updateSwitch(this, this, getNowUser().getToken(), "GO_TO_WORK", "0");
                else
                    ProtocolBill.getInstance().updateSwitch(this, this, getNowUser().getToken(), "GO_TO_WORK", "1");
                break;
            case R.id.cb_xb:
                if (cb_xb.isSelected())
                    ProtocolBill.getInstance().updateSwitch(this, this, getNowUser().getToken(), "GO_OFF_WORK", "0");
                else
                    ProtocolBill.getInstance().updateSwitch(this, this, getNowUser().getToken(), "GO_OFF_WORK", "1");
                break;
        }
    }

    @Override
    public void setCallBack(String value) {
        // Redraws the bar from select before the server answers, then sends the bar's value
        // unchanged as the REMIND_SETTING switch.
        repeatSetBar.updataSelect(select);
        ProtocolBill.getInstance().updateSwitch(this, this, getNowUser().getToken(), "REMIND_SETTING", value);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only switch replies are handled; the first user in the result list becomes the current
        // user for this screen and for getNowUser.
        if ("/msg/switchSetting.json".equals(result.getRequest_code())) {
            user = ((ArrayList<UserModel>) result.getResult()).get(0);
            setNowUser(user);
            updataView();
        }
    }

}
