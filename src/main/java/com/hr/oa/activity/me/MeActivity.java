/*
 * Shows the personal centre: the current user's name, company, avatar and a seniority greeting,
 * plus rows that open other screens. findIds binds the views and reads the cached user. initViews
 * then fills the page and asks the server for fresh user info, with this activity as the listener.
 * onTaskSuccess saves the returned user as the current one and redraws the page. onResume redraws
 * from the cached user each time the page comes back. All three redraw paths share the user field
 * and loadImage, which depends on typeicons being read in findIds first.
 */
package com.hr.oa.activity.me;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.utils.PinYinUtils;
import com.hr.oa.widgets.MenuBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 个人中心页面
 *
 */
public class MeActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    /**
     * Visible only after the web avatar finishes loading; until then, and on failure, tv_heads
     * stands in for it.
     */
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_now_cm;
    private TextView tv_work_year;
    private TextView tv_siling_name;
    private TextView tv_work_day;
    private TextView tv_siling_unit;
    private TextView tv_set_schedule;
    private TextView tv_set_msg;
    private TextView tv_currency;
    private TextView tv_about_work;
    private TextView tv_account_secure;
    private TextView tv_user_feedback;
    /**
     * Text avatar: up to the last two characters of the name, on a background picked from
     * typeicons.
     */
    private TextView tv_heads;
    private LinearLayout ll_user_info;
    /**
     * Current user. It is set from getNowUser in findIds and onResume, and from the server reply
     * in onTaskSuccess.
     */
    private UserModel user;
    private View ll_now_cm;
    /**
     * Resource ids of the avatar backgrounds, read from the user_type_icons array; loadImage picks
     * one by the name's first pinyin letter.
     */
    private TypedArray typeicons;

    public MeActivity() {
        // Back asks for a second press, then leaves the app; web images show the default avatar
        // while loading and get a 100 px corner radius.
        super(R.layout.act_me, true, R.drawable.im_user_def_icon, 100);
    }

    @Override
    public void findIds() {
        // Attaches the shared bottom menu bar in its MENU_5 state.
        new MenuBar(this).showMenu(MenuBar.MENU_5);
        initSystemBar("#ff3dab49");
        initTitle(R.string.menu5);
        mTitle.setBackground(R.drawable.im_title_back);
        typeicons = getResources().obtainTypedArray(R.array.user_type_icons);
        ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_now_cm = (TextView) findViewById(R.id.tv_now_cm);
        tv_work_year = (TextView) findViewById(R.id.tv_work_year);
        tv_siling_name = (TextView) findViewById(R.id.tv_siling_name);
        tv_work_day = (TextView) findViewById(R.id.tv_work_day);
        tv_siling_unit = (TextView) findViewById(R.id.tv_siling_unit);
        tv_account_secure = (TextView) findViewById(R.id.tv_account_secure);
        tv_set_schedule = (TextView) findViewById(R.id.tv_set_schedule);
        tv_set_msg = (TextView) findViewById(R.id.tv_set_msg);
        tv_currency = (TextView) findViewById(R.id.tv_currency);
        tv_about_work = (TextView) findViewById(R.id.tv_about_work);
        tv_user_feedback = (TextView) findViewById(R.id.tv_user_feedback);
        tv_heads = (TextView) findViewById(R.id.tv_heads);
        ll_now_cm = findViewById(R.id.ll_now_cm);
        // user must be set here, before initViews runs, because loadImage and the seniority text
        // both read it.
        user = getNowUser();
    }


    @Override
    public void initViews() {
        loadImage();
        tv_name.setText(user.getName());
        tv_now_cm.setText(user.getCompanyName());
        // Every clickable row goes to onClick, which chooses the screen to open by view id.
        ll_user_info.setOnClickListener(this);
        tv_account_secure.setOnClickListener(this);
        tv_user_feedback.setOnClickListener(this);
        tv_set_schedule.setOnClickListener(this);
        tv_set_msg.setOnClickListener(this);
        tv_currency.setOnClickListener(this);
        tv_about_work.setOnClickListener(this);
        ll_now_cm.setOnClickListener(this);


        // There are three cases. No full year and no day passed means the entry date is still
        // ahead, so the date itself is shown. One or more full years shows the anniversary count
        // and hides the extra line. Otherwise the day count is shown with the days left to the
        // next anniversary: for example, passDay 40, leftDay 325 and toYear 1 reads as day 40,
        // with 325 days to the first anniversary.
        if (user.getSiling().getPassYear() == 0 && user.getSiling().getPassDay() <= 0) {
            tv_siling_name.setText("欢迎来自未来的你,");
            tv_work_year.setText("");
            tv_siling_unit.setText("");
            tv_work_day.setVisibility(View.VISIBLE);
            // getEntrantDate is taken as epoch milliseconds through new Date(long) and printed as
            // yyyy-MM-dd.
            tv_work_day.setText("你的入职时间是：" + DateUtil.dateToStr(new Date(user.getEntrantDate()), "yyyy-MM-dd"));
        } else if (user.getSiling().getPassYear() > 0) {
            tv_siling_name.setText("今天是你入职的");
            tv_work_year.setText("" + user.getSiling().getPassYear());
            tv_siling_unit.setText("周年");
            tv_work_day.setVisibility(View.GONE);
        } else {
            tv_siling_name.setText("今天是你入职的第");
            tv_work_year.setText("" + user.getSiling().getPassDay());
            tv_siling_unit.setText("天");
            tv_work_day.setVisibility(View.VISIBLE);
            tv_work_day.setText("还差" + user.getSiling().getLeftDay() + "天满" + user.getSiling().getToYear() + "周年啦");
        }
        // Fetches the user from the server; the reply lands in onTaskSuccess, which redraws over
        // what initViews just set.
        ProtocolBill.getInstance().getUserInfo(this, this, user.getToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached user so that any change made to it while another screen was open
        // shows on return.
        user = getNowUser();
        tv_name.setText(user.getName());
        tv_now_cm.setText(user.getCompanyName());
        loadImage();
        // Same three-way seniority text as in initViews, built from the re-read user.
        if (user.getSiling().getPassYear() == 0 && user.getSiling().getPassDay() <= 0) {
            tv_siling_name.setText("欢迎来自未来的你,");
            tv_work_year.setText("");
            tv_siling_unit.setText("");
            tv_work_day.setVisibility(View.VISIBLE);
            tv_work_day.setText("你的入职时间是：" + DateUtil.dateToStr(new Date(user.getEntrantDate()), "yyyy-MM-dd"));
        } else if (user.getSiling().getPassYear() > 0) {
            tv_siling_name.setText("今天是你入职的");
            tv_work_year.setText("" + user.getSiling().getPassYear());
            tv_siling_unit.setText("周年");
            tv_work_day.setVisibility(View.GONE);
        } else {
            tv_siling_name.setText("今天是你入职的第");
            tv_work_year.setText("" + user.getSiling().getPassDay());
            tv_siling_unit.setText("天");
            tv_work_day.setVisibility(View.VISIBLE);
            tv_work_day.setText("还差" + user.getSiling().getLeftDay() + "天满" + user.getSiling().getToYear() + "周年啦");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.ll_now_cm:
                // Also hands this class's name to the company picker when launching it.
                startActivity(CompanySelectActivity.class, this.getClass().getName());
                break;
            case R.id.tv_account_secure:
                startActivity(AccountSecureActivity.class);
                break;
            case R.id.tv_set_schedule:
                startActivity(SetScheduleActivity.class);
                break;
            case R.id.tv_set_msg:
                startActivity(SetMsgActivity.class);
                break;
            case R.id.tv_currency:
                startActivity(CurrencyActivity.class);
                break;
            case R.id.tv_about_work:
                startActivity(AboutworkActivity.class);
                break;
            case R.id.tv_user_feedback:
                startActivity(FeedBackActivity.class);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if (result.getResult() != null) {
            // Expects the result to be a list whose first element is the updated user. Saving it
            // with setNowUser lets onResume and other screens read the new copy.
            user = (UserModel) ((ArrayList) result.getResult()).get(0);
            setNowUser(user);
            tv_name.setText(user.getName());
            tv_now_cm.setText(user.getCompanyName());
            loadImage();
            // Same seniority text as in initViews, now from the server copy.
            if (user.getSiling().getPassYear() == 0 && user.getSiling().getPassDay() <= 0) {
                tv_siling_name.setText("欢迎来自未来的你,");
                tv_work_year.setText("");
                tv_siling_unit.setText("");
                tv_work_day.setVisibility(View.VISIBLE);
                tv_work_day.setText("你的入职时间是：" + DateUtil.dateToStr(new Date(user.getEntrantDate()), "yyyy-MM-dd"));
            } else if (user.getSiling().getPassYear() > 0) {
                tv_siling_name.setText("今天是你入职的");
                tv_work_year.setText("" + user.getSiling().getPassYear());
                tv_siling_unit.setText("周年");
                tv_work_day.setVisibility(View.GONE);
            } else {
                tv_siling_name.setText("今天是你入职的第");
                tv_work_year.setText("" + user.getSiling().getPassDay());
                tv_siling_unit.setText("天");
                tv_work_day.setVisibility(View.VISIBLE);
                tv_work_day.setText("还差" + user.getSiling().getLeftDay() + "天满" + user.getSiling().getToYear() + "周年啦");
            }
        }
    }


    /**
     * Draws the avatar. The text avatar is shown first. The web image replaces it only when the
     * avatar URL is non-empty and loading completes, so an empty URL or a failed load leaves the
     * text avatar.
     */
    private void loadImage() {
        String name = user.getName();
        String picUrl = user.getAvatar();
        if (name.length() > 0) {
            // 按姓名拼音首字母选取头像背景
            char firstLetter = PinYinUtils.cn2Spell(name).charAt(0);
            // The index is the size of the letter's offset from 'A' modulo the icon count. For
            // example, 'H' is offset 7, so with 5 icons it picks index 2; a digit such as '1'
            // (offset -16) picks index 1.
            tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((firstLetter - 'A') % typeicons.length()), 0));
            // Keeps only the last two characters, so a four-character name "ABCD" shows "CD";
            // names of one or two characters are shown whole.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
        }
        // Shows the text avatar up front so something is on screen while the web image loads.
        tv_heads.setText(name);
        tv_heads.setVisibility(View.VISIBLE);
        im_head.setVisibility(View.GONE);
        if (picUrl.equals("")) {
            tv_heads.setVisibility(View.VISIBLE);
            im_head.setVisibility(View.GONE);
        } else {
            // loadWebImage loads into im_head, and the listener swaps the two views when loading
            // ends; a cancelled load changes nothing.
            loadWebImage(im_head, picUrl, new ImageLoadingListener() {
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
        }
    }
}
