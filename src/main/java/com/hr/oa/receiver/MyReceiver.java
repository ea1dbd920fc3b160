/*
 * Logs the action of every broadcast it receives and, when the action is the push-receive action,
 * also logs the "notify" string extra; it does nothing else.
 */
package com.hr.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("shjdj","[MyReceiver] onReceive - " + intent.getAction());
		// 如果接收到广播为收到推送
		if ("org.agoo.android.intent.action.RECEIVE".equals(intent.getAction())) {	
			String message = intent.getStringExtra("notify");	
			
			Log.d("jjj","onMessage():[" + message + "]");	
		}
    }
}
