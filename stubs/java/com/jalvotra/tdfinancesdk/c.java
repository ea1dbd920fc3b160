/* Stand-in for the Wacai finance SDK's internal class c, read by its util classes: a() is the application context kept at init, b() the debug (log) switch. */
package com.jalvotra.tdfinancesdk;

import android.content.Context;

public class c {
    static Context context;
    static boolean debug;

    public static Context a() {
        return context;
    }

    public static boolean b() {
        return debug;
    }
}
