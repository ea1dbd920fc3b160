/* Stand-in for the Umeng push SDK: the handler PushAgent hands each received push to. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Called on the main thread for each push; apps override it to show the push their own way. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
