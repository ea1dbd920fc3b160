/*
 * Shows one person's length of service, fetched by the message id passed in the intent. initViews
 * sends getWorkDayMsg, and onTaskSuccess fills the screen from the reply. The title holds the name
 * and the number of years, and the start date is shown formatted. The day count is colored inside
 * a sentence. The header shows either the avatar photo or a colored text badge made from the name:
 * the badge is chosen first, and the photo replaces it only once its image has loaded.
 */
package com.hr.oa.activity.notice;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.WorkDayModel;
import com.hr.oa.utils.PinYinUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.StringUtil;

/**
 * 司龄
 */
public class SiLingActivity extends BaseAppProtocolActivity {

    /**
     * Text badge shown instead of the photo; holds at most the last two characters of the name.
     */
    TextView tv_heads;


    ImageView im_head;

    TextView tv_work_day;
    TextView tv_join_time;

    /**
     * Message id from the intent's "data" extra, passed unchanged to getWorkDayMsg.
     */
    String id;

    /**
     * Badge backgrounds, picked by the first letter of the name's spelling from PinYinUtils.
     */
    private TypedArray typeicons;

    public SiLingActivity() {
        super(R.layout.act_siling_detail,false,R.drawable.im_user_def_icon,200);
    }

    @Override
    public void getIntentData() {
       id=getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        im_head= (ImageView) findViewById(R.id.im_head);
        tv_work_day= (TextView) findViewById(R.id.tv_work_day);
        tv_join_time= (TextView) findViewById(R.id.tv_join_time);
        tv_heads= (TextView) findViewById(R.id.tv_heads);
        typeicons=getResources().obtainTypedArray(
                R.array.user_type_icons);
    }

    @Override
    public void initViews() {
        // The request goes out as soon as the views are set up; the screen stays blank until
        // onTaskSuccess runs.
        ProtocolBill.getInstance().getWorkDayMsg(this,this,getNowUser().getToken(),""+getNowUser().getCompanyId(),id);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/msg/getWorkDayMsg.json".equals(result.getRequest_code())){
            WorkDayModel workDayModel= (WorkDayModel) result.getResult();
            initTitle(workDayModel.getUserName()+",司龄"+workDayModel.getWorkYear()+"年啦!");
            String name = workDayModel.getUserName();
            // An empty name skips the badge entirely, leaving both views as the layout set them.
            if (name.length() > 0) {
                // Spaces are removed first, so they neither pick the letter nor count toward the
                // two characters shown.
                name = name.replace(" ", "");
                char showtext = PinYinUtils.cn2Spell(name).charAt(0);

                char baseChar = 'A';
                // The letter's offset from 'A' wraps around the icon count. With five icons, 'D'
                // gives 3 and 'Z' gives 25 % 5 = 0; a character below 'A', such as a digit, uses
                // the size of its offset, so '1' gives |-16 % 5| = 1.
                int resindex = Math.abs((showtext - baseChar)
                        % typeicons.length());

                tv_heads.setBackgroundResource(typeicons
                        .getResourceId(resindex, 0));
                // A three-character name shows only its last two characters; names of one or two
                // characters are shown whole.
                if (name.length() > 2) {
                    name = name.substring(name.length() - 2);
                }
                tv_heads.setText(name);
                // The badge is shown by default and is swapped for the photo only in
                // onLoadingComplete.
                tv_heads.setVisibility(View.VISIBLE);
                im_head.setVisibility(View.GONE);
            }
            // With an avatar URL the listener decides the final view: the photo on success, the
            // badge on failure. Without a URL, the badge stays.
            if (workDayModel.getAvatar()!=null&&!workDayModel.getAvatar().equals("")) {
                loadWebImage(im_head, workDayModel.getAvatar(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                tv_heads.setVisibility(View.VISIBLE);
                                im_head.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                tv_heads.setVisibility(View.GONE);
                                im_head.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
            }else {
                tv_heads.setVisibility(View.VISIBLE);
                im_head.setVisibility(View.GONE);
            }
            loadWebImage(im_head, workDayModel.getAvatar());
            // The day count leads the sentence and only it is colored: for a work day of "365",
            // the span covers characters 0 to 3.
            SpannableString spanText =new SpannableString(workDayModel.getWorkDay()+"天的坚持 感谢有你");
            spanText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.c77bcb2)), 0,workDayModel.getWorkDay().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_work_day.setText(spanText);
            // The start value arrives as a string, is parsed to a long, and is formatted as year,
            // month and day.
            tv_join_time.setText(DateUtil.transferLongToDate(StringUtil.parseLong(workDayModel.getWorkStart()), "yyyy年MM月dd日"));
        }
    }
}
