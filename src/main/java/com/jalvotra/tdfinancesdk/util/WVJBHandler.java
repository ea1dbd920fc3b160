/*
 * Handles a message's data; the callback is null when no reply is expected.
 */
package com.jalvotra.tdfinancesdk.util;

public interface WVJBHandler {
    void handle(String data, WVJBResponseCallback responseCallback);
}
