/* Stand-in for the Wacai finance SDK's listener: asked to authorise with a fresh code when the finance page is opened without an access token. */
package com.jalvotra.tdfinancesdk;

import com.jalvotra.tdfinancesdk.util.WVJBResponseCallback;

public interface WacaiFinanceSdkListener {
    void onAuthorized(String code, WVJBResponseCallback callback);
}
