/*
 * Stand-in for the Wacai finance SDK's controller: keeps access token, parameters and listener.
 * openFinanceActivity opens the stand-in's own FinanceActivity when a token is set; without one it asks the
 * listener to authorise with a fresh code and opens the page once the callback is answered.
 */
package com.jalvotra.tdfinancesdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.tdfinancesdk.util.WVJBResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class WacaiFinanceSdkController {
    static String accessToken;
    static final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private static WacaiFinanceSdkListener listener;

    public static void init(Activity activity, WacaiFinanceSdkListener sdkListener, String id, String token, String userMc) {
        c.context = activity.getApplicationContext();
        listener = sdkListener;
        accessToken = token;
    }

    public static void setDebug(boolean debug) {
        c.debug = debug;
    }

    public static void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void removeAccessToken() {
        accessToken = null;
    }

    public static void openFinanceActivity(final Activity activity) {
        if (!TextUtils.isEmpty(accessToken)) {
            activity.startActivity(new Intent(activity, FinanceActivity.class));
        } else {
            listener.onAuthorized(UUID.randomUUID().toString().replace("-", ""), new WVJBResponseCallback() {
                @Override
                public void callback(String responseData) {
                    activity.startActivity(new Intent(activity, FinanceActivity.class));
                }
            });
        }
    }
}
