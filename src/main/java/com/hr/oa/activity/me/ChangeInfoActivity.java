/*
 * Edits one contact field of the current user: the email address when the "data" extra is 1 or
 * missing, and the QQ number for any other value. The title, label, hint and keyboard type follow
 * that choice. Submitting validates the field and sends the full profile through updateUserInfo,
 * copying every other value from the stored user so only the edited one changes. The reply's first
 * user replaces the current user and the screen closes.
 */
package com.hr.oa.activity.me;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.VerifyUtil;

import java.util.ArrayList;

public class ChangeInfoActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    private TextView tv_name;
    private EditText et_change;
    private TextView tv_next;
    /**
     * Any value other than 1 selects the QQ branch in every method that checks it.
     */
    private int type; //1, 改邮箱 2, 改qq
    /**
     * Taken from the stored user in findIds and sent unchanged when the email is edited.
     */
    private String qq;
    private UserModel user;

    public ChangeInfoActivity() {
        super(R.layout.act_change_info);
    }

    @Override
    public void getIntentData() {
        type = getIntent().getIntExtra("data", 1);
    }

    @Override
    public void findIds() {
        // Read first in findIds because qq is taken from it a few lines below.
        user = getNowUser();
        initSystemBar("#ff3dab49");
        if (type == 1) {
            initTitle(R.string.change_email);
        } else {
            initTitle(R.string.change_qq);
        }
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        tv_name = (TextView) findViewById(R.id.tv_name);
        et_change = (EditText) findViewById(R.id.et_change);
        tv_next = (TextView) findViewById(R.id.tv_next);
        qq = user.getQq();
    }

    @Override
    public void initViews() {
        if (type == 1) {
            tv_name.setText(R.string.mail);
            et_change.setText(user.getEmail());
            et_change.setHint("请输入邮箱");
            et_change.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            et_change.setMaxEms(64);
        } else {
            tv_name.setText(R.string.qq);
            et_change.setText(user.getQq());
            et_change.setHint("请输入QQ号");
            et_change.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/employee/modifyInfo.json".equals(result.getRequest_code())) {
            // The reply's result is a list; its first entry becomes the new current user.
            user = ((ArrayList<UserModel>) result.getResult()).get(0);
            setNowUser(user);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (type == 1) {
            // Both checks run on the untrimmed text, while the trimmed text is what gets sent.
            if (!TextUtils.isEmpty(et_change.getText().toString()) && VerifyUtil.isMail(et_change.getText().toString())) {
                ProtocolBill.getInstance().updateUserInfo(this, this, user.getToken(), user.getSex(), user.getBirthdayStr(), user.getBirthType(), user.getHoroscope(), et_change.getText().toString().trim(), qq);
            } else {
                showToast("请输入正确的邮箱");
            }
        } else {
            // Length is counted on the untrimmed text: "12345" (5) and "12345678901" (11) pass,
            // while "1234" (4) fails.
            if (et_change.getText().toString().length() >= 5&&et_change.getText().toString().length() <= 11) {
                ProtocolBill.getInstance().updateUserInfo(this, this, user.getToken(), user.getSex(), user.getBirthdayStr(), user.getBirthType(), user.getHoroscope(), user.getEmail(), et_change.getText().toString().trim());
            } else {
                showToast("请输入正确的qq");
            }
        }
    }
}
