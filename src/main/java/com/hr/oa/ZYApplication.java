/*
 * Turns incoming push notifications into status-bar notifications that open the matching screen
 * when tapped. A push handler registered in initOtherLib saves the pushed message and context in
 * static fields. If a user is stored and the push carries "type" and "id" extras, it requests the
 * message from the server with this application as callback. onTaskSuccess picks the target
 * activity from the returned model, and onTaskFail or any missing piece falls back to the notice
 * list. Every path ends in notifyToOpen, which builds the intent, then showNotification, which
 * posts it with a custom layout.
 */
package com.hr.oa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.hr.oa.R;
import com.hr.oa.activity.notice.BirthListActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.activity.notice.NoticeDetailActivity;
import com.hr.oa.activity.notice.SiLingActivity;
import com.hr.oa.activity.tool.RecruitInActivity;
import com.hr.oa.activity.tool.SignInActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NoticeListModel;
import com.threeti.teamlibrary.ApplicationEx;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.ProcotolCallBack;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;

public class ZYApplication extends ApplicationEx implements
		ProcotolCallBack {
	/**
	 * Overwritten by every push that has extras; only passed on to the getMsg request.
	 */
	private String type;
	private String id;
	private PushAgent mPushAgent;
	
	@Override
	public void initOtherLib() {
		super.initOtherLib();
		// The handler registered at the end of this method sends notification pushes to
		// dealWithNotificationMessage below.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setDebugMode(false);
		
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithNotificationMessage(final Context context, final UMessage uMessage) {
				// Kept in static fields because notifyToOpen and showNotification read the
				// context and message from here, not from parameters. A second push arriving
				// before the first fetch returns changes the text shown for the first.
				ZYApplication.uMessage = uMessage;
				ZYApplication.context = context;
                // A Handler created with no arguments needs a looper on the current thread; the
                // posted work runs after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a stored user there is no token to fetch the message with, so
                        // the push falls back to the generic notice list.
                        if (uMessage.extra != null && getNowUser() != null) {
                            type = uMessage.extra.get("type");
                            id = uMessage.extra.get("id");
                            if (type != null && id != null) {
                                // This application is the callback, so the reply arrives in
                                // onTaskSuccess or onTaskFail below; the company id becomes a
                                // string through concatenation.
                                ProtocolBill.getInstance().getMsg(ZYApplication.this,
                                        getNowUser().getToken(),
                                        getNowUser().getCompanyId() + "", id, type);
                            } else {
                                notifyToOpen(NoticeActivity.class, "");
                            }
                        } else {
                            notifyToOpen(NoticeActivity.class, "");
                        }
                    }
                });

			}
			
		};
		mPushAgent.setMessageHandler(messageHandler);
	}
	
	/**
	 * Callers treat a null result as no logged-in user.
	 */
	public UserModel getNowUser() {
		return (UserModel) SPUtil.getObjectFromShare("key_userinfo");
	}

    /**
     * Set by the push handler before any notifyToOpen call and read by notifyToOpen and
     * showNotification.
     */
    public static UMessage uMessage;
    private static Context context;

    public void showNotification(Context context, UMessage msg,
                                 Intent startActIntent) {
        // The builder only supplies the Notification object; its fields are then set directly.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        Notification mNotification = builder.build();
        // 设置statusbar显示的icon
        mNotification.icon = R.drawable.ic_launcher;
        // 设置notification发生时同时发出声音和震动
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        // 设置notification的布局
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.act_notifice);
        contentView.setImageViewResource(R.id.notification_large_icon,
                R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, "快乐沃克");
        // msg is the static uMessage passed in by notifyToOpen, so the text row shows the latest
        // push's title.
        contentView.setTextViewText(R.id.notification_text, msg.title);
        mNotification.contentView = contentView;

        // 将notification与某个intent绑定，点击statusbar的notification会跳转到对应的intent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                startActIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Assigning, rather than OR-ing, replaces any flags from the builder and leaves only
        // auto-cancel, so a tap dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = contentIntent;
        // Every notification uses the same fixed id, so a new push replaces the one already shown
        // instead of adding another.
        mNotificationManager.notify(103, mNotification);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only the getMsg reply is handled; a reply with a null result posts no notification at
        // all.
        if ("/msg/getMsg.json".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                // 按消息类型和内容类型选择点击通知后打开的页面
                NoticeListModel nl = (NoticeListModel) result.getResult();
                // Routing: type "9" with content type 3 opens the birthday list with the id. "8"
                // with 3 opens SiLing with the id, and "2" with 3 opens recruitment. "11" always opens sign-in. Every
                // other case opens the detail page with the whole model.
                if (nl.getTypeId().equals("9")) {
                    if (nl.getContenttype() == 3) {
                        notifyToOpen(BirthListActivity.class, nl.getId());
                    } else {
                        notifyToOpen(NoticeDetailActivity.class, nl);
                    }
                } else if (nl.getTypeId().equals("8")) {
                    if (nl.getContenttype() == 3) {
                        notifyToOpen(SiLingActivity.class, nl.getId());
                    } else {
                        notifyToOpen(NoticeDetailActivity.class, nl);
                    }
                } else if (nl.getTypeId().equals("2")) {
                    if (nl.getContenttype() == 3) {
                        notifyToOpen(RecruitInActivity.class, "");
                    } else {
                        notifyToOpen(NoticeDetailActivity.class, nl);
                    }
                } else if (nl.getTypeId().equals("11")) {
                    notifyToOpen(SignInActivity.class, "");
                } else {
                    notifyToOpen(NoticeDetailActivity.class, nl);
                }
            }
        }
    }

    /**
     * Builds the intent and posts a notification that opens the activity
     * when tapped. data must be Serializable; null adds no "data" extra, but "" is still added.
     */
    public void notifyToOpen(Class<?> cls, Object data) {
        // Relies on the static context saved by the push handler, so it must run only after a push
        // has arrived.
        Intent startActIntent = new Intent(context, cls);
        // If the target activity is already in the task, the activities above it are cleared.
        startActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            // A data object that is not Serializable fails at this cast with a ClassCastException.
            startActIntent.putExtra("data", (Serializable) data);
        }
        showNotification(context, uMessage, startActIntent);
    }

    @Override
    public void onTaskFinished(String requestCode) {

    }

    @Override
    public void onTaskFail(BaseModel result) {
        // A failed getMsg still posts the push, opening the notice list.
        if ("/msg/getMsg.json".equals(result.getRequest_code())) {
            // Same fallback as a push without usable extras: the notice list with empty data.
            notifyToOpen(NoticeActivity.class, "");
        }
    }
}
