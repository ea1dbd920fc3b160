/*
 * Wraps android.util.Log so that each call forwards to Log only while c.b() returns true, passing
 * on Log's return value. Otherwise nothing is written, and the call returns 0, or an empty string
 * for getStackTraceString.
 */
package com.jalvotra.tdfinancesdk.util;

import android.util.Log;

import com.jalvotra.tdfinancesdk.c;

public class SDKLog {

	public static int d(String tag, String msg) {
		return c.b() ? Log.d(tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return c.b() ? Log.d(tag, msg, tr) : 0;
	}

	public static int e(String tag, String msg) {
		return c.b() ? Log.e(tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return c.b() ? Log.e(tag, msg, tr) : 0;
	}

	/**
	 * When logging is off, callers that append this result get no trace text at all.
	 */
	public static String getStackTraceString(Throwable tr) {
		return c.b() ? Log.getStackTraceString(tr) : "";
	}

	public static int i(String tag, String msg) {
		return c.b() ? Log.i(tag, msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return c.b() ? Log.i(tag, msg, tr) : 0;
	}

	public static int println(int priority, String tag, String msg) {
		return c.b() ? Log.println(priority, tag, msg) : 0;
	}

	public static int v(String tag, String msg) {
		return c.b() ? Log.v(tag, msg) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return c.b() ? Log.v(tag, msg, tr) : 0;
	}

	public static int w(String tag, String msg) {
		return c.b() ? Log.w(tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return c.b() ? Log.w(tag, msg, tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return c.b() ? Log.w(tag, tr) : 0;
	}
}
