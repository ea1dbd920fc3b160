package com.hr.oa.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Reads the system calendar off the main thread behind a progress text and hands the JSON array
 * of SysCalendarUtil to the callback on the main thread; "[]" when it cannot be read.
 */
public class SysCalendarTask extends AsyncTask<Void, Void, String> {

	public interface SysCallBack {
		void callBack(String calendarJson);
	}

	private Activity context;
	private SysCallBack callBack;
	private String progressText;
	private ProgressDialog dialog;

	public SysCalendarTask(Activity context, SysCallBack callBack, String progressText) {
		this.context = context;
		this.callBack = callBack;
		this.progressText = progressText;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, null, progressText);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return SysCalendarUtil.getCalendar(context);
		} catch (Exception e) {
			// no calendar permission or provider
			e.printStackTrace();
			return "[]";
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		callBack.callBack(json);
	}
}
