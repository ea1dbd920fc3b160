/*
 * Outgoing messages are built as maps, turned into JSON, escaped, and injected on the UI thread
 * with loadUrl as a call to the page's _handleMessageFromJava. Replies from the page arrive
 * through _handleMessageFromJs carrying a responseId, which finds the Java callback stored under
 * its "java_cb_N" id. Other incoming messages go to the handler registered under their
 * handlerName, or to the default handler when no name is given. They run on the UI thread with a
 * CallbackJs that sends the answer back under the page's callbackId.
 */
package com.jalvotra.tdfinancesdk.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes messages between Java handlers and the page's
 * WebViewJavascriptBridge script, exposed to JavaScript as
 * "_WebViewJavascriptBridge".
 */
public class WebViewJavascriptBridge implements Serializable {

    /**
     * Default handler for incoming messages that carry no handlerName.
     */
    WVJBHandler _messageHandler;
    Map _responseCallbacks;
    Map _messageHandlers;
    /**
     * Incremented before use, so the first callback id is "java_cb_1".
     */
    long _uniqueId;

    WebView mWebView;
    Activity mContext;

    public WebViewJavascriptBridge(final Activity context, final WebView webView, WVJBHandler handler) {
        this.mContext = context;
        this.mWebView = webView;
        _messageHandler = handler;
        _messageHandlers = new HashMap();
        // Filled by Java senders and emptied by the JavaScript bridge thread.
        _responseCallbacks = Collections.synchronizedMap(new HashMap());
        _uniqueId = 0;
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page script reaches this object under that name. Per WebView behaviour the interface
        // shows up in pages loaded after this call.
        mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
    }

    /**
     * The responseId tells the page script which of its own callbacks should receive responseData.
     */
    final void _callbackJs(String callbackId, String data) {
        Map m = new HashMap();
        m.put("responseId", callbackId);
        m.put("responseData", data);
        _dispatchMessage(m);
    }

    private void _dispatchMessage(Map message) {
        String messageJSON = new JSONObject(message).toString();
        SDKLog.i("test", "sending:" + messageJSON);
        final String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');",
                doubleEscapeString(messageJSON));
        // WebView calls must run on the UI thread, and sends may come from other threads.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(javascriptCommand);
            }
        });
    }

    private void _sendData(String data, WVJBResponseCallback responseCallback,
                           String handlerName) {
        Map message = new HashMap();
        message.put("data", data);
        if (responseCallback != null) {
            String callbackId = "java_cb_" + (++_uniqueId);
            // Stored before dispatch so that a fast reply from the page can find its callback.
            _responseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            message.put("handlerName", handlerName);
        }
        _dispatchMessage(message);
    }

    private String doubleEscapeString(String javascript) {
        String result;
        // Backslashes are escaped first so that the ones added by later replacements are not
        // doubled. Single quotes must be escaped because the JSON sits inside '%s'.
        result = javascript.replace("\\", "\\\\");
        result = result.replace("\"", "\\\"");
        result = result.replace("\'", "\\\'");
        result = result.replace("\n", "\\n");
        result = result.replace("\r", "\\r");
        result = result.replace("\f", "\\f");
        return result;
    }


    /**
     * Called from JavaScript on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void _handleMessageFromJs(final String data, String responseId,
                                     String responseData, String callbackId, String handlerName) {
        if (responseId != null) {
            WVJBResponseCallback responseCallback = (WVJBResponseCallback) _responseCallbacks
                    .get(responseId);
            // The Java callback runs on that background thread, and its entry is removed after it
            // has run.
            responseCallback.callback(responseData);
            _responseCallbacks.remove(responseId);
        } else {
            final WVJBResponseCallback responseCallback;
            if (callbackId != null) {
                responseCallback = new CallbackJs(callbackId);
            } else {
                responseCallback = null;
            }

            final WVJBHandler handler;
            if (handlerName != null) {
                handler = (WVJBHandler) _messageHandlers.get(handlerName);
                // A message for an unknown handler name is dropped and no reply is sent.
                if (handler == null) {
                    SDKLog.i("test", "WVJB Warning: No handler for " + handlerName);
                    return;
                }
            } else {
                handler = _messageHandler;
            }
            // The try covers only posting the Runnable; handler.handle itself runs later on the UI
            // thread.
            try {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.handle(data, responseCallback);
                    }
                });
            } catch (Exception exception) {
                SDKLog.e("test", "WebViewJavascriptBridge: WARNING: java handler threw. "
                        + exception.getMessage());
            }
        }
    }

    public void callHandler(String handlerName) {
        this.callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, String data) {
        this.callHandler(handlerName, data, null);
    }

    /**
     * A null handlerName, as from send, leaves the page's default handler to receive the message.
     */
    public void callHandler(String handlerName, String data,
                            WVJBResponseCallback responseCallback) {
        _sendData(data, responseCallback, handlerName);
    }

    public void registerHandler(String handlerName, WVJBHandler wvjbHandler) {
        // Registering a name again replaces the earlier handler.
        _messageHandlers.put(handlerName, wvjbHandler);
    }

    public void send(String data) {
        this.send(data, null);
    }

    public void send(String data, WVJBResponseCallback wvjbResponseCallback) {
        _sendData(data, wvjbResponseCallback, null);
    }

    /**
     * Wraps the page's callbackId so that a Java handler can answer an incoming message through
     * the ordinary WVJBResponseCallback interface.
     */
    class CallbackJs implements WVJBResponseCallback {

        private final String callbackIdJs;

        public CallbackJs(String callbackIdJs) {
            this.callbackIdJs = callbackIdJs;
        }

        @Override
        public void callback(String data) {
            _callbackJs(callbackIdJs, data);
        }
    }
}
