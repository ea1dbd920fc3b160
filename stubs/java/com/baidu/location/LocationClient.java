/*
 * Stand-in for the Baidu location SDK's LocationClient: after start() it delivers one BDLocation to the
 * registered listener on the main thread. The place comes from the system property oa.location,
 * "latitude,longitude,address" (bd09ll, taken as given), e.g. "31.2304,121.4737,上海市黄浦区人民大道";
 * without it, or when it cannot be read, the fix fails with TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            listener.onReceiveLocation(locate());
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        // The place comes from oa.location whatever the options say.
    }

    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }

    private static BDLocation locate() {
        String setting = System.getProperty("oa.location");
        if (setting != null) {
            String[] parts = setting.split(",", 3);
            if (parts.length == 3) {
                try {
                    return new BDLocation(BDLocation.TypeFixed, Double.parseDouble(parts[0].trim()),
                            Double.parseDouble(parts[1].trim()), parts[2].trim());
                } catch (NumberFormatException e) {
                    // falls through to the failure below
                }
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
    }
}
