/*
 * Shows a fixed birthday greeting: findIds sets a green status bar and the header, then initViews
 * fills the head image, a greeting whose text after the opening word is enlarged, and today's
 * date. The "data" intent extra is kept in id, and onTaskSuccess matches the birthday-message
 * response code without changing the screen.
 */
package com.hr.oa.activity.notice;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;

public class BirthDetailActivity extends BaseAppProtocolActivity {
    ImageView im_head;
    TextView tv_content;
    TextView tv_heads;
    TextView tv_time;



    private String id;

    public BirthDetailActivity() {
        super(R.layout.act_birth_detail, false, R.drawable.im_user_def_icon, 200);
    }

    @Override
    public void getIntentData() {
        id = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("xx,生日快乐!");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        im_head = (ImageView) findViewById(R.id.im_head);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);

    }

    @Override
    public void initViews() {
        im_head.setBackgroundResource(R.drawable.im_daiban_icon3_5);
        SpannableString sp=new SpannableString("亲爱的\n今天是你的生日，生日快乐！");
        // The span starts at index 3, just past the three-character opening word, so the newline
        // and the whole second sentence are drawn 1.1 times the normal size.
        sp.setSpan(new RelativeSizeSpan(1.1f), 3, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(sp);
        // Uses the current clock time with a month/day pattern, so March 5 shows as 3月5日 with no
        // leading zeros.
        tv_time.setText(DateUtil.transferLongToDate(System.currentTimeMillis(), "M月d日"));

    }
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/msg/getBirthMsg.json".equals(result.getRequest_code())) {

        }
    }

}
