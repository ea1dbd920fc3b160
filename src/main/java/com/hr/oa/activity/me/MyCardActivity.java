/*
 * Shows the current user's business card page from its visiting-card URL and lets the user share
 * it to WeChat or QQ through ShareSDK. The right title text opens a bottom dialog. Picking a
 * platform fills shareData from the current user and calls share, which posts a short notice and
 * starts the platform share with this activity as listener. The listener callbacks wrap the
 * outcome in a Message handed to UIHandler. handleMessage turns it into a status notice, which a
 * delayed MSG_CANCEL_NOTIFY message clears after 2000 ms.
 */
package com.hr.oa.activity.me;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.model.ShareModel;
import com.mob.tools.utils.UIHandler;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.FragmentWebView;

import java.util.HashMap;

/**
 * 我的名片页面
 * 
 */
public class MyCardActivity extends BaseAppProtocolActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    /**
     * Created by showDialog on first use and reused after that.
     */
    private Dialog shareDialog;
    /**
     * Reused for every share; onClick overwrites the platform, title, content and url before each
     * call to share.
     */
    private ShareModel shareData;
    /**
     * MSG_ACTION_CALLBACK carries the outcome in arg1 (1 done, 2 error, 3 cancelled) and the
     * action in arg2. MSG_CANCEL_NOTIFY carries the NotificationManager in obj and the notice id
     * in arg1. MSG_TOAST carries the text in obj.
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_CANCEL_NOTIFY = 2;
    private static final int MSG_TOAST = 3;
    private TextView tv_wx, tv_qq;

    public MyCardActivity() {
        super(R.layout.act_my_card);
    }

    /**
     * Builds a cancelable dialog pinned to the bottom of the screen, full width and as tall as the
     * given view, and returns it already shown.
     */
    public static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    @Override
    public void findIds() {
        // Initialises ShareSDK here, before share looks up any platform.
        ShareSDK.initSDK(this);
        initSystemBar("#ff3dab49");
        initTitle(R.string.my_card);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setRightText("分享");
        shareData = new ShareModel();
    }

    @Override
    public void initViews() {
        FragmentWebView webView = new FragmentWebView(this, null);
        // The card page is whatever getVisitingCardUrl of the cached user points to.
        webView.loadUrl(getNowUser().getVisitingCardUrl());
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }


    private void showDialog() {
        if (shareDialog == null) {
            // The layout is inflated only once, and tv_wx and tv_qq are looked up only then, so
            // they stay bound to the first dialog.
            View topWindow = mLayoutInflater.inflate(R.layout.dia_mycard_share, null);
            shareDialog = getDialog(this, topWindow);
            tv_wx = (TextView) topWindow.findViewById(R.id.tv_wx);
            tv_qq = (TextView) topWindow.findViewById(R.id.tv_qq);
        }
        tv_wx.setOnClickListener(MyCardActivity.this);
        tv_qq.setOnClickListener(MyCardActivity.this);
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // platName stays empty for any other view, and then nothing is shared.
        String platName = "";
        if (v.getId() == R.id.tv_wx) {
            platName = Wechat.NAME;
            shareDialog.dismiss();
        } else if (v.getId() == R.id.tv_qq) {
            platName = QQ.NAME;
            shareDialog.dismiss();
        }
        if (!TextUtils.isEmpty(platName)) {
            shareData.setPlatName(platName);
            // Title and content are rebuilt from the cached user on every tap; the content puts
            // the company and the mobile number on separate lines.
            shareData.setTitle("分享" + getNowUser().getName() + "的企业名片");
            shareData.setContent("公司:" + getNowUser().getCompanyName() + "\n电话:" + getNowUser().getMobile());
            shareData.setUrl(getNowUser().getVisitingCardUrl());
            share();
        }

    }

    private void share() {
        Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
        // Posts a notice that sharing runs in the background; the 2000 ms argument schedules its
        // removal.
        showNotification(2000, "分享正在后台进行");
        plat.setPlatformActionListener(this);
        Platform.ShareParams sp = null;

        if (Wechat.NAME.equals(shareData.getPlatName())) {
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            // WeChat gets a web-page share whose link is the card URL.
            wechatSp.shareType = Platform.SHARE_WEBPAGE;
            // Without an image path, the launcher icon bitmap is sent as the thumbnail.
            if (TextUtils.isEmpty(shareData.getImagePath())) {
                wechatSp.imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            } else {
                wechatSp.imageUrl = shareData.getImagePath();

            }
            wechatSp.url = shareData.getUrl();
            // An empty content falls back to the title as the share text; QQ below does the same.
            if (TextUtils.isEmpty(shareData.getContent())) {
                wechatSp.text = shareData.getTitle();
            } else {
                wechatSp.text = shareData.getContent();
            }
            wechatSp.title = shareData.getTitle();
            plat.share(wechatSp);
        } else if (QQ.NAME.equals(shareData.getPlatName())) {
            QQ.ShareParams qqSp = new QQ.ShareParams();
            if (TextUtils.isEmpty(shareData.getContent())) {
                qqSp.text = shareData.getTitle();
            } else {
                qqSp.text = shareData.getContent();
            }
            qqSp.title = shareData.getTitle();
            qqSp.titleUrl = shareData.getUrl();
            qqSp.imageUrl = "drawable://" + R.drawable.ic_launcher;
            plat.SSOSetting(false);
            plat.share(qqSp);
        } else {
            plat.share(sp);
        }
    }

    private void showNotification(long cancelTime, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
            // The id is fixed: Integer.MAX_VALUE / 13 + 1 = 165191050. Each new notice therefore
            // replaces the previous one, and cancelling first clears any notice still showing.
            final int id = Integer.MAX_VALUE / 13 + 1;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.mipmap.ic_launcher, text, when);
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            // FLAG_AUTO_CANCEL removes the notice when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // A positive cancelTime posts MSG_CANCEL_NOTIFY with the manager and id, and
            // handleMessage uses them to cancel after the delay; zero or less leaves the notice
            // up.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // The callback only packages the outcome, code 1 for success, and handleMessage shows the
        // notice.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        // Code 3 marks a cancelled share.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Code 2 marks an error; the cause is printed first.
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every share outcome becomes a 2000 ms notice through showNotification, which in turn
        // schedules its own MSG_CANCEL_NOTIFY.
        switch (msg.what) {
            case MSG_CANCEL_NOTIFY: {
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_ACTION_CALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        showNotification(2000, "分享成功");
                    }
                    break;
                    case 2: {
                        showNotification(2000, "分享失败");
                    }
                    break;
                    case 3: {
                        showNotification(2000, "取消分享");
                    }
                    break;
                }
            }
            break;
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" instead of failing.
                showToast(String.valueOf(msg.obj));
            }
            break;
        }
        // Returning false tells the caller of this Handler.Callback that the message was not
        // consumed.
        return false;
    }
}
