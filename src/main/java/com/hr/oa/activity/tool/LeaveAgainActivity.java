/*
 * Lets the user edit the reason of an existing leave record and submit it again. The record
 * arrives as the serializable "data" extra in getIntentData, and initViews uses it to prefill the
 * reason field. Confirm refuses a blank reason; otherwise it sends modifyReason with the record id
 * and the trimmed text.
 */
package com.hr.oa.activity.tool;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.HolidayRecordListModel;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 再次申请
 */
public class LeaveAgainActivity extends BaseAppProtocolActivity {

    /**
     * The leave record being edited. Only its id and its reason are used here.
     */
    HolidayRecordListModel model;
    EditText et_reason;
    TextView tv_confirm, tv_cancel;

    public LeaveAgainActivity() {
        super(R.layout.act_leave_again);
    }

    @Override
    public void getIntentData() {
        model = (HolidayRecordListModel) getIntent().getExtras().getSerializable("data");
    }

    @Override
    public void findIds() {

        initSystemBar("#ff3dab49");
        initTitle("再交申请");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        et_reason = (EditText) findViewById(R.id.et_reason);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

    }

    @Override
    public void initViews() {


        et_reason.setText(model.getReason());

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_reason.getText().toString().trim())) {
                    showToast("请输入请假理由");
                } else {
                    // The reason is trimmed before it is sent, so leading and trailing spaces are
                    // dropped from the stored text.
                    ProtocolBill.getInstance().modifyReason(LeaveAgainActivity.this, LeaveAgainActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getId() + "", et_reason.getText().toString().trim());
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * modifyReason is the only request this screen sends, so any success is treated as the reason
     * being saved and the screen closes.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        showToast("修改成功");
        finish();
    }

}
