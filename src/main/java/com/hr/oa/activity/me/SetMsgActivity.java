/*
 * Shows seven message notification switches for the current user and sends each tap to the server
 * instead of flipping the switch locally. findIds binds the views and reads the stored user, then
 * initViews attaches this activity as the click listener and paints the switches from that user's
 * app setup. onClick sends the opposite of a switch's current selection through
 * ProtocolBill.updateSwitch. When a result with request code /msg/switchSetting.json arrives,
 * onTaskSuccess replaces and stores the user and repaints, so the screen changes only after the
 * server answers.
 */
package com.hr.oa.activity.me;

import android.view.View;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;

import java.util.ArrayList;

public class SetMsgActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    /**
     * Plain Views used as toggles: their selected state stands for on, and only updataView sets
     * it.
     */
    private View cb_new_switch, cb_msg_daiban, cb_msg_work, cb_msg_gongsi, cb_msg_xitong, cb_msg_voice, cb_msg_shark;
    /**
     * User snapshot whose app setup drives every switch. The server's reply in onTaskSuccess
     * replaces it, and its token is sent with each update.
     */
    private UserModel user;
    /**
     * Setting name and "0"/"1" value of the most recent request, filled just before each
     * updateSwitch call.
     */
    private String switchType, value;

    public SetMsgActivity() {
        super(R.layout.act_set_msg);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.set_msg);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        cb_new_switch = findViewById(R.id.cb_new_switch);
        cb_msg_daiban = findViewById(R.id.cb_msg_daiban);
        cb_msg_work = findViewById(R.id.cb_msg_work);
        cb_msg_gongsi = findViewById(R.id.cb_msg_gongsi);
        cb_msg_xitong = findViewById(R.id.cb_msg_xitong);
        cb_msg_voice = findViewById(R.id.cb_msg_voice);
        cb_msg_shark = findViewById(R.id.cb_msg_shark);
        // Must be set before initViews runs, since updataView dereferences user.
        user = getNowUser();
    }

    @Override
    public void initViews() {
        cb_new_switch.setOnClickListener(this);
        cb_msg_daiban.setOnClickListener(this);
        cb_msg_work.setOnClickListener(this);
        cb_msg_gongsi.setOnClickListener(this);
        cb_msg_xitong.setOnClickListener(this);
        cb_msg_voice.setOnClickListener(this);
        cb_msg_shark.setOnClickListener(this);
        // Initial paint from the cached user, before any request has been made.
        updataView();
    }

    /**
     * Maps each app setup flag to a selection: exactly 1 selects the view, and 0 or any other
     * number clears it, so the screen mirrors the user object rather than past taps.
     */
    private void updataView() {
        if (user.getAppSetup().getAllMsg() == 1)//1开启消息
            cb_new_switch.setSelected(true);
        else
            cb_new_switch.setSelected(false);

        if (user.getAppSetup().getToDoMsg() == 1)//待办的消息
            cb_msg_daiban.setSelected(true);
        else
            cb_msg_daiban.setSelected(false);

        if (user.getAppSetup().getWorkAssistant() == 1)//工作助手
            cb_msg_work.setSelected(true);
        else
            cb_msg_work.setSelected(false);

        if (user.getAppSetup().getCompanyMsg() == 1)//公司消息
            cb_msg_gongsi.setSelected(true);
        else
            cb_msg_gongsi.setSelected(false);

        if (user.getAppSetup().getSystemMsg() == 1)//系统消息
            cb_msg_xitong.setSelected(true);
        else
            cb_msg_xitong.setSelected(false);

        if (user.getAppSetup().getMsgSound() == 1)//消息声音
            cb_msg_voice.setSelected(true);
        else
            cb_msg_voice.setSelected(false);

        if (user.getAppSetup().getMsgVibration() == 1)//消息震动
            cb_msg_shark.setSelected(true);
        else
            cb_msg_shark.setSelected(false);
    }



    @Override
    public void onTaskSuccess(BaseModel result) {
        if("/msg/switchSetting.json".equals(result.getRequest_code())){
            // The reply's result is a list whose first element is the updated user. It becomes the
            // current user for this screen and, through setNowUser, for later getNowUser reads.
            user = (UserModel) ((ArrayList)result.getResult()).get(0);
            setNowUser(user);
            updataView();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch asks for the inverse of what is shown: a selected view sends "0" and a
        // cleared one sends "1". For example, getAllMsg() == 1 makes cb_new_switch selected, so a
        // tap sends ALL_MSG=0. The view itself stays as it is until onTaskSuccess repaints it.
        if(v.getId()==R.id.cb_new_switch){//消息开关
            switchType="ALL_MSG";
            if(cb_new_switch.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_daiban){//待办消息
            switchType="TO_DO_MSG";
            if(cb_msg_daiban.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_work){//工作助手
            switchType="WORK_ASSISTANT";
            if(cb_msg_work.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_gongsi){//公司消息
            switchType="COMPANY_MSG";
            if(cb_msg_gongsi.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_xitong){//系统消息
            switchType="SYSTEM_MSG";
            if(cb_msg_xitong.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_voice){//消息声音
            switchType="MSG_SOUND";
            if(cb_msg_voice.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }else if(v.getId()==R.id.cb_msg_shark){//震动
            switchType="MSG_VIBRATION";
            if(cb_msg_shark.isSelected())
                value="0";
            else
                value="1";
            ProtocolBill.getInstance().updateSwitch(this,this,user.getToken(),switchType,value);
        }
    }


}
