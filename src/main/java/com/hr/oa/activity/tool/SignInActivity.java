/*
 * Drives daily attendance check-in. On start it schedules a one-second clock, begins a single
 * location fix and asks the server for today's punch info, and each of those results calls
 * updataView. That method redraws the count, the ranks and the address, and decides whether the
 * user is inside the rule's radius. Tapping on-duty or off-duty sets isShangBan and calls sign,
 * which punches at once when in range or first asks for confirmation in a dialog. A punch result
 * opens a tip dialog whose button reloads the punch info. The fields location and infoModel and
 * the flags isLoc, isGetInfo and isInRange carry state between the async callbacks and the clicks.
 */
package com.hr.oa.activity.tool;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.DakaInfoModel;
import com.hr.oa.model.DakaState;
import com.hr.oa.utils.PinYinUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 模块名：签到
 */
public class SignInActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private ImageView im_head;
    private TextView tv_heads, tv_date;
    private TextView tv_name, tv_count, tv_defeat, tv_defeat2, tv_time, tv_address, tv_error, tv_tip, tv_know, tv_signin,
            tv_cancel;
    private LinearLayout ll_sb, ll_xb;

    /**
     * Badge background drawables, indexed in loadImage by the first pinyin letter of the user's
     * name.
     */
    private TypedArray typeicons;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True for an on-duty punch and false for off-duty; onClick sets it before sign, and
     * onTaskSuccess reads it again to pick which rank line to fill.
     */
    private boolean isShangBan;
    /**
     * Both dialogs are built on their first show and reused afterwards, and their text views are
     * assigned only then.
     */
    private Dialog dialog, outDialog;

    //百度定位
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = null;

    /**
     * Last successful fix; it stays null after a failed one, which lets a tap on the address start
     * a retry.
     */
    private BDLocation location;
    /**
     * The timer task posts this to the view's UI thread, because the timer itself runs on its own
     * thread.
     */
    Runnable timeAction = new Runnable() {
        @Override
        public void run() {
            tv_time.setText("" + DateUtil.getTimeShort());
        }
    };
    /**
     * isLoc is true while a location request is in flight, isGetInfo is set once a server request
     * fails, and isInRange is set by updataView's distance check and sent with each punch.
     */
    private boolean isLoc = false, isGetInfo = false, isInRange = false;
    /**
     * Punch info from dakaInit; it is null until the first success, and both sign and updataView
     * branch on it.
     */
    private DakaInfoModel infoModel = null;

    public SignInActivity() {
        super(R.layout.act_sign_in, false, R.drawable.im_user_def_icon, 200);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(getString(R.string.sign));
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText(getString(R.string.sign_his));

        im_head = (ImageView) findViewById(R.id.im_head);
        tv_heads = (TextView) findViewById(R.id.tv_heads);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_defeat = (TextView) findViewById(R.id.tv_defeat);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_sb = (LinearLayout) findViewById(R.id.ll_sb);
        ll_xb = (LinearLayout) findViewById(R.id.ll_xb);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_defeat2 = (TextView) findViewById(R.id.tv_defeat2);
    }

    @Override
    public void initViews() {
        typeicons = getResources().obtainTypedArray(R.array.user_type_icons);
        loadImage();

        // Shows a count of 0 until the server answers; the spans style everything from offset 7 to
        // the end, so this relies on the label text being seven characters long.
        SpannableString spanText = new SpannableString(getString(R.string.sign_in_month) + "0次");
        spanText.setSpan(new RelativeSizeSpan(1.8f), 7, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cf57707)), 7, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_count.setText(spanText);

        tv_name.setText(getNowUser().getName() + "，你好！");
        tv_date.setText(DateUtil.dateToStr(new Date(System.currentTimeMillis()), "yyyy年MM月dd日") + "     " + DateUtil.getWeekStr(DateUtil.dateToStr(new Date(System.currentTimeMillis()))));
        tv_time.setText("" + DateUtil.getTimeShort());

        ll_sb.setOnClickListener(this);
        ll_xb.setOnClickListener(this);
        mTitle.getRightText().setOnClickListener(this);
        tv_address.setOnClickListener(this);

        tv_defeat.setVisibility(View.INVISIBLE);
        tv_defeat2.setVisibility(View.INVISIBLE);
        tv_error.setVisibility(View.INVISIBLE);

        // The clock starts first, and the location client is configured before getLoc starts it;
        // the dakaInit request runs alongside, and whichever of the two results arrives last
        // completes the range check.
        timeCount();
        initLocation();
        getLoc();

        //初始化打卡支持信息
        ProtocolBill.getInstance().dakaInit(this, this,
                getNowUser().getToken(),
                getNowUser().getCompanyId() + "",
                getNowUser().getOrgId() + "");
    }

    /**
     * Called after every location fix, every punch-info success and every request failure, so
     * either input may still be missing; the range check runs only when both are present.
     */
    private void updataView() {
        //判断打卡信息是否获取，加载UI则根据此条件显示UI
        if (infoModel != null) {
            SpannableString spanText = new SpannableString(getString(R.string.sign_in_month) + infoModel.getDakaMonthCount() + "次");
            spanText.setSpan(new RelativeSizeSpan(1.8f), 7, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cf57707)), 7, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_count.setText(spanText);
            // A rank of -1 or below means no punch yet, so that line stays hidden.
            if (infoModel.getOffWorkRank() > -1) {
                tv_defeat2.setVisibility(View.VISIBLE);
                tv_defeat2.setText("今天下班打卡打败了" + infoModel.getOffWorkRank() + "%的伙伴哦！");
            }
            if (infoModel.getOnWorkRank() > -1) {
                tv_defeat.setVisibility(View.VISIBLE);
                tv_defeat.setText("今天上班打卡打败了" + infoModel.getOnWorkRank() + "%的伙伴哦！");
            }
        } else if (isGetInfo) {
            tv_error.setText("亲，你不在签到范围内哦");
        }

        if (location != null) {
            tv_address.setText(location.getAddrStr());
        }
        if (infoModel != null && location != null) {
            tv_error.setVisibility(View.VISIBLE);
            if (infoModel.getRegulation() != null) {
                // Compares the distance in metres with the rule's radius; for example, two points
                // 0.001 degrees of latitude apart at the same longitude are about 111 m apart,
                // which is inside a radius of 200 but not of 100.
                if (Math.abs(distance(location.getLongitude(), location.getLatitude(),
                        infoModel.getRegulation().getLon(), infoModel.getRegulation().getLat()))
                        < infoModel.getRegulation().getDistince()) {
                    isInRange = true;
                }
            }
            if (!isInRange) {
                tv_error.setText("亲，你不在签到范围内哦");
            } else {
                tv_error.setText("亲，你在签到范围哦");
            }
            // With no rule there is nothing to be in range of, so the out-of-range text wins.
            if (infoModel.getRegulation() == null) {
                tv_error.setText("亲，你不在签到范围内哦");
            }
        }
    }

    /**
     * Configures high-accuracy GPS with bd09ll coordinates and address text; updataView shows that
     * address, and the punch request sends it.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(false);//不需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//不需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 开始定位
     */
    private void getLoc() {
        // Set before start so that sign can tell "still locating" apart from "locating failed".
        isLoc = true;
        tv_address.setText(getString(R.string.get_loc_ing));
        mLocationClient.start();
    }

    /**
     * 每秒刷新显示当前时间
     */
    private void timeCount() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tv_time.post(timeAction);
            }
        };
        // Fires at once and then every 1000 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and the location client so neither reaches a destroyed activity.
        mLocationClient.stop();
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 百度地图定位
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping on the first callback makes each getLoc call a single fix, and clearing
            // isLoc lets a later tap retry.
            mLocationClient.stop();
            isLoc = false;

            if (location == null) {
                showToast(R.string.get_loc_error);
                tv_address.setText("定位失败，请点击重新定位");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                //定位服务端定位失败
                showToast(R.string.get_loc_error);
                tv_address.setText("定位失败，请点击重新定位");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                //网络连接异常
                showToast(R.string.get_loc_error);
                tv_address.setText("定位失败，请点击重新定位");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                //无法获取有效定位依据
                showToast(R.string.get_loc_error);
                tv_address.setText("定位失败，请点击重新定位");
            } else {
                // Assigns the outer field, which the parameter shadows.
                SignInActivity.this.location = location;
                updataView();
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Responses are told apart by their request path.
        if ("/daka/dakaInit.json".equals(result.getRequest_code())) {
            infoModel = (DakaInfoModel) result.getResult();
            updataView();
        } else if ("/daka/daka.json".equals(result.getRequest_code())) {
            DakaState state = (DakaState) result.getResult();
            // The dialog is shown before tv_tip is used, because showDialog is what assigns tv_tip
            // on first use.
            showDialog();
            tv_tip.setText(state.getMsg());
            // For a punch, the status is shown as the percent rank, and a value below 0 shows
            // nothing.
            if (isShangBan && state.getStatus() > -1) {
                tv_defeat.setVisibility(View.VISIBLE);
                tv_defeat.setText("今天上班打卡打败了" + state.getStatus() + "%的伙伴哦！");
            }
            if (!isShangBan && state.getStatus() > -1) {
                tv_defeat2.setVisibility(View.VISIBLE);
                tv_defeat2.setText("今天下班打卡打败了" + state.getStatus() + "%的伙伴哦！");
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A failure of any request marks the info as failed before the redraw.
        isGetInfo = true;
        updataView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sb) {
            isShangBan = true;
            sign();
        } else if (v.getId() == R.id.ll_xb) {
            isShangBan = false;
            sign();
        } else if (v.getId() == R.id.tv_right) {
            startActivity(SignInRecordActivity.class, infoModel);
        } else if (v.getId() == R.id.tv_address) {
            // Retries only after a failed fix, never while one is running or after one has
            // succeeded.
            if (location == null && !isLoc) {
                getLoc();
            }
        } else if (v.getId() == R.id.tv_know) {
            // Reloads the punch info so the count and ranks include the punch just made.
            dialog.dismiss();
            ProtocolBill.getInstance().dakaInit(this, this,
                    getNowUser().getToken(),
                    getNowUser().getCompanyId() + "",
                    getNowUser().getOrgId() + "");
        } else if (v.getId() == R.id.tv_signin) {
            outDialog.dismiss();
            // location is non-null here because this dialog opens only from sign after its null
            // checks, and isInRange is still false when the punch is sent.
            ProtocolBill.getInstance().daka(this, this,
                    getNowUser().getToken(), getNowUser().getUserId() + "", getNowUser().getCompanyId() + "",
                    isShangBan, location.getLatitude(), location.getLongitude(), location.getAddrStr(), isInRange);
        }
    }

    /**
     * 弹出签到结果提示弹窗
     */
    private void showDialog() {
        if (dialog == null) {
            View view = mLayoutInflater.inflate(R.layout.dia_signin_tip, null);
            dialog = DialogUtil.getDialog(this, view);
            tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_know = (TextView) view.findViewById(R.id.tv_know);
        }
        // The listener is set on every show, while the view lookups happen only the first time.
        tv_know.setOnClickListener(this);
        dialog.show();
    }

    /**
     * 弹出范围外签到提示弹窗
     */
    private void showOutDialog() {
        if (outDialog == null) {
            View view = mLayoutInflater.inflate(R.layout.dia_signin_out, null);
            outDialog = DialogUtil.getDialog(this, view);
            tv_signin = (TextView) view.findViewById(R.id.tv_signin);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        }
        tv_signin.setOnClickListener(this);
        // Cancel only closes the dialog and sends no punch.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
            }
        });
        outDialog.show();
    }

    /**
     * 上班或下班签到
     */
    private void sign() {
        // The checks run in order: a user who needs no punch is stopped first, even if other data
        // is missing; next, a missing location, info or rule is reported; only then does the range
        // decide between punching at once and asking to confirm.
        if (infoModel != null && !infoModel.isNeedDaka()) {
            showToast("您不需要打卡");
        } else if (location == null || infoModel == null || infoModel.getRegulation() == null) {
            // When the location is missing, the message depends on whether a fix is still in
            // progress.
            if (location == null) {
                if (isLoc) {
                    showToast(R.string.get_loc_ing);
                } else {
                    showToast(R.string.get_loc_error);
                }
            } else {
                showToast("暂无匹配的签到规则，请联系HR设置");
            }
        } else if (isInRange) {
            ProtocolBill.getInstance().daka(this, this,
                    getNowUser().getToken(), getNowUser().getUserId() + "", getNowUser().getCompanyId() + "",
                    isShangBan, location.getLatitude(), location.getLongitude(), location.getAddrStr(), isInRange);
        } else {
            showOutDialog();
        }
    }

    /**
     * Haversine great-circle distance in metres, using an earth radius of 6378137 m; arguments are
     * in degrees, with longitude before latitude for each point.
     */
    public double distance(double long1, double lat1, double long2, double lat2) {
        double a, b, R;
        R = 6378137; // 地球半径
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        a = radLat1 - radLat2;
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        // Computes d = 2R·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))).
        d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2
                + Math.cos(radLat1) * Math.cos(radLat2) * sb2 * sb2));
        return d;
    }


    /**
     * Shows the avatar picture if it loads; otherwise it shows a text badge with a coloured
     * background.
     */
    private void loadImage() {
        UserModel user = getNowUser();
        String name = user.getName();
        String picUrl = user.getAvatar();
        if (name.length() > 0) {
            // The first pinyin letter picks a badge background: 'C' − 'A' = 2, wrapped by the
            // array length. A digit or symbol below 'A' gives a negative remainder, taken as its
            // absolute value.
            char pingyin = PinYinUtils.cn2Spell(name).charAt(0);
            tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((pingyin - 'A') % typeicons.length()), 0));
            // Long names keep only their last two characters, so a three-character name shows its
            // final two.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
        }
        tv_heads.setText(name);
        // The text badge is the default, and a failed, unset or empty picture leaves it in place.
        tv_heads.setVisibility(View.VISIBLE);
        im_head.setVisibility(View.GONE);
        if (picUrl == null || picUrl.equals("")) {
            tv_heads.setVisibility(View.VISIBLE);
            im_head.setVisibility(View.GONE);
        } else {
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
