/*
 * Receives the reply string delivered for one bridge message.
 */
package com.jalvotra.tdfinancesdk.util;

public interface WVJBResponseCallback {
    void callback(String responseData);
}
