/* Stand-in for the Umeng push SDK: keeps the push switch, the aliases this device is registered under
 * and the app's message handler; a push reaches the app only through deliver(UMessage). While
 * setOffline(true) holds, alias calls fail as without a network. */
package com.umeng.message;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private boolean offline;
    private UmengMessageHandler messageHandler;
    /** alias type -> aliases of this device */
    private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context instanceof Application ? context : context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new PushAgent(app);
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    /** The stand-in logs nothing, so debug mode changes nothing. */
    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public synchronized boolean addAlias(String alias, String aliasType) {
        if (offline)
            return false;
        Set<String> set = aliases.get(aliasType);
        if (set == null) {
            set = new HashSet<String>();
            aliases.put(aliasType, set);
        }
        set.add(alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String aliasType) {
        if (offline)
            return false;
        Set<String> set = aliases.get(aliasType);
        if (set != null)
            set.remove(alias);
        return true;
    }

    /** The aliases this device is currently registered under for the given type. */
    public synchronized Set<String> getAliases(String aliasType) {
        Set<String> set = aliases.get(aliasType);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    /**
     * Hands a received push to the handler set with setMessageHandler, on the main thread, as the
     * push service does. Nothing is delivered while push is not enabled or no handler is set.
     */
    public void deliver(final UMessage msg) {
        final UmengMessageHandler handler = messageHandler;
        if (!enabled || handler == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.dealWithNotificationMessage(context, msg);
            }
        });
    }
}
