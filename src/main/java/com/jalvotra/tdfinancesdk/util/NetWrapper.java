/*
 * Reports the device's connectivity through Android's ConnectivityManager with three static
 * checks. The first gives a coded network type for a given Context. The second says whether the
 * active network is both available and connected. The third says whether any Wi-Fi network is
 * connected. The last two get the system service through c.a() instead of taking a Context
 * parameter.
 */
package com.jalvotra.tdfinancesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvotra.tdfinancesdk.c;

public abstract class NetWrapper {

	private final static int NOT_REACHABLE = 0;
	private final static int REACHABLE_VIA_WIFI = 1;
	private final static int REACHABLE_VIA_MOBILE = 2;

    /**
     * Returns 1 when the active connected network's type name equals "WIFI", ignoring case, and 2
     * when it equals "MOBILE". Any other case returns 0: no network, a disconnected network, or a
     * connected network of another type, for which mNetWorkType keeps its initial 0.
     */
    public static int getNetWorkType(Context context) {
        int mNetWorkType = NOT_REACHABLE;
        
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (null != networkInfo && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = REACHABLE_VIA_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mNetWorkType = REACHABLE_VIA_MOBILE;
            }
            
        } else {
            mNetWorkType = NOT_REACHABLE;
        }
        
        return mNetWorkType;
    }
    
	/**
	 * Both isAvailable and isConnected must hold, and a null ConnectivityManager gives false
	 * rather than throwing.
	 */
	public static boolean isNetworkAvailable() {
		boolean available = false;
		ConnectivityManager connectivity = (ConnectivityManager) c.a()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()
					&& networkinfo.isConnected()) {
				available = true;
			}
		}
		return available;
	}
	
	public static boolean isWifiAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) c.a()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Scans every network rather than only the active one, so a connected Wi-Fi network that
		// is not the default still returns true.
		NetworkInfo[] networkinfos = connMgr.getAllNetworkInfo();
		if (networkinfos != null && networkinfos.length > 0) {
			for (NetworkInfo info : networkinfos) {
				if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}
}
